/*
 * Glide target that puts a loaded bitmap into an ImageView and, once the resource is ready, stores
 * the given string on that view under photo_image_load_tag, so the view records which tag's image
 * it finished loading.
 */
package app.createtemplate;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import com.brinelin.clip.status.video.R;

/**
 * ImageView 加载目标，图片就绪后给 view 打上 tag
 */

public final class ImageTagTarget extends ImageViewTarget {
    public final String tag;

    public ImageTagTarget(ImageView view, String tag) {
        super(view);
        this.tag = tag;
    }

    @Override
    public void setResource(Object resource) {
        ((ImageView) view).setImageBitmap((Bitmap) resource);
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition anim) {
        // The resource is cast to Bitmap, so a load of any other type throws ClassCastException;
        // the tag is set only after the image is shown.
        super.onResourceReady((Bitmap) resource, anim);
        ((ImageView) view).setTag(R.id.photo_image_load_tag, tag);
    }
}
