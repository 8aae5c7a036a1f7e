package app.feed.ad;

import android.view.View;

import androidx.annotation.NonNull;

import app.feed.ad.holder.BaseHomeViewHolder;

/**
 * A wide photo post (image or gif) of the home feed; BaseFeedAdapter picks it by the cover's aspect
 * ratio.
 */
public class WidePhotoViewHolder extends BaseHomeViewHolder {
    public WidePhotoViewHolder(@NonNull View itemView, String channel) {
        super(itemView, channel);
    }
}
