/*
 * Clears the error view and any listed items, shows loading, then asks the presenter for the first
 * page, so a retry rebuilds the list from nothing.
 */
package app.clip.video.ui.notification;

import android.view.View;

import com.brinelin.clipstatusvideo.main.notification.NotificationActivity;

/**
 * The message center's retry button: loads everything again from the start.
 */
public class ErrorRetryListener implements View.OnClickListener {
    public final NotificationActivity activity;

    public ErrorRetryListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissErrorBlankView();
        // A null adapter is skipped, so the retry still shows loading and reloads.
        if (activity.adapter != null) {
            activity.adapter.items.clear();
            activity.adapter.notifyDataSetChanged();
        }
        activity.showLoadingView();
        NotificationActivity.getPresenter(activity).loadData();
    }
}
