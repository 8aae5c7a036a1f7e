/*
 * Runs when an upload from the settings screen fails. It signals the activity's handler with code
 * -1, deletes the local file and sends an upload-failure report with the file's name, size and
 * type, all captured at construction.
 */
package app.personal.likes;

import app.analytics.AnalyticsEvent;
import app.report.util.ReportUtils;
import app.upload.UploadTask;
import analytics.AppUtils;

import com.brinelin.clipstatusvideo.main.me.SettingsActivity;

public class UploadFailCallback implements UploadTask.FailureListener {
    public UploadFailCallback(SettingsActivity settingsActivity,
                       String filePath,
                       String fileName,
                       long fileSize,
                       String fileType) {
        super();

        activity = settingsActivity;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileType = fileType;
    }

    public void onFailed() {
        SettingsActivity.getTag(activity);
        // Code -1 is the value UploadProgressHandler treats as a failed upload.
        SettingsActivity.getMessageHandler(activity).sendEmptyMessage(-1);
        // The file is deleted before the report, which uses only the captured name, size and type.
        AppUtils.deleteFile(filePath);
        AnalyticsEvent event = ReportUtils.newReport("vclip_upload", "upload_fail");
        event.put("filename", fileName);
        event.putLong("filesize", fileSize);
        event.put("filetype", fileType);
        ReportUtils.sendReport(event);
    }

    public final SettingsActivity activity;

    public final String filePath;
    public final String fileName;
    public final String fileType;
    public final long fileSize;
}
