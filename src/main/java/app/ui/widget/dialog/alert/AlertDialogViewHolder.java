package app.ui.widget.dialog.alert;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.xl.basic.xlui.R;

/**
 * Views of XLBasicAlertDialog's layout (commonui_basic_alert_dialog_view): title, message,
 * checkbox, custom view area and the three buttons, the buttons addressed by DialogInterface's
 * BUTTON_* constants.
 */
public class AlertDialogViewHolder {
    public final TextView titleView;
    public final TextView messageView;
    public final CheckBox checkBox;
    /**
     * The area the message and checkbox share; hidden by XLBasicAlertDialog.show when empty.
     */
    public final View messageContainer;
    public final ViewGroup customViewContainer;
    public final TextView negativeButton;
    public final TextView positiveButton;
    public final TextView neutralButton;

    public AlertDialogViewHolder(View root) {
        titleView = root.findViewById(R.id.dlg_title);
        messageView = root.findViewById(R.id.dlg_content);
        checkBox = root.findViewById(R.id.dlg_checkbox);
        messageContainer = root.findViewById(R.id.dlg_content_container);
        customViewContainer = root.findViewById(R.id.dlg_custom_content);
        negativeButton = root.findViewById(R.id.dlg_cancel_btn);
        positiveButton = root.findViewById(R.id.dlg_confirm_btn);
        neutralButton = root.findViewById(R.id.dlg_neutral_btn);
    }

    /**
     * The button for DialogInterface.BUTTON_POSITIVE / NEGATIVE / NEUTRAL, or null for any other
     * value.
     */
    public TextView getButton(int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                return positiveButton;
            case DialogInterface.BUTTON_NEGATIVE:
                return negativeButton;
            case DialogInterface.BUTTON_NEUTRAL:
                return neutralButton;
            default:
                return null;
        }
    }

    /**
     * View.GONE for an unknown button or one missing from the layout.
     */
    public int getButtonVisibility(int which) {
        TextView button = getButton(which);
        return button == null ? View.GONE : button.getVisibility();
    }

    public void setButtonVisibility(int which, int visibility) {
        TextView button = getButton(which);
        if (button != null) {
            button.setVisibility(visibility);
        }
    }
}
