package app.ui.widget.dialog.alert;

import android.view.View;

import com.xl.basic.xlui.dialog.XLBasicAlertDialog;

/**
 * Click anywhere on the message area of a dialog with a checkbox: toggles the checkbox.
 */
public class MessageContainerClickListener implements View.OnClickListener {
    public final XLBasicAlertDialog dialog;

    public MessageContainerClickListener(XLBasicAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.buttons.checkBox != null) {
            dialog.buttons.checkBox.toggle();
        }
    }
}
