/*
 * Shows a confirmation dialog for deleting one post, built from a layout that holds a cancel and a
 * delete button. Callers set the publish id, the resource and a listener before the user taps a
 * button, because each click reads those fields only at that moment. Both buttons go through the
 * listener, which is treated as a DeletePostHandler. Delete logs the action, checks the network,
 * then sends the request kept on the handler's activity, with the result going to a
 * DeleteCallback. Either button always dismisses the dialog.
 */
package com.brinelin.clipstatusvideo.main.me.view;

import analytics.PostActionReporter;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.network.NetworkUtils;
import app.widget.toast.ToastUtils;
import shared.clip.app.detail.DeleteCallback;
import core.app.feature.detail.DeletePostHandler;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.detail.DetailPageActivity;
import com.brinelin.clipstatusvideo.detail.network.DeletePostNetRequest;
import com.brinelin.clipstatusvideo.resource.module.PostResource;
import com.xl.basic.xlui.dialog.XLBasicAlertDialog;

/**
 * Dialog that confirms deleting a post.
 */
public class DeletePostDialog extends XLBasicAlertDialog {

    /**
     * Bound in onCreate, so both are null until the dialog is first created.
     */
    public TextView cancelButton;
    public TextView deleteButton;

    /**
     * The layout must contain dlg_cancel_btn and dlg_delete_btn, because onCreate sets click
     * listeners on both without checking for null.
     */
    public int layoutId = R.layout.dialog_delete_post;
    /**
     * When null, each button only dismisses the dialog. When set, the click handlers cast it to
     * DeletePostHandler, so it must be one.
     */
    public OnDeleteListener onDeleteListener;
    public String publishId;
    public PostResource resource;

    /**
     * Has no methods; the handlers reach the real callbacks through the DeletePostHandler cast.
     */
    public interface OnDeleteListener {
    }

    public DeletePostDialog(@NonNull Context context, int layoutId) {
        super(context, com.xl.basic.xlui.R.style.ThemeCommonUI_Dialog);
        this.layoutId = layoutId;
    }

    public DeletePostDialog(@NonNull Context context) {
        super(context, com.xl.basic.xlui.R.style.ThemeCommonUI_Dialog);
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
        TextView viewById = findViewById(R.id.dlg_title);
        cancelButton = findViewById(R.id.dlg_cancel_btn);
        deleteButton = findViewById(R.id.dlg_delete_btn);
        cancelButton.setOnClickListener(v -> {
            OnDeleteListener deleteListener = DeletePostDialog.this.onDeleteListener;
            if (deleteListener != null) {
                ((DeletePostHandler) deleteListener).onCancel();
            }
            DeletePostDialog.this.dismiss();
        });
        deleteButton.setOnClickListener(v -> {
            OnDeleteListener deleteListener = DeletePostDialog.this.onDeleteListener;
            if (deleteListener != null) {
                String publishId = getPublishId();
                PostResource resource = getResource();
                DeletePostHandler handler = (DeletePostHandler) deleteListener;
                // Logged before the network check, so the tap is reported even when the delete is
                // never sent.
                PostActionReporter.reportAction(handler.activity.pageFrom, "delete", resource);
                if (!NetworkUtils.isNetworkAvailable(handler.activity.getContext())) {
                    ToastUtils.showNoNetwork(handler.activity.getContext());
                } else {
                    // Create the delete request lazily on first use
                    if (handler.activity.deletePostRequest == null) {
                        handler.activity.deletePostRequest = new DeletePostNetRequest("");
                    }
                    // publishId is passed as set, even if null. The handler and id go into the
                    // callback, which receives the outcome after the dialog has closed.
                    handler.activity.deletePostRequest.deletePost(publishId, new DeleteCallback(handler, publishId));
                }
            }
            // Runs on every path: no listener, no network, or request sent.
            DeletePostDialog.this.dismiss();
        });
    }

    /**
     * Sets the listener that handles the dialog's buttons.
     *
     * @param onDeleteListener the listener, may be null
     */
    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public void setResource(PostResource resource) {
        this.resource = resource;
    }

}
