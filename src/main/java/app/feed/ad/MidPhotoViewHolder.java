package app.feed.ad;

import android.view.View;

import androidx.annotation.NonNull;

import app.feed.ad.holder.BaseHomeViewHolder;

/**
 * A mid photo post (image or gif) of the home feed; BaseFeedAdapter picks it by the cover's aspect
 * ratio.
 */
public class MidPhotoViewHolder extends BaseHomeViewHolder {
    public MidPhotoViewHolder(@NonNull View itemView, String channel) {
        super(itemView, channel);
    }
}
