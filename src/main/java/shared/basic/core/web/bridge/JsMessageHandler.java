package shared.basic.core.web.bridge;

import com.xl.basic.web.jsbridge.JsMessage;

import shared.basic.core.web.view.impl.JsBridgeImpl;

/**
 * Answers one kind of page message. handle runs on the main thread and answers through
 * bridge.callback(message, result) or bridge.callbackError(message, code, text).
 */
public interface JsMessageHandler {
    boolean canHandle(String msgName);

    void handle(JsMessage message, JsBridgeImpl bridge);
}
