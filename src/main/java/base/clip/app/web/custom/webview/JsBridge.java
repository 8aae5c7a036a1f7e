/*
 * Connects pages in the app's web views to native code. The constructor registers message handlers
 * in messageHandlers; each reads the message's JSON params, does its work and answers through
 * callback or callbackError. Handlers reach the screen through hostWebView, falling back to the
 * bridge's context, and read "from" and extraData from the host view's user-data store. Back
 * presses run the other way: interceptBackPressed posts a message to the page and keeps the
 * caller's callback in pendingCallbacks until the page replies or a timer fires. The
 * interceptBackPressed field, set by the page, decides whether that question is asked at all.
 */
package base.clip.app.web.custom.webview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.brinelin.clipstatusvideo.web.browser.webview.BrowserWebView;
import com.brinelin.clipstatusvideo.web.custom.BaseWebViewActivity;
import com.brinelin.clipstatusvideo.web.custom.ImmersiveWebViewActivity;
import com.brinelin.clipstatusvideo.web.custom.webview.CustomWebView;
import com.xl.basic.web.jsbridge.JsBridgeInterface;
import com.xl.basic.web.jsbridge.JsMessage;
import com.xl.basic.web.webview.core.WebViewCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.base.AppInfo;
import app.clip.status.coin.reward.CoinRewardTracker;
import app.config.AppInfoProvider;
import app.dorveria.UrlRouter;
import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;
import app.widget.toast.ToastUtils;
import shared.basic.core.web.bridge.JsMessageHandler;
import shared.basic.core.web.view.impl.JsBridgeImpl;

/**
 * The bridge of the app's web views, added to the page as window.XLJSWebViewBridge. Messages a
 * page may send (params as JSON; every answer is {"code","msg","data"}):
 * <ul>
 * <li>xlGetAppInfo: app name, package, version, product id, language, region, the screen's
 * "from" and extra data.</li>
 * <li>xlGetUserInfo (the app's own pages only): whether signed in, user id, name, avatar, token.</li>
 * <li>xlLogin {from}: opens sign-in; answered when it ends, with {success, userId}.</li>
 * <li>xlSetInterceptBackPressed {intercept}: the page wants to be asked before back leaves it.</li>
 * <li>xlSetTransparent {transparent}: the title bar over an immersive page.</li>
 * <li>xlGetTitleBarHeight: {height} in pixels, {heightDp}.</li>
 * <li>xlIsShowBeforeRewardAd, xlShowNativeAd {from, bottomMargin}, xlHideNativeAd {from}: the ad
 * slot of an immersive page.</li>
 * <li>xlOpenUrl {url, title, type}: opens a link as UrlRouter does (type 2 web page, 3 system
 * browser, else the app's browser).</li>
 * <li>xlCoinChanged {balanceChanged}: the coin screens reload.</li>
 * <li>xlShowToast {text}, xlClose.</li>
 * </ul>
 * Back press: the page gets xlJsBridgeOnMessage("xlOnBackPressed", {"backPressType":1|2}, id) and
 * answers xlNativeCallback {callbackId, result:true} to keep the user on the page. A page that
 * does not answer within BACK_PRESS_TIMEOUT_MS lets back go on.
 */
public class JsBridge extends JsBridgeImpl {
    public static final String BRIDGE_NAME = "XLJSWebViewBridge";
    public static final String MSG_ON_BACK_PRESSED = "xlOnBackPressed";
    /**
     * How long interceptBackPressed waits for the page's reply before answering false, so back is
     * never held up longer than this.
     */
    public static final long BACK_PRESS_TIMEOUT_MS = 1000L;

    public final JsBridgeInterface bridgeInterface;
    /** The interfaces this bridge is added to the page under, by name. */
    public final Map<String, JsBridgeInterface> interfaceMap = new HashMap<>();
    /** Back-press questions waiting for the page, by callback id. */
    public final Map<String, ValueCallback<Boolean>> pendingCallbacks = new HashMap<>();
    /**
     * Shared with the host view's store when the host is a CustomWebView or BrowserWebView, so
     * "from" and extraData match what that view was given; any other host gets an empty store of
     * its own.
     */
    public final UserDataStore userData;
    /** Set by the page with xlSetInterceptBackPressed. */
    public boolean interceptBackPressed;

