package app.clip.main.home.holder.grid;

import android.view.View;

import androidx.annotation.NonNull;

import app.clip.main.home.holder.base.ResourceHolder;

/** A grid cell for a post with a landscape cover; PostGridAdapter picks it by the cover's ratio. */
public class LandscapeViewHolder extends ResourceHolder {
    public LandscapeViewHolder(@NonNull View itemView, String channel) {
        super(itemView, channel);
    }
}
