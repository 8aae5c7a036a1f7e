package app.clip.video.home.topic;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brinelin.clipstatusvideo.main.search.TopicDetailActivity;

/**
 * The loaded poster colours the topic header: the header shows the poster under its dark cover,
 * and the collapsed bar takes the poster's average colour, darkened. A failed load keeps the
 * default colour.
 */
public class TopicColorResultListener implements RequestListener<Bitmap> {
    public final TopicDetailActivity activity;

    public TopicColorResultListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                   boolean isFirstResource) {
        if (activity.isFinishing() || resource == null) {
            return true;
        }
        TopicDetailActivity.getHeaderView(activity).setBackground(TopicDetailActivity.createPosterDrawable(activity, resource));
        if (TopicDetailActivity.getCollapsingToolbar(activity) != null) {
            int color = darken(averageColor(resource));
            TopicDetailActivity.getCollapsingToolbar(activity).setContentScrimColor(color);
            TopicDetailActivity.getCollapsingToolbar(activity).setBackgroundColor(color);
        }
        return true;
    }

    /** The mean of the bitmap scaled to 8 x 8. */
    public static int averageColor(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 8, 8, true);
        long r = 0, g = 0, b = 0;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                int c = small.getPixel(x, y);
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
            }
        }
        return Color.rgb((int) (r / 64), (int) (g / 64), (int) (b / 64));
    }

    /** Two thirds of each channel, opaque, so white titles stay readable. */
    public static int darken(int color) {
        return Color.rgb(Color.red(color) * 2 / 3, Color.green(color) * 2 / 3, Color.blue(color) * 2 / 3);
    }
}
