/*
 * Shows a tips dialog with a close button and an open button whose clicks are routed through the
 * listener set by setOnClickListener. Both click handlers cast that listener to
 * StatusSaverTipsHandler, so any other listener type throws ClassCastException on click. Either
 * button dismisses the dialog held by the handler's host, clears that reference, and reports which
 * button was used with the handler's source. The open button then also calls the host's open
 * action.
 */
package com.brinelin.clipstatusvideo.main.status.detail.tips;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import app.home.status.StatusSaverTipsHandler;
import app.clip.status.main.saver.report.StatusSaverReporter;

import com.brinelin.clip.status.video.R;
import com.xl.basic.xlui.dialog.XLBaseDialog;
import com.xl.basic.xlui.dialog.XLBasicAlertDialog;

import app.lazy.ArgChecks;

public class StatusSaverTipsDialog extends XLBasicAlertDialog {

    public interface TipsClickListener {

    }

    /**
     * Inflated in onCreate, so a change must happen before the dialog is created; the layout must
     * contain views with the ids close and open.
     */
    public int layoutRes = R.layout.status_saver_tips_dialog;

    public View closeView;
    public View openView;

    public TipsClickListener clickListener;

    public StatusSaverTipsDialog(@NonNull Context context) {
        super(context, com.xl.basic.xlui.R.style.ThemeCommonUI_Dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layoutRes);

        closeView = findViewById(R.id.close);
        openView = findViewById(R.id.open);

        // Clicks do nothing until a listener is set. Dismiss and report run only while the host
        // still holds a dialog, and clearing the reference makes a repeat tap a no-op.
        closeView.setOnClickListener(v -> {
            if (clickListener != null) {
                StatusSaverTipsHandler handler = (StatusSaverTipsHandler) clickListener;
                if (handler.host.tipsDialog != null) {
                    // close dialog
                    XLBaseDialog dialog = handler.host.tipsDialog;
                    ArgChecks.checkNotNull(dialog);
                    dialog.dismiss();
                    handler.host.tipsDialog = null;
                    StatusSaverReporter.reportTipsClick(handler.source, "close");
                }
            }
        });

        openView.setOnClickListener(view -> {
            if (clickListener != null) {
                StatusSaverTipsHandler handler = (StatusSaverTipsHandler) clickListener;
                if (handler.host.tipsDialog != null) {
                    XLBaseDialog dialog = handler.host.tipsDialog;
                    ArgChecks.checkNotNull(dialog);
                    dialog.dismiss();
                    handler.host.tipsDialog = null;
                    StatusSaverReporter.reportTipsClick(handler.source, "open");
                }
                // Runs whenever a listener is set, even when the host no longer holds a dialog and
                // the dismiss and report step above was skipped.
                handler.host.openWhatsApp();
            }
        });
    }

    public void setOnClickListener(TipsClickListener listener) {
        this.clickListener = listener;
    }
}
