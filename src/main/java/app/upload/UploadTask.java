package app.upload;

/** A file the settings page uploads: its local copy, the client and request, and the time limit. */
public class UploadTask {

    /** Told once when the upload fails or runs out of time. */
    public interface FailureListener {
        void onFailed();
    }

    public final String filePath;
    public UploadClient client;
    public UploadRequest request;
    public UploadTimeoutTask timeoutTask;

    public UploadTask(String filePath) {
        this.filePath = filePath;
    }

    /** Stops the time limit and the request, if started. */
    public void cancel() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        if (request != null) {
            request.cancel();
        }
    }
}
