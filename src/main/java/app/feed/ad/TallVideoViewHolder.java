package app.feed.ad;

import android.view.View;

import androidx.annotation.NonNull;

import app.feed.ad.holder.VideoViewHolder;

/**
 * A tall video post of the home feed; BaseFeedAdapter picks it by kind and the cover's aspect
 * ratio.
 */
public class TallVideoViewHolder extends VideoViewHolder {
    public TallVideoViewHolder(@NonNull View itemView, String channel) {
        super(itemView, channel);
    }
}
