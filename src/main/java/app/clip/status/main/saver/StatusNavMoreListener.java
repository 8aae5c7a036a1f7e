package app.clip.status.main.saver;

import android.view.View;

import com.brinelin.clipstatusvideo.main.status.StatusSaverActivity;

/**
 * The status saver's "more" button: shows the how-to tips again.
 */
public class StatusNavMoreListener implements View.OnClickListener {
    public final StatusSaverActivity activity;

    public StatusNavMoreListener(StatusSaverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showTipsDialog("status_saver_page_more");
    }
}
