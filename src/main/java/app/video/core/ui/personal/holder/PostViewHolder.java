package app.video.core.ui.personal.holder;

import android.view.View;

import androidx.annotation.NonNull;

import app.feed.ad.holder.BaseHomeViewHolder;

/**
 * A grid cell of a person's posts or likes: the post's cover and its like count.
 */
public class PostViewHolder extends BaseHomeViewHolder {
    public PostViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
