/*
 * Handles the publish result for the maker activity. On success it stores the resource's create
 * time in home preferences, reports the enter result and detail show, builds the composed media,
 * loads it into the preview and refreshes the photo adapter. It then marks the download as done,
 * fills the progress bar and starts the guest animation. On failure it reports a "cancel" result
 * and shows the network error dialog.
 */
package app.magic.listeners;

import app.home.HomePrefs;
import app.clip.status.main.magic.adapter.MagicPhotoAdapter;
import app.magic.report.BroadcastReporter;
import app.clip.status.main.magic.task.PublishTask;

import com.brinelin.clipstatusvideo.main.magic.MagicMakerActivity;

import java.util.ArrayList;

/**
 * 记录发布任务状态，并观察发布状态
 */
public class MagicMakerPublishListener implements PublishTask.PublishListener {

    public final MagicMakerActivity activity;

    public MagicMakerPublishListener(MagicMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPublishFinished(boolean isSuccess, long costTime) {
        if (isSuccess) {
            // The key is "magic_" plus the resource id, so id 42 gives "magic_42" mapped to that
            // resource's create time. apply writes asynchronously.
            HomePrefs.SingletonHolder.INSTANCE.prefs.preferences.edit()
                    .putString("magic_" + MagicMakerActivity
                            .getStatusInfo(activity).getResourceId(), MagicMakerActivity.getStatusInfo(activity).getCreateAt()).apply();
            BroadcastReporter.reportMagicMakeEnterResult(MagicMakerActivity.getPageFrom(activity),
                    isSuccess, "", costTime);
            BroadcastReporter.reportMagicMakeDetailShow(MagicMakerActivity.getPageFrom(activity),
                    MagicMakerActivity.getStatusInfo(activity).getResourceId(),
                    MagicMakerActivity.getStatusInfo(activity).getTitle());
            MagicMakerActivity.setComposedMedia(activity, BroadcastReporter.buildComposedMedia(MagicMakerActivity
                    .getResourceId(activity), null, MagicMakerActivity.getPictureCount(activity)));
            // The preview and adapter refresh are skipped when the media could not be built, the
            // preview is missing or the activity is destroyed. The progress and animation steps
            // below still run in those cases.
            if (MagicMakerActivity.getComposedMedia(activity) != null && MagicMakerActivity.getPreviewView(activity) != null
                    && !activity.isDestroyed()) {
                MagicMakerActivity.getPreviewView(activity).setDataSource(MagicMakerActivity.getComposedMedia(activity));
                MagicPhotoAdapter adapter = MagicMakerActivity.getAdapter(activity);
                ArrayList photoList = MagicMakerActivity.getPhotoList(activity,
                        MagicMakerActivity.getResourceId(activity), MagicMakerActivity.getPictureCount(activity), true);
                // The old list is emptied before the adapter switches to the new list, and then
                // every row is redrawn.
                adapter.photoList.clear();
                adapter.photoList = photoList;
                adapter.notifyDataSetChanged();
            }
            // 显示进度条并准备动画
            MagicMakerActivity.setDownloaded(activity, true);
            MagicMakerActivity.getProgressBar(activity).setProgress(100);
            MagicMakerActivity.getProgressBar(activity).setClickable(true);

            MagicMakerActivity.callShowGuestAnimation(activity);
        } else {
            BroadcastReporter.reportMagicMakeEnterResult(MagicMakerActivity.getPageFrom(activity),
                    isSuccess, "cancel", costTime);
            MagicMakerActivity.showNetworkErrorDialog(activity);
        }
    }
}
