package app.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.clip.status.loader.api.ImageSource;
import app.ui.image.RoundedTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * The screens' image loading, a thin layer over Glide: pictures by URL into ImageViews (avatars
 * round, GIFs animated), and posters named by an {@link ImageSource} into any view, as its image
 * when it is an ImageView and as its background otherwise. Loads for a finished or destroyed
 * activity are skipped.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** A round avatar; see {@link #loadAvatar}. */
    public static void load(String url, ImageView view) {
        loadAvatar(url, view);
    }

    public static void loadAvatar(String url, ImageView view) {
        if (canLoad(view)) {
            Glide.with(view).load(url).circleCrop().into(view);
        }
    }

    /** The poster of {@code source} into {@code view}, with no placeholder. */
    public static void load(ImageSource source, View view) {
        load(source, view, 0, null);
    }

    /**
     * The poster of {@code source} into {@code view}. The view shows the colour
     * {@code defaultColorRes} (when not 0) until the bitmap arrives; {@code listener} hears of the
     * result first and keeps it from the view by returning true.
     */
    public static void load(ImageSource source, View view, int defaultColorRes,
                            @Nullable RequestListener<Bitmap> listener) {
        if (!canLoad(view)) {
            return;
        }
        if (defaultColorRes != 0) {
            view.setBackgroundColor(view.getResources().getColor(defaultColorRes));
        }
        String url = source == null ? null : source.getPosterUrl();
        Glide.with(view).asBitmap().load(url).listener(listener).into(new PosterTarget(view));
    }

    /**
     * A picture (template thumbnails) into {@code view} with a placeholder, an optional
     * cross-fade, listener and corner transformation.
     */
    public static void load(ImageSource picture, ImageView view, int placeholderRes, boolean crossFade,
                            @Nullable RequestListener<Drawable> listener, @Nullable RoundedTransform transform) {
        if (!canLoad(view)) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(view)
                .load(picture == null ? null : picture.getPosterUrl()).listener(listener);
        if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes).error(placeholderRes);
        }
        if (transform != null) {
            request = request.transform(transform);
        }
        if (crossFade) {
            request = request.transition(DrawableTransitionOptions.withCrossFade());
        }
        request.into(view);
    }

    public static void display(ImageSource source, View view) {
        load(source, view);
    }

    public static void display(ImageView view, String url, int placeholderRes) {
        loadImage(view, url, placeholderRes);
    }

    public static void loadBitmap(ImageSource source, View view) {
        load(source, view);
    }

    public static void loadBitmapColor(ImageSource source, View view, int defaultColorRes,
                                       @Nullable RequestListener<Bitmap> listener) {
        load(source, view, defaultColorRes, listener);
    }

    public static void loadBackground(ImageSource source, View view, int defaultColorRes,
                                      @Nullable RequestListener<Bitmap> listener) {
        load(source, view, defaultColorRes, listener);
    }

    /** The post's cover (its poster URL) into {@code view}. */
    public static void loadPostCover(ImageSource post, View view) {
        load(post, view);
    }

    public static void loadImage(String url, ImageView view) {
        loadImage(view, url, 0);
    }

    /** {@code placeholderRes} (when not 0) shows while loading and when the load fails. */
    public static void loadImage(ImageView view, String url, int placeholderRes) {
        if (!canLoad(view)) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(view).load(url);
        if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes).error(placeholderRes);
        }
        request.into(view);
    }

    /** An animated GIF, read from the disk cache as decoded data. */
    public static void loadGif(ImageView view, String url, int defaultRes) {
        if (!canLoad(view)) {
            return;
        }
        RequestBuilder<?> request = Glide.with(view).asGif().load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        if (defaultRes != 0) {
            request = request.placeholder(defaultRes).error(defaultRes);
        }
        request.into(view);
    }

    /** False for a null view or one whose activity is finishing or destroyed. */
    static boolean canLoad(View view) {
        if (view == null) {
            return false;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /** Puts the bitmap into an ImageView, or behind any other view. */
    static final class PosterTarget extends CustomViewTarget<View, Bitmap> {

        PosterTarget(@NonNull View view) {
            super(view);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(resource);
            } else {
                view.setBackground(new BitmapDrawable(view.getResources(), resource));
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
        }

        @Override
        protected void onResourceCleared(@Nullable Drawable placeholder) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(placeholder);
            } else if (view.getBackground() instanceof BitmapDrawable) {
                view.setBackground(placeholder);
            }
        }
    }
}
