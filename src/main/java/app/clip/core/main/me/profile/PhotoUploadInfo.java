package app.clip.core.main.me.profile;

import app.upload.UploadClient;
import app.upload.UploadRequest;
import app.upload.UploadTimeoutTask;

/** The cropped avatar being uploaded by the profile editor, with its request and time limit. */
public class PhotoUploadInfo {
    public final String imagePath;
    public UploadClient uploadClient;
    public UploadRequest uploadTask;
    public UploadTimeoutTask timeoutTask;

    public PhotoUploadInfo(String imagePath) {
        this.imagePath = imagePath;
    }

    public void cancelUpload() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        if (uploadTask != null) {
            uploadTask.cancel();
        }
    }
}
