/*
 * Shows ModifySimDialog in a Robolectric activity and checks its message and its two buttons. The
 * message must list the package name and version name. Four quick taps on the sim button open a
 * text editor whose save button stores the SIM country in HomePrefs. The copy button puts the
 * message on the clipboard and closes the dialog.
 */
package com.brinelin.clipstatusvideo.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.base.AppContext;
import app.home.HomePrefs;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModifySimDialogTest {
    private Activity activity;

    @Before
    public void open() {
        // The application is put in the AppContext holder before each dialog is built.
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void showsTheBuildAndFourQuickTapsEditTheSimCountry() {
        ModifySimDialog dialog = new ModifySimDialog(activity);
        dialog.show();
        String info = dialog.messageView.getText().toString();
        assertTrue(info, info.contains("PackageName: " + activity.getPackageName()));
        assertTrue(info, info.contains("VersionName: 1.17.11706"));

        for (int i = 0; i < 4; i++) {
            dialog.simButton.performClick();
        }
        // The editor is found as the latest AlertDialog, and its view is the EditText itself.
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) shadowOf(editor).getView();
        field.setText("IN");
        // The negative button is the one that saves the entered country. Idling the main looper
        // runs any work it posted before HomePrefs is read.
        editor.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("IN", HomePrefs.SingletonHolder.INSTANCE.getSimCountry());
    }

    @Test
    public void copyPutsTheShownTextOnTheClipboard() {
        ModifySimDialog dialog = new ModifySimDialog(activity);
        dialog.show();
        dialog.copyButton.performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(dialog.messageView.getText().toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also dismisses the dialog.
        assertTrue(!dialog.isShowing());
    }
}
