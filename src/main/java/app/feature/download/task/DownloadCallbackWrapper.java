package app.feature.download.task;

import download.DownloadTask;
import download.cache.TaskCache;
import download.task.DownloadCallback;

/**
 * Hears a DownloadManager task (on the main thread) and ends the caller's DownloadCallback with
 * its outcome: on success the callback's info gets the saved file's path. The callback may be
 * null, then the task runs unheard.
 */
public class DownloadCallbackWrapper implements TaskCache.OnTaskReportListener {
    public final DownloadCallback callback;
    /** Set by DownloadManager when the task starts. */
    public DownloadTask task;

    public DownloadCallbackWrapper(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPreDownload() {
    }

    @Override
    public void onDownload(int progress, long now, long total, int congestionDegree) {
    }

    @Override
    public void onFinish() {
        if (callback == null) {
            return;
        }
        if (callback.info != null && task != null) {
            callback.info.filePath = task.getFilePath();
        }
        callback.finish(true, null);
    }

    @Override
    public void onError(int code, String msg) {
        if (callback != null) {
            callback.finish(false, msg);
        }
    }
}
