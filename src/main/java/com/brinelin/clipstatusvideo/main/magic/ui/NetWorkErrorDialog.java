/*
 * Modal network-error dialog with a close button and a retry area. The close button and the back
 * key both report onConfirm to the listener. Retry first dismisses the dialog stored for the
 * listener's activity through MagicMakerActivity's static accessors and clears that reference. It
 * then calls the activity's stored retry handler. Any listener set here must be a
 * MagicMakerNetErrorListener, because every handler casts to it.
 */
package com.brinelin.clipstatusvideo.main.magic.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.magic.listeners.MagicMakerNetErrorListener;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.main.magic.MagicMakerActivity;
import com.xl.basic.xlui.dialog.XLBasicAlertDialog;

/**
 * 网络失败弹窗
 *
 */
public class NetWorkErrorDialog extends XLBasicAlertDialog {
    public int layoutId = R.layout.network_error_dialog;
    public ImageView closeButton;
    public View retryView;
    public NetWorkErrorListener listener;

    public NetWorkErrorDialog(@NonNull Context context) {
        super(context, R.style.ThemeCommonUI_Dialog);
    }

    public NetWorkErrorDialog(@NonNull Context context, int layoutId) {
        super(context, R.style.ThemeCommonUI_Dialog);
        this.layoutId = layoutId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // Keeps back and outside taps from dismissing the dialog. The back key is instead
        // forwarded to onConfirm in onKeyDown.
        setCancelable(false);
        TextView dlgTitle = findViewById(R.id.dlg_title);
        closeButton = findViewById(R.id.dlg_close_btn);
        TextView retryBtn = findViewById(R.id.dlg_retry_btn);
        retryView = findViewById(R.id.retry);

        // This handler does not dismiss the dialog itself; any closing is left to onConfirm.
        closeButton.setOnClickListener(view -> {
            if (listener != null) {
                ((MagicMakerNetErrorListener) listener).onConfirm();
            }
        });

        retryView.setOnClickListener(view -> {
            if (listener != null) {
                MagicMakerNetErrorListener errorListener = (MagicMakerNetErrorListener) listener;
                // Close the current error dialog before retrying
                if (MagicMakerActivity.getNetworkErrorDialog(errorListener.activity) != null) {
                    MagicMakerActivity.getNetworkErrorDialog(errorListener.activity).dismiss();
                    MagicMakerActivity.setNetworkErrorDialog(errorListener.activity, (NetWorkErrorDialog) null);
                }
                // Runs even when no dialog was stored, so retry still happens if the reference was
                // already cleared.
                if (MagicMakerActivity.getRetryHandler(errorListener.activity) != null) {
                    MagicMakerActivity.getRetryHandler(errorListener.activity).retry();
                }
            }
        });
    }

    public void setOnClickListener(NetWorkErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Reacts on key down, and the key event is still passed to super afterwards.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (listener != null) {
                ((MagicMakerNetErrorListener) listener).onConfirm();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Has no methods. The handlers reach onConfirm and the activity only through the cast to
     * MagicMakerNetErrorListener.
     */
    public interface NetWorkErrorListener {
    }
}
