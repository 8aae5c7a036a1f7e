package base.feature.app.imaging.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import com.brinelin.clip.status.video.R;

/**
 * Shows a loaded picture and then tags the view with its url (R.id.my_image_load_tag), so a later
 * load of the same url for the view is skipped (AppUtils.displayMediaImage).
 */
public class MyImageTarget extends BitmapImageViewTarget {

    public final String url;

    public MyImageTarget(ImageView view, String url) {
        super(view);
        this.url = url;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        super.onResourceReady(resource, transition);
        view.setTag(R.id.my_image_load_tag, url);
    }
}
