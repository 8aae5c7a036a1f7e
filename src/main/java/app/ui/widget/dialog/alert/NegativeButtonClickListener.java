package app.ui.widget.dialog.alert;

import android.content.DialogInterface;
import android.view.View;

import com.xl.basic.xlui.dialog.XLBasicAlertDialog;

/**
 * Click on the negative button of an XLBasicAlertDialog: hands BUTTON_NEGATIVE to the dialog's
 * onClick, which calls the negative listener or, without one, dismisses.
 */
public class NegativeButtonClickListener implements View.OnClickListener {
    public final XLBasicAlertDialog dialog;

    public NegativeButtonClickListener(XLBasicAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
