package app.clip.status.widget.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide listener for ImageLoader's bitmap loads (header backgrounds). Both callbacks return
 * false, so Glide still hands the result to the target; subclasses override what they need.
 */
public abstract class ImageRequestListener implements RequestListener<Bitmap> {

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Bitmap> target,
                                boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(@NonNull Bitmap resource, @NonNull Object model, Target<Bitmap> target,
                                   @NonNull DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
