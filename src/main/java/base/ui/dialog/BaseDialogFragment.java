package base.ui.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * The app's dialog fragment base: its dialogs close through dismissInternal, which the library
 * keeps private.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Closes the dialog and removes the fragment; allowStateLoss closes it even after the
     * activity saved its state. fromOnDismiss marks a call from the dialog's own dismissal, whose
     * dialog is already gone: only the fragment is removed then.
     */
    public void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
        if (fromOnDismiss || allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
