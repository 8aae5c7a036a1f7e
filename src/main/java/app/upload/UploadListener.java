package app.upload;

import app.personal.likes.UploadFailCallback;
import app.report.util.ReportUtils;
import analytics.AppUtils;

import com.brinelin.clipstatusvideo.main.me.SettingsActivity;

/**
 * Shows a settings upload on the page's progress dialog (the percent, then -3 when stored) and
 * drops the local copy once the file is stored; a failure goes to the failure callback.
 */
public class UploadListener implements UploadRequest.Listener {
    public final UploadTask task;
    public final UploadFailCallback callback;
    public final String objectKey;

    public UploadListener(UploadTask task, UploadFailCallback callback, String objectKey) {
        this.task = task;
        this.callback = callback;
        this.objectKey = objectKey;
    }

    @Override
    public void onProgress(int percent) {
        SettingsActivity.getMessageHandler(callback.activity).sendEmptyMessage(percent);
    }

    @Override
    public void onCompleted(String url) {
        if (task.timeoutTask != null) {
            task.timeoutTask.cancel();
        }
        SettingsActivity.getMessageHandler(callback.activity).sendEmptyMessage(-3);
        AppUtils.deleteFile(task.filePath);
        ReportUtils.sendReport(ReportUtils.newReport("vclip_upload", "upload_success")
                .put("filename", callback.fileName)
                .put("filesize", callback.fileSize)
                .put("key", objectKey));
    }

    @Override
    public void onFailed(String reason) {
        task.cancel();
        callback.onFailed();
    }
}
