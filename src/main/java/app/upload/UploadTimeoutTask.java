package app.upload;

import java.util.TimerTask;

import app.clip.core.main.me.profile.PhotoUploadInfo;

/**
 * The time limit of an upload: when it runs (the upload's end cancels it first), the upload is
 * cancelled and its failure told.
 */
public class UploadTimeoutTask extends TimerTask {
    private final Runnable cancelUpload;
    private final Runnable fail;

    public UploadTimeoutTask(UploadTask task, UploadTask.FailureListener listener) {
        this(task::cancel, listener::onFailed);
    }

    public UploadTimeoutTask(PhotoUploadInfo info, UploadTask.FailureListener listener) {
        this(info::cancelUpload, listener::onFailed);
    }

    private UploadTimeoutTask(Runnable cancelUpload, Runnable fail) {
        this.cancelUpload = cancelUpload;
        this.fail = fail;
    }

    @Override
    public void run() {
        cancelUpload.run();
        fail.run();
    }
}
