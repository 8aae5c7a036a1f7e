package shared.basic.core.web.bridge;

/**
 * Receives the messages a page sends with XLJSWebViewBridge.sendMessage(name, params, callbackId).
 */
public interface JsBridgeSender {
    void sendMessage(String msgName, String msgParams, String callbackId);
}
