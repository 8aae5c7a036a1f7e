/*
 * Relays the publish task manager's callbacks for the magic-video task to the publish screen. Each
 * callback drops items of other types, moves to the UI thread and does nothing once the screen is
 * destroyed. A task change stores the item and, on failure or refusal, lets Post be tapped again.
 * Success marks the screen published, closes the dialog, shows a toast and starts the cover
 * upload.
 */
package app.magic.listeners;

import android.text.TextUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.magic.PublishMagicStatusActivity;

import app.base.common.util.thread.TaskExecutor;
import app.clip.core.home.publish.download.listener.PublishTaskListener;
import app.clip.core.home.publish.download.task.DownloadItem;
import app.clip.core.home.publish.download.task.DownloadManager;
import app.widget.toast.ToastUtils;
import lib.clip.app.main.magic.dialog.PostProgressDialog;

/**
 * The publish screen follows its magic video's task: progress and failure go to the screen's
 * dialog; once the post is out the screen counts as published and sends the cover after it.
 */
public class PublishEventListener implements PublishTaskListener {
    public final PublishMagicStatusActivity activity;

    public PublishEventListener(PublishMagicStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskChanged(DownloadManager manager, DownloadItem item) {
        // Other task types come through the same manager callbacks, so only items typed "magic"
        // reach this screen.
        if (!TextUtils.equals(item.type, "magic")) {
            return;
        }
        TaskExecutor.runOnUiThread(() -> {
            // The task can outlive the screen, so a late callback is dropped instead of updating a
            // destroyed activity.
            if (activity.isDestroyed()) {
                return;
            }
            PublishMagicStatusActivity.setUploadTask(activity, item);
            // Only these two end states clear the submitting flag; any other state keeps Post
            // blocked while the task runs.
            if (item.status == DownloadItem.STATUS_FAILED || item.status == DownloadItem.STATUS_REFUSED) {
                PublishMagicStatusActivity.setSubmitting(activity, false);
            }
            // Without a dialog there is nowhere to show progress, though the item is still stored
            // above.
            if (PublishMagicStatusActivity.getProgressDialog(activity) != null) {
                PublishMagicStatusActivity.dispatchUploadStatus(activity, item, item.progress);
            }
        });
    }

    @Override
    public void onPublishSuccess(DownloadManager manager, DownloadItem item) {
        if (!TextUtils.equals(item.type, "magic")) {
            return;
        }
        TaskExecutor.runOnUiThread(() -> {
            if (activity.isDestroyed()) {
                return;
            }
            PublishMagicStatusActivity.setPublished(activity, true);
            PublishMagicStatusActivity.setSubmitting(activity, false);
            PostProgressDialog dialog = PublishMagicStatusActivity.getProgressDialog(activity);
            if (dialog != null) {
                dialog.dismiss();
            }
            ToastUtils.show(activity, activity.getString(R.string.post_success_toast), 0, 0);
            PublishMagicStatusActivity.startCoverUpload(activity);
        });
    }
}
