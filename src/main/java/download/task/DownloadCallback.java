package download.task;

import android.content.Context;

import app.base.common.util.thread.TaskExecutor;
import download.DownloadListener;
import download.model.DownloadInfo;

/**
 * Ties a download to its listener. A new callback is the current download until it finishes;
 * ReportUtils.startDownload starts no other while one is current.
 */
public class DownloadCallback<T extends DownloadInfo> {

    public static volatile DownloadCallback<?> current;

    public final Context context;
    public final T info;
    public final DownloadListener listener;

    public DownloadCallback(Context context, T info, DownloadListener listener) {
        this.context = context;
        this.info = info;
        this.listener = listener;
        current = this;
    }

    /** Ends this download and tells the listener on the main thread; message is null on success. */
    public void finish(boolean success, String message) {
        synchronized (DownloadCallback.class) {
            if (current == this) {
                current = null;
            }
        }
        if (listener != null) {
            TaskExecutor.post(() -> {
                if (success) {
                    listener.onDownloadSuccess(info);
                } else {
                    listener.onDownloadFail(info, message);
                }
            });
        }
    }
}
