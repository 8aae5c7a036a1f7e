package app.feed.ad;

import android.view.View;

import androidx.annotation.NonNull;

import app.feed.ad.holder.VideoViewHolder;

/**
 * A magic-status post of the home feed (kind "magic"); it has no separate title action.
 */
public class MagicViewHolder extends VideoViewHolder {
    public MagicViewHolder(@NonNull View itemView, String channel) {
        super(itemView, channel);
    }
}
