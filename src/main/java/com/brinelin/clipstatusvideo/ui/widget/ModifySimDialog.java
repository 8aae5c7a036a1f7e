/*
 * Shows build and install details in a dialog, with buttons to close it or copy the text to the
 * clipboard. The sim button also acts as a hidden trigger. Four taps within one second open a
 * text-entry dialog whose Save button passes the text to LogUtil.putString under key_sim_country
 * in the home preferences.
 */
package com.brinelin.clipstatusvideo.ui.widget;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import common.log.LogUtil;
import app.home.HomePrefs;
import shared.basic.core.api.ApiHost;
import app.base.AppInfo;

import com.brinelin.clip.status.video.R;
import com.xl.basic.xlui.dialog.XLBasicAlertDialog;

public class ModifySimDialog extends XLBasicAlertDialog {

    public TextView messageView;
    public TextView simButton;
    public TextView copyButton;
    public TextView okButton;

    /**
     * Sliding window of the last four tap times from SystemClock.uptimeMillis, oldest first.
     */
    public long[] clickTimestamps = new long[4];

    /**
     * Uses toastTips as the clip label, or an empty label when it is null; nothing is copied when
     * the clipboard service is unavailable.
     */
    public static void copyToClipboard(Context context, String content, String toastTips) {
        android.content.ClipboardManager clip =
                (android.content.ClipboardManager) context.getSystemService(
                        Context.CLIPBOARD_SERVICE);
        if (clip != null) {
            clip.setPrimaryClip(ClipData.newPlainText(toastTips == null ? "" : toastTips, content));
        }
    }

    public ModifySimDialog(@NonNull Context context) {
        super(context, com.xl.basic.xlui.R.style.ThemeCommonUI_Dialog);
    }

    public ModifySimDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_sim);

        messageView = findViewById(R.id.basic_message);
        simButton = findViewById(R.id.sim_click);
        copyButton = findViewById(R.id.copy);
        okButton = findViewById(R.id.ok);

        simButton.setOnClickListener(view -> {
            // Shifts the window left and appends this tap, then fires when the oldest of the four
            // is at most 1000 ms old, as with taps at 0, 200, 400 and 700 ms. Unfilled slots hold
            // 0, which fails the check once uptime passes one second. Clearing the window
            // afterwards means four fresh taps are needed to fire again.
            System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
            clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
            if (clickTimestamps[0] >= (SystemClock.uptimeMillis() - 1000)) {
                clickTimestamps = new long[4];
                showEditSimDialog();
            }
        });
        // Reads the AF_PRE_INSTALL_NAME string from the app's manifest meta-data. A missing
        // package or any other failure is printed and leaves the value empty, while a missing key
        // yields null, which TextUtils.isEmpty also skips.
        String afChannel = "";
        try {
            Context applicationContext = getContext();
            ApplicationInfo appInfo = null;
            try {
                appInfo = applicationContext.getPackageManager()
                        .getApplicationInfo(applicationContext.getPackageName(),
                                PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Bundle metaData = appInfo != null ? appInfo.metaData : null;
            if (metaData != null) {
                afChannel = metaData.getString("AF_PRE_INSTALL_NAME");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Lines are joined with CRLF and the text starts with one; the AFChannel line appears only
        // when a value was found.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\r\n");
        stringBuilder.append("Channel: ").append(AppInfo.getChannel());
        if (!TextUtils.isEmpty(afChannel)) {
            stringBuilder.append("\r\n");
            stringBuilder.append("AFChannel: ").append(afChannel);
        }
        stringBuilder.append("\r\n");
        stringBuilder.append("ProductId: ").append(ApiHost.productId);
        stringBuilder.append("\r\n");
        stringBuilder.append("PackageName: ").append(AppInfo.getPackageName());
        stringBuilder.append("\r\n");
        stringBuilder.append("VersionCode: ").append(11706);
        stringBuilder.append(" (").append("release").append(")");
        stringBuilder.append("\r\n");
        stringBuilder.append("VersionName: ").append("1.17.11706");
        stringBuilder.append(" (").append("release").append(")");
        messageView.setText(stringBuilder.toString());
        simButton.setText("Flavor: stableBase");
        okButton.setOnClickListener(v -> dismiss());
        // Dismisses first, then copies exactly the text that was shown, labelled vclip.
        copyButton.setOnClickListener(view -> {
            dismiss();
            copyToClipboard(getContext(), stringBuilder.toString(), "vclip");
        });
    }

    public void showEditSimDialog() {
        Context context = getContext();
        EditText editText = new EditText(context);
        // The positive button is labelled Cancel and only closes the dialog; the negative one,
        // labelled Save, does the write.
        new AlertDialog.Builder(context)
                .setView(editText)
                .setPositiveButton("Cancel", null)
                .setNegativeButton("Save", (dialog, which) -> {
                    String text = editText.getText().toString();
                    LogUtil.putString(HomePrefs.SingletonHolder.INSTANCE.prefs.preferences,
                            "key_sim_country", text);
                }).show();
    }
}
