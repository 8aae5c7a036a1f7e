/*
 * Confirmation dialog that inflates a delete layout and forwards its two button clicks to a
 * DeleteActionListener; the buttons do not dismiss the dialog themselves, so that is left to the
 * listener.
 */
package com.brinelin.clipstatusvideo.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brinelin.clip.status.video.R;
import com.xl.basic.xlui.dialog.XLBasicAlertDialog;

public class DeleteFileDialog extends XLBasicAlertDialog {

    /**
     * Default layout; the second constructor replaces it, and any replacement must contain
     * dlg_cancel_btn and dlg_delete_btn because onCreate uses them unchecked.
     */
    public int layoutResId = R.layout.dialog_delete_file;
    public TextView cancelButton;
    public TextView deleteButton;
    public DeleteActionListener listener;

    public interface DeleteActionListener {
        void onConfirm();

        void onCancel();
    }

    public DeleteFileDialog(@NonNull Context context) {
        super(context, com.xl.basic.xlui.R.style.ThemeCommonUI_Dialog);
    }

    public DeleteFileDialog(@NonNull Context context, int layoutResId) {
        super(context, com.xl.basic.xlui.R.style.ThemeCommonUI_Dialog);
        this.layoutResId = layoutResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layoutResId);

        TextView title = findViewById(R.id.dlg_title);
        cancelButton = findViewById(R.id.dlg_cancel_btn);
        deleteButton = findViewById(R.id.dlg_delete_btn);

        // The listener is read at click time, so it can be set before or after the dialog is
        // shown; with none set, clicks do nothing.
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });

        deleteButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    public void setOnClickListener(DeleteActionListener listener) {
        this.listener = listener;
    }
}
