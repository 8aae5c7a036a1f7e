/*
 * Dialog button handler that closes the settings screen's upload dialog and drops the activity's
 * reference to it.
 */
package app.personal.likes;

import android.content.DialogInterface;

import com.brinelin.clipstatusvideo.main.me.SettingsActivity;

public class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public DismissDialogClickListener(SettingsActivity settingsActivity) {
        super();
        activity = settingsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsActivity.getUploadDialog(activity).dismiss();
        // Cleared after dismissing so the activity does not keep a handle to a closed dialog.
        SettingsActivity.setUploadDialog(activity, null);
    }

    public final SettingsActivity activity;
}
