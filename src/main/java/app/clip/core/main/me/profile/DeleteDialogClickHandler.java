/*
 * Handles both buttons of the profile editor's leave dialog. Each closes the dialog and logs the
 * choice with the editor's from value, and only confirm also finishes the editor.
 */
package app.clip.core.main.me.profile;

import analytics.AppUtils;

import com.brinelin.clipstatusvideo.main.me.editprofile.EditProfileActivity;
import com.brinelin.clipstatusvideo.ui.widget.DeleteFileDialog;

/** The editor's leave dialog: confirming drops the changes and closes the editor. */
public class DeleteDialogClickHandler implements DeleteFileDialog.DeleteActionListener {
    public final EditProfileActivity activity;

    public DeleteDialogClickHandler(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.exitDialog.dismiss();
        AppUtils.logProfilePopupClick(activity.from, "quit_confirm");
        activity.finish();
    }

    @Override
    public void onCancel() {
        // Cancel leaves the editor open with its unsaved changes intact.
        activity.exitDialog.dismiss();
        AppUtils.logProfilePopupClick(activity.from, "quit_cancel");
    }
}
