package app.clip.main.home.holder.grid;

import android.view.View;

import androidx.annotation.NonNull;

import app.clip.main.home.holder.base.ResourceHolder;

/**
 * A grid cell for an advert the feed carries as a post (it has a click URL): shown like a post,
 * a tap opens the advert through ResourceClickListener.
 */
public class AdViewHolder extends ResourceHolder {
    public AdViewHolder(@NonNull View itemView, String channel) {
        super(itemView, channel);
    }
}
