/*
 * Routes a TaskCache download's finish and error reports through one guarded complete() step, and
 * ignores the start and progress reports.
 */
package app.magic.download;

import download.cache.TaskCache;

/**
 * Hears one download and calls its CompleteCallback once, when the download ends either way.
 */
public class DownloadListener implements TaskCache.OnTaskReportListener {
    public final CompleteCallback callback;
    private boolean completed;

    public DownloadListener(CompleteCallback callback) {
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
        complete();
    }

    @Override
    public void onError(int code, String msg) {
        complete();
    }

    /**
     * Synchronized so that a finish and an error reaching it on different threads cannot both pass
     * the completed check. Any later report returns early, and a null callback only sets the flag.
     */
    private synchronized void complete() {
        if (completed) {
            return;
        }
        completed = true;
        if (callback != null) {
            callback.onComplete();
        }
    }
}
