/*
 * Glide reports the header picture's load here; the header view and the cover drawable both come
 * from PosterActivity's static helpers, which take the activity passed in at construction.
 */
package app.clip.core.home.poster;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.Nullable;

import com.brinelin.clipstatusvideo.main.poster.PosterActivity;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Puts the loaded header picture behind the publisher's header as a dimmed cover; when it cannot
 * be loaded the header keeps its plain colour.
 */
public class AdFailureCallback implements RequestListener<Bitmap> {
    public final PosterActivity activity;

    public AdFailureCallback(PosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // Returning false lets Glide go on to its own failure handling on the target; nothing is
        // set on the header, so it keeps its colour.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                   boolean isFirstResource) {
        View header = PosterActivity.getHeaderView(activity);
        // The load can finish after the page is closing or before the header exists; true is still
        // returned so the bitmap counts as handled.
        if (header == null || activity.isFinishing() || activity.isDestroyed()) {
            return true;
        }
        header.setBackground(PosterActivity.callBuildCoverDrawable(activity, resource));
        // True keeps Glide from also putting the bitmap into the target, so the picture appears
        // only as the header's background.
        return true;
    }
}