    public JsBridge(Context context, WebViewCompat hostWebView) {
        super(context, hostWebView);
        if (hostWebView instanceof CustomWebView) {
            userData = ((CustomWebView) hostWebView).getUserDataStore();
        } else if (hostWebView instanceof BrowserWebView) {
            userData = ((BrowserWebView) hostWebView).getUserDataStore();
        } else {
            userData = new UserDataStore();
        }
        // bridgeInterface is also kept in interfaceMap under BRIDGE_NAME, the name a page reaches
        // it by.
        bridgeInterface = new JsBridgeInterface(this);
        interfaceMap.put(BRIDGE_NAME, bridgeInterface);
        messageHandlers.add(new AppInfoHandler());
        messageHandlers.add(new UserInfoHandler());
        messageHandlers.add(new LoginHandler());
        messageHandlers.add(new InterceptBackHandler());
        messageHandlers.add(new TransparentHandler());
        messageHandlers.add(new TitleBarHeightHandler());
        messageHandlers.add(new NativeAdHandler());
        messageHandlers.add(new OpenUrlHandler());
        messageHandlers.add(new CoinChangedHandler());
        messageHandlers.add(new ToastHandler());
        messageHandlers.add(new CloseHandler());
    }

    public String getBridgeName() {
        return BRIDGE_NAME;
    }

    /**
     * Asks the page whether it keeps the user on it. False, with callback never called, when the
     * page did not ask to be told; otherwise true, and callback gets the page's answer (false when
     * it gives none in time).
     */
    public boolean interceptBackPressed(String params, final ValueCallback<Boolean> callback) {
        // Returning false here tells the caller to handle back itself; callback is then never
        // called.
        if (destroyed || !interceptBackPressed || hostWebView == null) {
            return false;
        }
        // A one-slot array because the reply lambda must read the id, and the id exists only once
        // postMessageToPage has returned.
        final String[] id = new String[1];
        // Only the exact reply "true" keeps the user on the page; any other result, null included,
        // gives false.
        id[0] = postMessageToPage(MSG_ON_BACK_PRESSED, params, result -> {
            ValueCallback<Boolean> pending = pendingCallbacks.remove(id[0]);
            if (pending != null) {
                pending.onReceiveValue("true".equals(result));
            }
        });
        // The reply and the timeout both remove this entry; whichever runs first delivers the
        // answer and the other finds null and does nothing, so callback gets one value.
        pendingCallbacks.put(id[0], callback);
        // Also drops the page-side callback, so a reply arriving after the timeout has no callback
        // to run.
        handler.postDelayed(() -> {
            jsCallbacks.remove(id[0]);
            ValueCallback<Boolean> pending = pendingCallbacks.remove(id[0]);
            if (pending != null) {
                pending.onReceiveValue(false);
            }
        }, BACK_PRESS_TIMEOUT_MS);
        return true;
    }

    public boolean tryInterceptBackPressed(String params, ValueCallback<Boolean> callback) {
        return interceptBackPressed(params, callback);
    }

    @Override
    public void release() {
        if (bridgeInterface != null) {
            bridgeInterface.detach();
        }
        for (JsBridgeInterface bridge : interfaceMap.values()) {
            bridge.detach();
        }
        interfaceMap.clear();
        // A timer still pending after release finds its entry gone, so callbacks waiting at that
        // moment are never called.
        pendingCallbacks.clear();
        super.release();
    }

    private BaseWebViewActivity hostActivity() {
        // Null for any host that is not a CustomWebView, which makes the ad handler refuse and
        // xlClose leave the screen open.
        return hostWebView instanceof CustomWebView ? ((CustomWebView) hostWebView).hostActivity : null;
    }

    private Activity activity() {
        // Prefers the view's own context, which is usually the screen it sits in; null when
        // neither context is an Activity.
        Context host = hostWebView != null ? hostWebView.getContext() : context;
        return host instanceof Activity ? (Activity) host : null;
    }

