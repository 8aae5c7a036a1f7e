package app.feature.download.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import download.DownloadTask;
import download.cache.TaskCache;

/**
 * Starts the app's file downloads (ads' apps, posts) through the download cache, so a page showing
 * the same address finds the task again. A request without an address fails at once through its
 * callback. handler runs on the manager's own thread, for adding tasks off the caller's thread.
 */
public class DownloadManager {
    public final Handler handler;

    public static class Holder {
        public static final DownloadManager INSTANCE = new DownloadManager();
    }

    DownloadManager() {
        HandlerThread thread = new HandlerThread("download-manager");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** Starts the request's download (or joins the running one); null when it has no address. */
    public DownloadTask addTask(DownloadRequest request) {
        DownloadCallbackWrapper callback = request.callback;
        if (TextUtils.isEmpty(request.url)) {
            if (callback != null) {
                callback.onError(DownloadTask.ERROR_HTTP, "no url");
            }
            return null;
        }
        DownloadTask task = TaskCache.startDownload(request.url, request.fileName, null, request.fileSize,
                request.source, request.statInfo, request.additionInfo, callback);
        if (callback != null) {
            callback.task = task;
            if (task != null && task.isFinished()) {
                callback.onFinish();
            }
        }
        return task;
    }
}
