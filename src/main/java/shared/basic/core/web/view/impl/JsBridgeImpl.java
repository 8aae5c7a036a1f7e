package shared.basic.core.web.view.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.xl.basic.web.jsbridge.JsMessage;
import com.xl.basic.web.webview.core.WebViewCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import shared.basic.core.api.ApiHost;
import shared.basic.core.web.bridge.JsBridge;
import shared.basic.core.web.bridge.JsBridgeSender;
import shared.basic.core.web.bridge.JsMessageHandler;

/**
 * The native side of a page's bridge.
 * <ul>
 * <li>Page to app: XLJSWebViewBridge.sendMessage(name, paramsJson, callbackId). The message goes
 * to the first handler that accepts its name, on the main thread; the answer
 * {"code":0,"msg":"ok","data":{...}} reaches the page as xlJsBridgeCallback(callbackId, answer).
 * A name no handler takes is answered with code -1, params that are not a JSON object with -2.</li>
 * <li>App to page: postMessageToPage calls xlJsBridgeOnMessage(name, params, callbackId); the
 * page answers with the message "xlNativeCallback" {"callbackId":..., "result":...}.</li>
 * </ul>
 */
public class JsBridgeImpl implements JsBridge, JsBridgeSender {
    public static final String CALLBACK_FUNCTION = "xlJsBridgeCallback";
    public static final String ON_MESSAGE_FUNCTION = "xlJsBridgeOnMessage";
    public static final String MSG_NATIVE_CALLBACK = "xlNativeCallback";

    public static final int CODE_OK = 0;
    public static final int CODE_UNSUPPORTED = -1;
    public static final int CODE_BAD_PARAMS = -2;
    public static final int CODE_UNTRUSTED = -3;
    public static final int CODE_FAILED = -4;

    public Context context;
    public WebViewCompat hostWebView;
    public volatile boolean destroyed;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<JsMessageHandler> messageHandlers = new CopyOnWriteArrayList<>();
    /** Native questions waiting for the page's answer, by callback id. */
    public final Map<String, ValueCallback<String>> jsCallbacks = new ConcurrentHashMap<>();
    /** The last answer to each message name, with the page it went to: read by readResultContent. */
    public final Map<String, String[]> resultContents = new ConcurrentHashMap<>();
    public int nextCallbackId = 1;

    public JsBridgeImpl(Context context, WebViewCompat hostWebView) {
        this.context = context;
        this.hostWebView = hostWebView;
        messageHandlers.add(new NativeCallbackHandler());
    }

    /**
     * Called on the web view's JavaScript thread; the message is handled on the main thread.
     */
    @Override
    public void sendMessage(String msgName, String msgParams, String callbackId) {
        if (destroyed || TextUtils.isEmpty(msgName)) {
            return;
        }
        final JsMessage message = new JsMessage(msgName, msgParams, callbackId);
        handler.post(() -> dispatch(message));
    }

    public void dispatch(JsMessage message) {
        if (destroyed) {
            return;
        }
        try {
            message.parseParamsObject();
        } catch (JSONException e) {
            callbackError(message, CODE_BAD_PARAMS, "params are not a JSON object");
            return;
        }
        for (JsMessageHandler messageHandler : messageHandlers) {
            if (messageHandler.canHandle(message.name)) {
                messageHandler.handle(message, this);
                return;
            }
        }
        callbackError(message, CODE_UNSUPPORTED, "unsupported message: " + message.name);
    }

    /** The message's params, or an empty object when it had none. */
    public static JSONObject params(JsMessage message) {
        JSONObject params = message.getParamsObject();
        return params != null ? params : new JSONObject();
    }

    public void callback(JsMessage message, JSONObject data) {
        answer(message, CODE_OK, "ok", data);
    }

    public void callbackError(JsMessage message, int code, String text) {
        answer(message, code, text, null);
    }

    private void answer(JsMessage message, int code, String text, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("msg", text);
            result.put("data", data != null ? data : new JSONObject());
        } catch (JSONException ignored) {
        }
        resultContents.put(message.name, new String[]{getPageUrl(), result.toString()});
        if (TextUtils.isEmpty(message.callback)) {
            return;
        }
        evaluate("(function(){var f=window." + CALLBACK_FUNCTION + ";if(typeof f==='function'){f("
                + JSONObject.quote(message.callback) + "," + result + ");}})();");
    }

    /**
     * Asks the page something; answer gets the page's "result" as JSON text, or is never called
     * when the page does not answer (callers that must go on add their own timeout).
     */
    public String postMessageToPage(String name, String params, ValueCallback<String> answer) {
        String callbackId = "native_" + (nextCallbackId++);
        if (answer != null) {
            jsCallbacks.put(callbackId, answer);
        }
        evaluate("(function(){var f=window." + ON_MESSAGE_FUNCTION + ";if(typeof f==='function'){f("
                + JSONObject.quote(name) + "," + (TextUtils.isEmpty(params) ? "{}" : params) + ","
                + JSONObject.quote(callbackId) + ");}})();");
        return callbackId;
    }

    public void clearJsCallbacks() {
        jsCallbacks.clear();
    }

    /**
     * The last answer sent for the message named originalPath, while the page is still the one at
     * originalUrl; "" otherwise.
     */
    public String readResultContent(String originalUrl, String originalPath) {
        String[] content = originalPath == null ? null : resultContents.get(originalPath);
        if (content == null) {
            return "";
        }
        if (content[0] != null && originalUrl != null && !samePage(content[0], originalUrl)) {
            return "";
        }
        return content[1];
    }

    private static boolean samePage(String a, String b) {
        int hashA = a.indexOf('#');
        int hashB = b.indexOf('#');
        return (hashA < 0 ? a : a.substring(0, hashA)).equals(hashB < 0 ? b : b.substring(0, hashB));
    }

    public String getPageUrl() {
        return hostWebView != null ? hostWebView.getUrl() : null;
    }

    /**
     * Pages of the app's own server (and local files) may read the user's data; any other site
     * opened in the same view may not.
     */
    public boolean isTrustedPage() {
        String url = getPageUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri page = Uri.parse(url);
        if ("file".equals(page.getScheme())) {
            return true;
        }
        Uri server = Uri.parse(ApiHost.getBaseUrl());
        return page.getHost() != null && page.getHost().equalsIgnoreCase(server.getHost())
                && page.getPort() == server.getPort();
    }

    public void evaluate(String script) {
        if (!destroyed && hostWebView != null) {
            hostWebView.evaluateJavascript(script, null, true);
        }
    }

    /**
     * Stops answering the page and lets go of the view and its context.
     */
    public void release() {
        destroyed = true;
        clearJsCallbacks();
        handler.removeCallbacksAndMessages(null);
        hostWebView = null;
        context = null;
    }

    /** The page's answer to postMessageToPage. */
    private final class NativeCallbackHandler implements JsMessageHandler {
        @Override
        public boolean canHandle(String msgName) {
            return MSG_NATIVE_CALLBACK.equals(msgName);
        }

        @Override
        public void handle(JsMessage message, JsBridgeImpl bridge) {
            JSONObject params = params(message);
            ValueCallback<String> answer = jsCallbacks.remove(params.optString("callbackId"));
            if (answer == null) {
                callbackError(message, CODE_FAILED, "no such callback");
                return;
            }
            answer.onReceiveValue(params.has("result") ? String.valueOf(params.opt("result")) : null);
            callback(message, null);
        }
    }
}
