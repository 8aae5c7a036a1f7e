/*
 * Confirmation dialog with a cancel and a delete button. The caller stores a publish id and a
 * PostResource through the setters. A tap on delete hands both to the registered listener, and any
 * tap on either button dismisses the dialog. The buttons are looked up and wired only in onCreate,
 * so the layout must be chosen before the dialog is first created.
 */
package com.brinelin.clipstatusvideo.main.magic.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.xl.basic.xlui.dialog.XLBasicAlertDialog;

/**
 * 广告插件弹窗
 *
 */
public class AdPluginDialog extends XLBasicAlertDialog {
    /**
     * The second constructor replaces this default. Any layout used must contain dlg_cancel_btn
     * and dlg_delete_btn, because onCreate looks them up and attaches click handlers to them.
     */
    public int layoutId = R.layout.dialog_magic_ad_plugin;
    /**
     * Assigned only in onCreate, so this stays null until the dialog has been created.
     */
    public TextView cancelButton;
    public TextView deleteButton;
    public String publishId;
    public PostResource resource;
    public AdPluginClickListener clickListener;

    public AdPluginDialog(@NonNull Context context) {
        super(context, R.style.ThemeCommonUI_Dialog);
    }

    public AdPluginDialog(@NonNull Context context, int layoutId) {
        super(context, R.style.ThemeCommonUI_Dialog);
        this.layoutId = layoutId;
    }

    public String getPublishId() {
        return publishId;
    }

    public PostResource getResource() {
        return resource;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);

        TextView dlgTitle = findViewById(R.id.dlg_title);
        cancelButton = findViewById(R.id.dlg_cancel_btn);
        deleteButton = findViewById(R.id.dlg_delete_btn);

        cancelButton.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onCancel();
            }
            // Runs whether or not a listener is registered, so cancel always closes the dialog.
            dismiss();
        });

        deleteButton.setOnClickListener(view -> {
            if (clickListener != null) {
                // The id and resource are read at click time, so setters called at any point
                // before the tap take effect. Either value is null if it was never set.
                clickListener.onDelete(getPublishId(), getResource());
            }
            dismiss();
        });
    }

    public void setOnAdPluginClickListener(AdPluginClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public void setResource(PostResource resource) {
        this.resource = resource;
    }

    public interface AdPluginClickListener {
        void onDelete(String publishId, PostResource resource);
        void onCancel();
    }
}
