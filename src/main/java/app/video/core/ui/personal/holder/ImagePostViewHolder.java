package app.video.core.ui.personal.holder;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A liked photo (image or gif) in a person's likes grid.
 */
public class ImagePostViewHolder extends PostViewHolder {
    public ImagePostViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
