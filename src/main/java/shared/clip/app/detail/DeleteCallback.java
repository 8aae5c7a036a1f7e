package shared.clip.app.detail;

import com.brinelin.clipstatusvideo.detail.network.DeletePostNetRequest;

import core.app.feature.detail.DeletePostHandler;

/**
 * The result of one delete request from DeletePostDialog, handed to the detail page's handler.
 */
public class DeleteCallback implements DeletePostNetRequest.DeletePostCallback {
    public final DeletePostHandler handler;
    public final String publishId;

    public DeleteCallback(DeletePostHandler handler, String publishId) {
        this.handler = handler;
        this.publishId = publishId;
    }

    public void onSuccess() {
        handler.onDeleted(publishId);
    }

    public void onFailure(String message) {
        handler.onDeleteFailed(message);
    }
}
