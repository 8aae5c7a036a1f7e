/*
 * Receives the result of the header background image load. On failure it falls back to the default
 * color for both the header and the collapsed toolbar scrim. On success the fragment builds a
 * layered drawable from the bitmap, and a fresh copy becomes the scrim.
 */
package app.personal.likes;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

import app.clip.status.widget.image.ImageRequestListener;

import com.bumptech.glide.load.engine.GlideException;
import com.brinelin.clip.status.video.R;

public class BlurBackgroundListener extends ImageRequestListener {
    public BlurBackgroundListener(MeTabFragment meTabFragment) {
        super();
        fragment = meTabFragment;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        int defaultColor = fragment.getResources().getColor(R.color.vod_music_player_bg_default_color);
        fragment.headerView.setBackgroundColor(defaultColor);
        fragment.collapsingToolbar.setContentScrimColor(defaultColor);
        // Returning false leaves the failure to the normal target handling, so any error
        // placeholder still applies.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        // A drawable without constant state cannot be copied, and then the scrim keeps its
        // previous value.
        Drawable.ConstantState drawable = fragment.buildLayerDrawable(resource).getConstantState();
        if (drawable != null) {
            // newDrawable gives the scrim its own instance that shares the bitmap state, so bounds
            // and alpha changes on it do not alter the layered drawable.
            fragment.collapsingToolbar.setContentScrim(drawable.newDrawable());
        }
        // False lets the target still receive and show the bitmap.
        return false;
    }

    public final MeTabFragment fragment;
}
