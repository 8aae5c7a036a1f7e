/*
 * Handles the maker activity's exit confirmation dialog. Both choices dismiss the stored dialog
 * and clear the activity's reference to it, and confirming then finishes the activity.
 */
package app.magic.listeners;

import com.brinelin.clipstatusvideo.main.magic.MagicMakerActivity;
import com.brinelin.clipstatusvideo.ui.widget.DeleteFileDialog;

/**
 * 确认退出监听
 */
public class MagicMakerDeleteDialogListener implements DeleteFileDialog.DeleteActionListener {

    public final MagicMakerActivity activity;

    public MagicMakerDeleteDialogListener(MagicMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // The null check lets a callback that arrives after the reference was cleared pass without
        // a second dismiss.
        if (MagicMakerActivity.getExitDialog(activity) != null) {
            MagicMakerActivity.getExitDialog(activity).dismiss();
            MagicMakerActivity.setExitDialog(activity, null);
        }
        // Finish runs even when no dialog reference is held.
        activity.finish();
    }

    @Override
    public void onCancel() {
        if (MagicMakerActivity.getExitDialog(activity) != null) {
            MagicMakerActivity.getExitDialog(activity).dismiss();
            MagicMakerActivity.setExitDialog(activity, null);
        }
    }
}
