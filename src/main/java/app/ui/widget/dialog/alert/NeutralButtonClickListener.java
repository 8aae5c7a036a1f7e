package app.ui.widget.dialog.alert;

import android.content.DialogInterface;
import android.view.View;

import com.xl.basic.xlui.dialog.XLBasicAlertDialog;

/**
 * Click on the neutral button of an XLBasicAlertDialog: hands BUTTON_NEUTRAL to the dialog's
 * onClick, which calls the neutral listener or, without one, dismisses.
 */
public class NeutralButtonClickListener implements View.OnClickListener {
    public final XLBasicAlertDialog dialog;

    public NeutralButtonClickListener(XLBasicAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
    }
}
