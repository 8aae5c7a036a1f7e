/*
 * Passes the avatar upload's result to the profile editor. Completion cancels the pending timeout
 * and, unless the editor is finishing, submits the profile with the stored key. Failure cancels
 * the upload and hands control to the failure handler.
 */
package app.clip.core.main.me.profile;

import app.upload.UploadRequest;

/** The avatar is stored: the profile is saved with its key; a failure goes to the handler. */
public class PhotoUploadCallback implements UploadRequest.Listener {
    public final PhotoUploadInfo info;
    public final UploadFailureHandler handler;
    public final String key;

    public PhotoUploadCallback(PhotoUploadInfo info, UploadFailureHandler handler, String key) {
        this.info = info;
        this.handler = handler;
        this.key = key;
    }

    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void onCompleted(String url) {
        // Cancelling first stops the timeout from firing after the upload has already succeeded.
        if (info.timeoutTask != null) {
            info.timeoutTask.cancel();
        }
        if (!handler.activity.isFinishing()) {
            handler.activity.submitProfile(key);
        }
    }

    @Override
    public void onFailed(String reason) {
        info.cancelUpload();
        handler.onUploadFailed();
    }
}
