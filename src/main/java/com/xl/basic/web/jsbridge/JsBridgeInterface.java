package com.xl.basic.web.jsbridge;

import android.webkit.JavascriptInterface;

import shared.basic.core.web.bridge.JsBridge;
import shared.basic.core.web.bridge.JsBridgeSender;
import shared.basic.core.web.bridge.JsMessageHandler;
import shared.basic.core.web.view.impl.JsBridgeImpl;

import java.util.Iterator;

/**
 * Object exposed to page JavaScript. Each method copies host into a local once, so a detach() on
 * another thread between the null check and the call cannot cause a NullPointerException.
 */
public final class JsBridgeInterface {
    public JsBridge host;

    public JsBridgeInterface(JsBridge host) {
        this.host = host;
    }

    /**
     * Detach from a native app.
     */
    public void detach() {
        // After this, sendMessage does nothing, isMessageSupported returns false and
        // readResultContent returns "".
        host = null;
    }

    /**
     * Send JSBridge messages to native app, called from js part.
     */
    @JavascriptInterface
    public void sendMessage(String msgName, String msgParams, String callbackId) {
        // host must be a JsBridgeSender here and a JsBridgeImpl in the methods below; otherwise
        // the cast throws ClassCastException.
        JsBridge bridge = host;
        if (bridge != null) {
            ((JsBridgeSender) bridge).sendMessage(msgName, msgParams, callbackId);
        }
    }

    /**
     * Check whether a certain JsBridge message is supported, called from js part.
     */
    @JavascriptInterface
    public boolean isMessageSupported(String msgName) {
        JsBridge bridge = host;
        boolean supported = false;
        if (bridge != null) {
            Iterator<?> iterator = ((JsBridgeImpl) bridge).messageHandlers.iterator();
            while (iterator.hasNext()) {
                // True as soon as any one handler accepts the name.
                if (((JsMessageHandler) iterator.next()).canHandle(msgName)) {
                    supported = true;
                    break;
                }
            }
        }
        return supported;
    }

    /**
     * Read content provided by the native app, called from js part.
     *
     * @return the content, or an empty string when detached.
     */
    @JavascriptInterface
    public String readResultContent(String originalUrl, String originalPath) {
        JsBridge bridge = host;
        String content = "";
        if (bridge != null) {
            content = ((JsBridgeImpl) bridge).readResultContent(originalUrl, originalPath);
        }
        return content;
    }
}
