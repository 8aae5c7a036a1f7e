package shared.clip.app.detail.network;

import com.brinelin.clipstatusvideo.detail.network.AdConfigNetRequest;

/**
 * Tells the ad-config callback, on the main thread, that the request failed.
 */
public class AdConfigErrorTask implements Runnable {
    public final AdConfigNetRequest.AdConfigCallback callback;
    public final String message;

    public AdConfigErrorTask(AdConfigNetRequest.AdConfigCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onFailure(message);
        }
    }
}
