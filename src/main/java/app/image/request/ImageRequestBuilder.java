package app.image.request;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * A Glide request for a local picture that changes under the same path (a new crop): it skips
 * the caches, so the view always shows the file as it is now.
 */
public final class ImageRequestBuilder {
    private final RequestManager manager;

    private ImageRequestBuilder(RequestManager manager) {
        this.manager = manager;
    }

    public static ImageRequestBuilder with(Activity activity) {
        return new ImageRequestBuilder(Glide.with(activity));
    }

    public RequestBuilder<Drawable> requestImage() {
        return manager.asDrawable().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
    }
}
