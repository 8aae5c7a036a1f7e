package app.ui.widget.dialog.alert;

import com.xl.basic.xlui.dialog.XLBaseDialog;

/**
 * Posted by XLBaseDialog.dismissNow from a thread other than the main one: dismisses the dialog on
 * the handler's thread, directly and without the activity checks, swallowing any exception.
 */
public class DialogDismissRunnable implements Runnable {
    public final XLBaseDialog dialog;

    public DialogDismissRunnable(XLBaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            XLBaseDialog.dismissOf(dialog);
        } catch (Exception e) {
            // ignore
        }
    }
}
