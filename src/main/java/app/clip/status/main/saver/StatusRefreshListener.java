package app.clip.status.main.saver;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinelin.clipstatusvideo.main.status.StatusSaverActivity;

/**
 * Pull to refresh on the status saver: forgets the cached thumbnails and scans the folder again.
 */
public class StatusRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final StatusSaverActivity activity;

    public StatusRefreshListener(StatusSaverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.clearCache();
        activity.initData();
    }
}
