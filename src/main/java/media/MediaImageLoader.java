package media;

import android.text.TextUtils;
import android.widget.ImageView;

import app.ui.image.RoundedTransform;

import com.brinelin.clip.status.video.R;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Local pictures (a photo slot's file or crop) into a thumbnail: rounded as the transform says,
 * the poster placeholder while loading or when the file is missing. A view already showing that
 * path is left alone, so rebinding a list does not flash.
 */
public final class MediaImageLoader {

    private MediaImageLoader() {
    }

    public static void displayMediaImage(ImageView view, String path, RoundedTransform transform) {
        Object shown = view.getTag(R.id.my_image_load_tag);
        if (shown != null && shown.equals(path)) {
            return;
        }
        view.setTag(R.id.my_image_load_tag, path);
        if (TextUtils.isEmpty(path)) {
            Glide.with(view).clear(view);
            view.setImageResource(R.drawable.poster_default);
            return;
        }
        Glide.with(view)
                .load(new File(path))
                .transform(transform)
                .placeholder(R.drawable.poster_default)
                .error(R.drawable.poster_default)
                .into(view);
    }
}
