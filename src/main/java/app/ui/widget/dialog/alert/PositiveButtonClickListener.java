package app.ui.widget.dialog.alert;

import android.content.DialogInterface;
import android.view.View;

import com.xl.basic.xlui.dialog.XLBasicAlertDialog;

/**
 * Click on the positive button of an XLBasicAlertDialog: hands BUTTON_POSITIVE to the dialog's
 * onClick, which calls the positive listener or, without one, dismisses.
 */
public class PositiveButtonClickListener implements View.OnClickListener {
    public final XLBasicAlertDialog dialog;

    public PositiveButtonClickListener(XLBasicAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
