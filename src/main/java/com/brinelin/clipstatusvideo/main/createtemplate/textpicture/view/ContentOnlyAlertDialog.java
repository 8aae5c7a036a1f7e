/*
 * A confirm dialog with one message and two buttons. The constructor inflates the layout and
 * routes both button taps into onClick with the matching DialogInterface constant. onClick calls
 * the listener set for that button, or dismisses the dialog when none is set. Setters return the
 * dialog so calls can be chained before show().
 */
package com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import analytics.AppUtils;

import com.brinelin.clip.status.video.R;
import com.xl.basic.xlui.dialog.XLBaseDialog;

public class ContentOnlyAlertDialog extends XLBaseDialog implements DialogInterface.OnClickListener {

    public TextView mContentText;
    public TextView mNegativeButton;
    public TextView mPositiveButton;
    public DialogInterface.OnClickListener mPositiveListener;
    public DialogInterface.OnClickListener mNegativeListener;

    public ContentOnlyAlertDialog(@NonNull Context context) {
        this(context, R.style.ThemeCommonUI_Dialog);
    }

    public ContentOnlyAlertDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_view_content_only_alert_dialog, null);
        mContentText = contentView.findViewById(R.id.dlg_content);
        mNegativeButton = contentView.findViewById(R.id.dlg_cancel_btn);
        mPositiveButton = contentView.findViewById(R.id.dlg_confirm_btn);
        // Both buttons go through onClick so the listener-or-dismiss rule lives in one place.
        mNegativeButton.setOnClickListener(view -> onClick(ContentOnlyAlertDialog.this, DialogInterface.BUTTON_NEGATIVE));
        mPositiveButton.setOnClickListener(view -> onClick(ContentOnlyAlertDialog.this, DialogInterface.BUTTON_POSITIVE));
        setContentView(contentView);
    }

    public ContentOnlyAlertDialog setMessage(CharSequence message) {
        // A null message clears the text instead of being passed to setText.
        mContentText.setText(message == null ? "" : message);
        return this;
    }

    public ContentOnlyAlertDialog setCancelButtonText(String text) {
        mNegativeButton.setText(text);
        return this;
    }

    public ContentOnlyAlertDialog setConfirmButtonText(String text) {
        mPositiveButton.setText(text);
        return this;
    }

    public ContentOnlyAlertDialog setOnClickCancelButtonListener(DialogInterface.OnClickListener listener) {
        mNegativeListener = listener;
        return this;
    }

    public ContentOnlyAlertDialog setOnClickConfirmButtonListener(DialogInterface.OnClickListener listener) {
        mPositiveListener = listener;
        return this;
    }

    /**
     * The value goes straight to TextView.setTextColor(int), which takes a packed ARGB colour, not
     * a colour resource id.
     */
    public ContentOnlyAlertDialog setPositiveButtonTextColor(int colorId) {
        mPositiveButton.setTextColor(colorId);
        return this;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button code is ignored.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                if (mPositiveListener != null) {
                    // Once a listener is set, the dialog is not dismissed automatically; the
                    // listener must call dismiss() to close it.
                    mPositiveListener.onClick(this, which);
                } else {
                    dismiss();
                }
                break;
            }
            case DialogInterface.BUTTON_NEGATIVE: {
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(this, which);
                } else {
                    dismiss();
                }
                break;
            }
        }
    }

    @Override
    public void show() {
        // The width is set after super.show(), so it replaces whatever width the theme gave: 280
        // dp wide, with the height wrapping the content.
        super.show();
        if (getWindow() != null) {
            getWindow().setLayout(AppUtils.dpToPx(280f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
