package app.clip.status.main.magic.export;

import android.os.Handler;
import android.os.Looper;

import app.base.common.util.thread.TaskExecutor;
import app.clip.status.main.magic.task.PublishTask;
import core.app.feature.main.magic.config.PathConfig;

import com.brinelin.clipstatusvideo.main.magic.MagicMakerActivity;

import java.io.File;

/**
 * Downloads the maker's template into PathConfig.getMagicDir() + id (spaces as "_") while the
 * promo video plays, filling the maker's create bar with the progress. The result goes to
 * downloadListener, read when the download ends, on the main thread and only while the maker is
 * alive. After a failure retry() starts over.
 */
public class MagicDownloader {

    public PublishTask.PublishListener downloadListener;

    private final MagicMakerActivity activity;
    private final String resourceId;
    private final String url;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public MagicDownloader(MagicMakerActivity activity, String title, String resourceId, String url,
                           String pageFrom) {
        this.activity = activity;
        this.resourceId = resourceId;
        this.url = url;
    }

    public void executeDownloadTask() {
        File dir = new File(PathConfig.getMagicDir(), resourceId.replace(" ", "_"));
        PublishTask task = new PublishTask(url, dir,
                percent -> uiHandler.post(() -> {
                    if (!activity.isDestroyed()) {
                        MagicMakerActivity.getProgressBar(activity).setProgress(percent);
                    }
                }),
                (success, costTime) -> uiHandler.post(() -> {
                    if (downloadListener != null && !activity.isDestroyed()) {
                        downloadListener.onPublishFinished(success, costTime);
                    }
                }));
        TaskExecutor.executor.execute(task);
    }

    /** From the network error dialog: the bar starts from empty and the download runs again. */
    public void retry() {
        MagicMakerActivity.getProgressBar(activity).setProgress(0);
        executeDownloadTask();
    }
}
