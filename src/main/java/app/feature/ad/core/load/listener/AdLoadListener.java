package app.feature.ad.core.load.listener;

/**
 * Hears how an ad load ended: success, a message and the loaded ad.
 */
public interface AdLoadListener {

    void onLoadSuccess(boolean success, String message, Object data);
}