    private static JSONObject data(Object... pairs) {
        JSONObject data = new JSONObject();
        try {
            // Reads arguments as key, value pairs; an odd last item has no value and is skipped,
            // e.g. five items give two keys. A put that throws JSONException ends the loop and
            // keeps the keys put so far.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                data.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        return data;
    }

    /**
     * Base of the handlers that answer exactly one message name; canHandle compares it with
     * equals, so case matters.
     */
    private abstract static class Named implements JsMessageHandler {
        final String name;

        Named(String name) {
            this.name = name;
        }

        @Override
        public boolean canHandle(String msgName) {
            return name.equals(msgName);
        }
    }

    private final class AppInfoHandler extends Named {
        AppInfoHandler() {
            super("xlGetAppInfo");
        }

        @Override
        public void handle(JsMessage message, JsBridgeImpl bridge) {
            AppInfoProvider provider = AppInfo.getProvider();
            // Null from and extraData are sent as empty strings so the page always gets the same
            // keys.
            callback(message, data("appName", AppInfo.appName, "packageName", provider.getPackageName(),
                    "versionName", provider.getVersionName(), "versionCode", provider.getVersionCode(),
                    "productId", AppInfo.getProductId(), "language", AppInfo.getLanguage(),
                    "region", provider.getRegion(), "from", userData.from == null ? "" : userData.from,
                    "extraData", userData.extraData == null ? "" : userData.extraData));
        }
    }

    private final class UserInfoHandler extends Named {
        UserInfoHandler() {
            super("xlGetUserInfo");
        }

        @Override
        public void handle(JsMessage message, JsBridgeImpl bridge) {
            // Pages that isTrustedPage rejects get CODE_UNTRUSTED and no account data.
            if (!isTrustedPage()) {
                callbackError(message, CODE_UNTRUSTED, "not an app page");
                return;
            }
            AccountManager account = AccountManager.Holder.INSTANCE;
            // A signed-out user gives isLogin false and empty strings in every other field.
            LoginSession session = account.isLoggedIn() ? account.sessionHolder.session : null;
            callback(message, data("isLogin", session != null,
                    "userId", session == null ? "" : account.getUserId(),
                    "nickname", session == null ? "" : session.getDisplayName(),
                    "avatar", session == null || session.avatarUrl == null ? "" : session.avatarUrl,
                    "token", session == null ? "" : account.getLoginToken()));
        }
    }

    private final class LoginHandler extends Named {
        LoginHandler() {
            super("xlLogin");
        }

        @Override
        public void handle(JsMessage message, JsBridgeImpl bridge) {
            if (!isTrustedPage()) {
                callbackError(message, CODE_UNTRUSTED, "not an app page");
                return;
            }
            // A page that sends no "from" gets the one stored for its view.
            String from = params(message).optString("from", userData.from);
            AccountManager.Holder.INSTANCE.login(activity(), from, (success, errorCode, extra) -> {
                if (success) {
                    callback(message, data("success", true, "userId", AccountManager.Holder.INSTANCE.getUserId()));
                } else {
                    // An error code of 0 is replaced by CODE_FAILED so the page can tell the
                    // failure from a zero code.
                    callbackError(message, errorCode == 0 ? CODE_FAILED : errorCode, "login failed");
                }
            }, false);
        }
    }

    private final class InterceptBackHandler extends Named {
        InterceptBackHandler() {
            super("xlSetInterceptBackPressed");
        }

        @Override
        public void handle(JsMessage message, JsBridgeImpl bridge) {
            // A bare xlSetInterceptBackPressed with no "intercept" turns interception on; the page
            // must send false to turn it off.
            interceptBackPressed = params(message).optBoolean("intercept", true);
            callback(message, data("intercept", interceptBackPressed));
        }
    }

    private final class TransparentHandler extends Named {
        TransparentHandler() {
            super("xlSetTransparent");
        }

        @Override
        public void handle(JsMessage message, JsBridgeImpl bridge) {
            // Only a CustomWebView can reach the title bar; other hosts get CODE_UNSUPPORTED and
            // nothing changes.
            if (!(hostWebView instanceof CustomWebView)) {
                callbackError(message, CODE_UNSUPPORTED, "no title bar");
                return;
            }
            // No "transparent" param means transparent.
            boolean transparent = params(message).optBoolean("transparent", true);
            ((CustomWebView) hostWebView).setTransparent(transparent);
            callback(message, data("transparent", transparent));
        }
    }

    private final class TitleBarHeightHandler extends Named {
        TitleBarHeightHandler() {
            super("xlGetTitleBarHeight");
        }

        @Override
        public void handle(JsMessage message, JsBridgeImpl bridge) {
            // Hosts that are not a CustomWebView report height 0.
            int height = hostWebView instanceof CustomWebView ? ((CustomWebView) hostWebView).getTitleBarHeight() : 0;
            float density = hostWebView != null ? hostWebView.getResources().getDisplayMetrics().density : 1f;
            // heightDp is pixels over density, rounded: 144 px at density 3 gives 48.
            callback(message, data("height", height, "heightDp", Math.round(height / density)));
        }
    }

    /**
     * Not a Named handler because it answers three message names and branches on message.name.
     */
    private final class NativeAdHandler implements JsMessageHandler {
        @Override
        public boolean canHandle(String msgName) {
            return "xlIsShowBeforeRewardAd".equals(msgName) || "xlShowNativeAd".equals(msgName)
                    || "xlHideNativeAd".equals(msgName);
        }

        @Override
        public void handle(JsMessage message, JsBridgeImpl bridge) {
            BaseWebViewActivity activity = hostActivity();
            // The ad slot exists only in ImmersiveWebViewActivity; pages in any other screen get
            // CODE_UNSUPPORTED.
            if (!(activity instanceof ImmersiveWebViewActivity)) {
                callbackError(message, CODE_UNSUPPORTED, "no ad slot on this page");
                return;
            }
            JSONObject params = params(message);
            if ("xlIsShowBeforeRewardAd".equals(message.name)) {
                callback(message, data("show", ((ImmersiveWebViewActivity) activity).isShowBeforeRewardAd()));
            } else if ("xlShowNativeAd".equals(message.name)) {
                // Without a bottomMargin the slot sits at the bottom edge with margin 0.
                ImmersiveWebViewActivity.showNativeAd(params.optString("from"), params.optInt("bottomMargin", 0));
                callback(message, null);
            } else {
                ImmersiveWebViewActivity.hideNativeAd(params.optString("from"));
                callback(message, null);
            }
        }
    }

    private final class OpenUrlHandler extends Named {
        OpenUrlHandler() {
            super("xlOpenUrl");
        }

        @Override
        public void handle(JsMessage message, JsBridgeImpl bridge) {
            JSONObject params = params(message);
            String url = params.optString("url");
            // An Activity is preferred as the context to open from, with the bridge's context as
            // fallback; with neither, or with an empty url, the page gets CODE_BAD_PARAMS.
            Context host = activity() != null ? activity() : context;
            if (TextUtils.isEmpty(url) || host == null) {
                callbackError(message, CODE_BAD_PARAMS, "no url");
                return;
            }
            // Type 2 is used when none is given, and the view's "from" when the page sends none.
            UrlRouter.openUrlWithType(host, url, params.optString("title"), params.optInt("type", 2),
                    params.optString("from", userData.from));
            callback(message, null);
        }
    }

    private final class CoinChangedHandler extends Named {
        CoinChangedHandler() {
            super("xlCoinChanged");
        }

        @Override
        public void handle(JsMessage message, JsBridgeImpl bridge) {
            // No balanceChanged param counts as a change.
            CoinRewardTracker.sync(params(message).optBoolean("balanceChanged", true), false);
            callback(message, null);
        }
    }

    private final class ToastHandler extends Named {
        ToastHandler() {
            super("xlShowToast");
        }

        @Override
        public void handle(JsMessage message, JsBridgeImpl bridge) {
            String text = params(message).optString("text");
            // An empty text shows nothing, but the page is answered either way.
            if (!TextUtils.isEmpty(text) && hostWebView != null) {
                ToastUtils.showToast(hostWebView.getContext(), text, 0, 0);
            }
            callback(message, null);
        }
    }

    private final class CloseHandler extends Named {
        CloseHandler() {
            super("xlClose");
        }

        @Override
        public void handle(JsMessage message, JsBridgeImpl bridge) {
            // The answer goes out before finish so it is sent while the page is still open.
            callback(message, null);
            Activity activity = activity();
            // Both checks must pass: the view's context must be an Activity and the host must be a
            // CustomWebView with a host activity.
            if (activity != null && hostActivity() != null) {
                activity.finish();
            }
        }
    }
}
