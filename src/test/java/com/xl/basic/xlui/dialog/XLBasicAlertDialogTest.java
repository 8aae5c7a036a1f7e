/*
 * Checks XLBasicAlertDialog's buttons and message area in a Robolectric activity. A confirm
 * listener receives BUTTON_POSITIVE and the dialog stays open. The negative button, which has no
 * listener of its own, dismisses the dialog. The neutral button is hidden. The second test covers
 * the single-button dialog hiding cancel, a null message hiding the message container, and the
 * checkbox message toggled by clicking that container.
 */
package com.xl.basic.xlui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XLBasicAlertDialogTest {

    @Test
    public void positiveButtonCallsItsListenerAndNegativeWithoutOneDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda record which button was clicked.
        int[] which = {0};
        // The lambda configures the new dialog before it is shown.
        XLBasicAlertDialog dialog = XLBasicAlertDialog.buildAlertDialog(activity, d -> {
            d.setMessage("Delete this post?");
            d.setOnClickConfirmButtonListener((dlg, w) -> which[0] = w);
        });
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.getButtonVisibility(DialogInterface.BUTTON_NEUTRAL));

        dialog.buttons.positiveButton.performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        // The listener decides; the dialog stays open.
        assertTrue(dialog.isShowing());

        dialog.buttons.negativeButton.performClick();
        // The dismissal takes effect only after the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // The negative click did not call the confirm listener, so the recorded value is
        // unchanged.
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
    }

    @Test
    public void singleButtonDialogHidesCancelAndEmptyMessageHidesItsArea() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XLBasicAlertDialog dialog = XLBasicAlertDialog.buildSingleButtonDialog(activity, null);
        dialog.setMessage((CharSequence) null);
        dialog.show();
        assertEquals(View.GONE, dialog.getButtonVisibility(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(View.GONE, dialog.buttons.messageContainer.getVisibility());

        // Checkbox dialogs: a click on the message area toggles the box.
        dialog.setMessageWithCheckbox(com.xl.basic.xlui.R.string.commonui_dialog_title_tips);
        // The box starts checked after setMessageWithCheckbox.
        assertTrue(dialog.getCheckBoxCheckState());
        dialog.buttons.messageContainer.performClick();
        assertFalse(dialog.getCheckBoxCheckState());
    }
}
