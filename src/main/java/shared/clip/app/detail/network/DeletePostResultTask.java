package shared.clip.app.detail.network;

import com.brinelin.clipstatusvideo.detail.network.DeletePostNetRequest;

import shared.clip.app.detail.DeleteCallback;

/**
 * Hands the answer of /channel/publish/del to the callback on the main thread: ret 0 is a
 * deletion, anything else a refusal with the server's message.
 */
public class DeletePostResultTask implements Runnable {
    public final DeletePostNetRequest request;
    public final String msg;
    public final int ret;
    public final DeletePostNetRequest.DeletePostCallback callback;

    public DeletePostResultTask(DeletePostNetRequest request, String msg, int ret,
                                DeletePostNetRequest.DeletePostCallback callback) {
        this.request = request;
        this.msg = msg;
        this.ret = ret;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!(callback instanceof DeleteCallback)) {
            return;
        }
        if (ret == 0) {
            ((DeleteCallback) callback).onSuccess();
        } else {
            ((DeleteCallback) callback).onFailure(msg);
        }
    }
}
