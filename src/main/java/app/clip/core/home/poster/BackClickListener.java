/*
 * Holds the activity only to finish it; any click passed in closes the page.
 */
package app.clip.core.home.poster;

import android.view.View;

import com.brinelin.clipstatusvideo.main.poster.PosterActivity;

/** The publisher page's back button closes it. */
public class BackClickListener implements View.OnClickListener {
    public final PosterActivity activity;

    public BackClickListener(PosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
