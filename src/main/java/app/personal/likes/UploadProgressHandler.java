/*
 * Turns messages posted during an upload into feedback on the settings screen. It updates the
 * activity's upload dialog or shows a toast for each status code. Any other code is treated as a
 * progress value.
 */
package app.personal.likes;

import android.os.Handler;
import android.os.Message;

import app.widget.toast.ToastUtils;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.me.SettingsActivity;

public class UploadProgressHandler implements Handler.Callback {
    public UploadProgressHandler(SettingsActivity settingsActivity) {
        super();
        activity = settingsActivity;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // negative codes are upload states, any other value is the progress
        switch (msg.what) {
            // -2 opens the dialog; the later dialog cases expect it to exist.
            case -2:
                SettingsActivity.showUploadDialog(activity);
                break;
            case -1:
                SettingsActivity.getUploadDialog(activity).setMessage(activity.getString(R.string.upload_file_fail));
                break;
            // Success also forces the bar to 100, even if the last progress message reported less.
            case -3:
                SettingsActivity.getUploadDialog(activity).setMessage(activity.getString(R.string.upload_file_success));
                SettingsActivity.getUploadDialog(activity).setProgress(100);
                break;
            // Empty file, oversized file and open failure are shown as toasts, not in the dialog.
            case -6:
                ToastUtils.show(activity, activity.getString(R.string.upload_file_empty), 0, 0);
                break;
            case -4:
                ToastUtils.show(activity, activity.getString(R.string.upload_file_too_big), 0, 0);
                break;
            case -5:
                ToastUtils.show(activity, activity.getString(R.string.upload_file_open_fail), 0, 0);
                break;
            // For example, a message with what = 40 shows the uploading text and sets the bar to
            // 40.
            default:
                SettingsActivity.getUploadDialog(activity).setMessage(activity.getString(R.string.uploading_file));
                SettingsActivity.getUploadDialog(activity).setProgress(msg.what);
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    public final SettingsActivity activity;
}
