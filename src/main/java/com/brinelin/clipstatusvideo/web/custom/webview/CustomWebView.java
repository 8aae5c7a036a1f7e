/*
 * Wraps an inner WebView, inflated from its own layout beside an error view, and sets up cookies,
 * settings, the JS bridge, downloads and client wrappers when constructed. Chrome and web clients
 * set from outside are stored as delegates in wrapper objects, so the inner view keeps the
 * wrappers and the getters return the delegates. Non-script loads reset pageLoaded2 and schedule
 * message 2 on a handler dispatching to HandlerCallbackImpl; showErrorView cancels that message
 * and shows a network or generic error. Teardown has two steps: destroy detaches the bridge and
 * moves the inner view to innerWebView, and destroyInnerWebView later destroys and unparents it.
 * Transparency and title-bar height go to the host activity or CoinFragment when immersive.
 */
package com.brinelin.clipstatusvideo.web.custom.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import app.dorveria.UrlRouter;
import base.clip.app.web.custom.CoinFragment;
import base.clip.app.web.custom.webview.DelayedDestroyTask;
import base.clip.app.web.custom.webview.DownloadHandler;
import base.clip.app.web.custom.webview.HandlerCallbackImpl;
import base.clip.app.web.custom.webview.JsBridge;
import base.clip.app.web.custom.webview.PageWebClient;
import base.clip.app.web.custom.webview.RetryClickListener;
import base.clip.app.web.custom.webview.UserDataStore;
import app.network.NetworkUtils;
import base.lib.basic.web.webview.client.ChromeClientWrapper;
import base.lib.basic.web.webview.client.WebClientWrapper;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.web.custom.BaseWebViewActivity;
import com.xl.basic.web.jsbridge.JsBridgeInterface;
import com.xl.basic.web.webview.core.WebViewCompat;
import com.xl.basic.xlui.widget.ErrorBlankView;

/**
 * 自定义包装的 WebView
 */
public class CustomWebView extends WebViewCompat {

    public ErrorBlankView errorBlankView;
    public ChromeClientWrapper chromeClient;
    public WebClientWrapper clientWrapper;
    /**
     * Created in initViews with this view; showErrorView binds retryClickListener to the error
     * view's action button.
     */
    public DownloadListener downloadListener;
    public View.OnClickListener retryClickListener;
    /**
     * Set by the host; setTransparent and getTitleBarHeight check the activity first, then the
     * fragment.
     */
    public BaseWebViewActivity hostActivity;
    public CoinFragment immersiveFragment;
    public JsBridge jsBridge;
    /**
     * Holds the inner view from destroy until destroyInnerWebView clears it; null at any other
     * time.
     */
    public WebView innerWebView;
    /**
     * Cleared by loadUrl for non-script URLs and set through updatePageLoaded.
     */
    public boolean pageLoaded2 = false;

    @NonNull
    public final UserDataStore userDataStore = new UserDataStore();

    /**
     * The handler is built in a field initializer, so it uses the looper of the thread that
     * constructs the view and dispatches to HandlerCallbackImpl; message code 2 is the only one
     * used in this class.
     */
    public Handler.Callback handlerCallback = new HandlerCallbackImpl(this);

    public Handler handler = new Handler(handlerCallback);

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CustomWebView(Context context) {
        super(context);
        initViews(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Called by every constructor. The wrappers are created before inflation so they exist when
     * installed below; inflating with attachToRoot true adds the layout to this view and returns
     * this view, so the lookups search it.
     */
    public final void initViews(Context context) {
        chromeClient = new ChromeClientWrapper();
        clientWrapper = new PageWebClient(this);
        downloadListener = new DownloadHandler(this);
        retryClickListener = new RetryClickListener(this);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_webview, this, true);
        errorBlankView = view.findViewById(R.id.error_blank_layout);
        // Assigns the inherited webView field; the local variable below shadows it for the setup
        // calls.
        webView = view.findViewById(R.id.custom_webview);

        WebView webView = this.webView;

        // WebView 本地调试（仅限 debuggable 包）
        if ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // All cookie, settings, client and bridge setup is skipped in the layout editor, so
        // previews only inflate the layout and jsBridge stays null there.
        if (!isInEditMode()) {
            //  为 WebView 启用 cookie
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            CookieManager.getInstance().setAcceptCookie(true);
            WebSettings settings = webView.getSettings();
            // 设置 user-agent
            settings.setUserAgentString(appendUserAgent(settings.getUserAgentString()));
            // 允许 JavaScript 执行
            settings.setJavaScriptEnabled(true);
            // 开启 DOM storage 功能
            settings.setDomStorageEnabled(true);
            // 开启数据库存储
            settings.setDatabaseEnabled(true);
            // file URL 页面遵循同源策略，不允许跨域访问
            settings.setAllowUniversalAccessFromFileURLs(false);
            // 设置访问 file system
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(false);
            // 允许 Content URL access，它允许 WebView 从安装在系统中的 content provider 里加载内容。
            settings.setAllowContentAccess(true);
            // 设置数据库的存储路径
            settings.setDatabasePath(getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
            // WebView布局刚开始是 100% 比例
            settings.setLoadWithOverviewMode(true);
            // Set render priority
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // 不阻止加载网络图片
            settings.setBlockNetworkImage(false);
            // 启用应用程序缓存API
            settings.setAppCacheEnabled(true);
            // 设置缓存路径
            settings.setAppCachePath(getContext().getApplicationContext().getCacheDir().getPath());
            // 设置WebView的默认字符编码
            settings.setDefaultTextEncodingName("UTF-8");
            // 禁用缩放及缩放控件
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            settings.setDisplayZoomControls(false);
            // 网页文字使用 NORMAL 大小
            settings.setTextSize(WebSettings.TextSize.NORMAL);
            // 媒体播放不需要用户手势
            settings.setMediaPlaybackRequiresUserGesture(false);
            // 支持https网络加载混合模式
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // 设置视口
            webView.getSettings().setUseWideViewPort(true);

            // The wrappers are installed on the inner view directly; later setWebChromeClient and
            // setWebViewClient calls swap their delegates rather than the installed objects.
            webView.setWebChromeClient(chromeClient);
            webView.setWebViewClient(clientWrapper);
            attachJsBridge(webView);
            webView.setDownloadListener(downloadListener);
        }
    }

    /**
     * Each call replaces jsBridge with a new instance and registers its bridgeInterface on the
     * given view under the name the bridge reports.
     */
    public void attachJsBridge(WebView view) {
        jsBridge = new JsBridge(getContext(), this);
        JsBridgeInterface bridgeInterface = jsBridge.bridgeInterface;
        String jsBridgeName = jsBridge.getBridgeName();
        view.addJavascriptInterface(bridgeInterface, jsBridgeName);
    }

    public interface OnPageFinishListener {
    }

    /**
     * 追加定制浏览器标识
     *
     * @param userAgentString System user-agent.
     * @return 定制的浏览器标识.
     */
    public static String appendUserAgent(String userAgentString) {
        // Example: a system agent string S becomes S followed at once by the suffix from the
        // "custom" request headers; no separator is added here.
        return userAgentString + UrlRouter.createRequestWithHeaders("custom").getUserAgentSuffix();
    }

    /**
     * Must be called when your app is being destroyed.
     * Sets all {@link WebView} members to null.
     */
    @Override
    public void destroy() {
        // Order matters: the bridge is marked destroyed, its main and extra interfaces are
        // detached, pending callbacks and handler messages are dropped, and only then are its
        // references to this view and the context cut.
        if (jsBridge != null) {
            jsBridge.destroyed = true;
            if (jsBridge.bridgeInterface != null) {
                jsBridge.bridgeInterface.detach();
            }
            if (!jsBridge.interfaceMap.isEmpty()) {
                for (String key : jsBridge.interfaceMap.keySet()) {
                    JsBridgeInterface jsBridgeInterface = jsBridge.interfaceMap.get(key);
                    if (jsBridgeInterface != null) {
                        jsBridgeInterface.detach();
                    }
                }
                jsBridge.interfaceMap.clear();
            }
            jsBridge.clearJsCallbacks();
            jsBridge.pendingCallbacks.clear();
            jsBridge.handler.removeCallbacksAndMessages(null);
            jsBridge.hostWebView = null;
            jsBridge.context = null;
            jsBridge = null;
        }
        // The inner view stops loading and moves to innerWebView; with the field null, refresh and
        // full-screen changes do nothing. destroyInnerWebView, reached through releaseWebView or
        // onDetachedFromWindow, destroys it later, and a DelayedDestroyTask is posted 500 ms
        // ahead.
        if (this.webView != null) {
            this.webView.stopLoading();
            WebView webView = innerWebView = this.webView;
            webView.removeJavascriptInterface("XLJSWebViewBridge");
            this.webView = null;
            postDelayed(new DelayedDestroyTask(this), 500);
        }
        super.destroy();
    }

    /**
     * 释放内部 WebView 实例
     */
    public static void releaseWebView(CustomWebView customWebView) {
        customWebView.destroyInnerWebView();
    }

    /**
     * The view is destroyed before it is removed from its parent; any exception is swallowed and
     * innerWebView is cleared in finally, so a second call does nothing.
     */
    public final void destroyInnerWebView() {
        if (innerWebView != null) {
            try {
                innerWebView.destroy();
                ViewParent viewGroup = innerWebView.getParent();
                if (viewGroup != null) {
                    ((ViewGroup) viewGroup).removeView(innerWebView);
                }
            } catch (Throwable ignore) {
            } finally {
                innerWebView = null;
            }
        }
    }

    // -----------------------------------------------------------------
    // 事件触发 & 事件消费
    // -----------------------------------------------------------------

    public void refresh() {
        // Does nothing after destroy, since webView is null from then on.
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void loadUrl(String url) {
        // javascript: URLs run script in the current page, so load state and error view are left
        // as they are; other URLs reset pageLoaded2 and call hideErrorView first. A null url
        // throws here.
        if (url.startsWith("javascript:")) {
            super.loadUrl(url);
        } else {
            pageLoaded2 = false;
            hideErrorView();
            super.loadUrl(url);
        }
    }

    /**
     * WebView 占位方法；
     *
     * @param customWebView CustomWebView
     */
    public static void placeholderHook(CustomWebView customWebView) {

    }

    /**
     * 设置是否已经加载完成
     *
     * @param customWebView CustomWebView
     * @param pageLoaded2   是否已经加载完成
     * @return 设置的值
     */
    public static boolean updatePageLoaded(CustomWebView customWebView, boolean pageLoaded2) {
        // Returns the value passed in, so a caller can set and test in one expression.
        customWebView.pageLoaded2 = pageLoaded2;
        return pageLoaded2;
    }

    /**
     * 是否已经加载完成
     *
     * @param customWebView CustomWebView
     */
    public static boolean hasPageLoaded(CustomWebView customWebView) {
        return customWebView.pageLoaded2;
    }

    /**
     * 执行等待中的 JavaScript
     *
     * @param errorWebView CustomWebView
     */
    public static void dismissErrorState(CustomWebView errorWebView) {
        // Only flushes pending JavaScript; the error view is not touched here.
        errorWebView.flushPendingJavascript();
    }

    /**
     * 隐藏 ErrorBlankView
     *
     * @param customWebView CustomWebView
     */
    public static void hideErrorBlankView(CustomWebView customWebView) {
        ErrorBlankView errorBlankView = customWebView.errorBlankView;
        // Hides the view at once, unlike hideErrorView, which only schedules message 2.
        if (errorBlankView.getVisibility() == VISIBLE) {
            errorBlankView.setVisibility(GONE);
        }
    }

    /**
     * 加载触发的 URI；
     *
     * @param uri URI
     */
    public final void onUrlHook(String uri) {
    }

    /**
     * 转发给 onUrlHook
     *
     * @param customWebView CustomWebView
     * @param url           URL
     */
    public static void forwardUrlHook(CustomWebView customWebView, String url) {
        customWebView.onUrlHook(url);
    }

    /**
     * 页面加载完成后清空页面内容；
     */
    public static void clearPageContent(CustomWebView customWebView) {
        // Empties the body only once isPageLoaded reports true; the result callback is null, so
        // nothing waits for the script.
        if (customWebView.isPageLoaded()) {
            customWebView.evaluateJavascript("document.body.innerHTML=\"\";", null);
        }
    }

    /**
     * 显示 ErrorBlankView
     */
    public void showErrorView() {
        // 没有 ErrorBlankView 时不处理
        if (errorBlankView == null) return;

        // 清空当前正在等待的消息
        if (handler.hasMessages(2)) {
            // A message 2 still pending from hideErrorView is removed so it cannot arrive after
            // the error view is shown.
            handler.removeMessages(2);
        }
        // 检查网络状态
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            // No network: the offline message with a visible retry button. Otherwise a text-type
            // error with the cannot-open and tip strings; that branch does not change the button's
            // visibility, only its listener.
            errorBlankView.setVisibility(VISIBLE);
            errorBlankView.setErrorContentInvalidNetwork();
            errorBlankView.setActionButtonVisibility(VISIBLE);
            errorBlankView.setActionButtonListener(retryClickListener);
        } else {
            errorBlankView.setBlankViewType(ErrorBlankView.BLANK_VIEW_TYPE_TEXT);
            errorBlankView.setErrorContent(0,
                    R.string.browser_page_error_cannot_open, R.string.browser_page_error_tip);
            errorBlankView.setVisibility(VISIBLE);
            errorBlankView.setActionButtonListener(retryClickListener);
        }
    }

    /**
     * 隐藏 ErrorBlankView
     */
    public void hideErrorView() {
        // 清空当前正在等待的消息
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        // Each call restarts the 500 ms delay, so several loads within that time leave a single
        // pending message.
        handler.sendEmptyMessageDelayed(2, 500);
    }

    /**
     * 设置 WebViewActivity.
     *
     * @param hostActivity WebViewActivity.
     */
    public void setWebViewActivity(BaseWebViewActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public void setImmersiveWebViewFragment(CoinFragment immersiveFragment) {
        this.immersiveFragment = immersiveFragment;
    }

    /**
     * 设置透明
     *
     * @param transparent 是否透明
     */
    public void setTransparent(boolean transparent) {
        // The activity and the fragment are checked separately, so both receive the call when both
        // are set and immersive.
        if (hostActivity != null && hostActivity.isImmersive()) {
            hostActivity.setTransparent(transparent);
        }
        if (immersiveFragment != null && immersiveFragment.immersive) {
            immersiveFragment.setTransparent(transparent);
        }
    }

    /**
     * 设置来源
     *
     * @param from 来源
     */
    public void setFrom(String from) {
        // userDataStore is final and non-null, so from and extraData need no null checks.
        getUserDataStore().from = from;
    }

    /**
     * 获取来源
     */
    public String getFrom() {
        return getUserDataStore().from;
    }

    public void setExtraData(String extraData) {
        getUserDataStore().extraData = extraData;
    }

    public String getExtraData() {
        return getUserDataStore().extraData;
    }

    public JsBridge getJsBridge() {
        return jsBridge;
    }

    /**
     * 获取在线浏览器用户自定义数据
     */
    @NonNull
    public UserDataStore getUserDataStore() {
        return userDataStore;
    }

    public void setOnPageFinish(OnPageFinishListener onPageFinishListener) {
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        // Returns the delegate, not the wrapper actually installed on the view.
        return chromeClient.delegate;
    }

    @Override
    public WebViewClient getWebViewClient() {
        return clientWrapper.getDelegate();
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // The client becomes the delegate of the current wrapper, and the wrapper is installed
        // again through the superclass, so the view keeps holding the wrapper.
        chromeClient.delegate = client;
        super.setWebChromeClient(chromeClient);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        clientWrapper.delegate = client;
        super.setWebViewClient(clientWrapper);
    }

    public boolean isSupportFullScreenVideo() {
        // True only after setSupportFullScreenVideo(true) has swapped in the full-screen wrapper.
        return chromeClient instanceof FullScreenChromeClient;
    }

    /**
     * 支持全屏的 Chrome 客户端包装
     */
    private class FullScreenChromeClient extends ChromeClientWrapper {

        @Override
        public void onHideCustomView() {
            // Each custom-view callback goes to the delegate when one is set, else to the base
            // wrapper's own handling.
            if (delegate != null) {
                delegate.onHideCustomView();
            } else {
                super.onHideCustomView();
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (delegate != null) {
                delegate.onShowCustomView(view, callback);
            } else {
                super.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            if (delegate != null) {
                delegate.onShowCustomView(view, requestedOrientation, callback);
            } else {
                super.onShowCustomView(view, requestedOrientation, callback);
            }
        }
    }

    /**
     * The wrapper type is swapped only when it actually changes, and the delegate carries over.
     * Example: true on a plain wrapper installs a FullScreenChromeClient holding the same
     * delegate; a second true does nothing. After destroy webView is null and nothing changes.
     */
    public void setSupportFullScreenVideo(boolean fullscreen) {
        if (webView == null) {
            return;
        }

        if (fullscreen) {
            if (!(chromeClient instanceof FullScreenChromeClient)) {
                ChromeClientWrapper subChromeClient = new FullScreenChromeClient();
                subChromeClient.delegate = chromeClient.delegate;
                chromeClient = subChromeClient;
                webView.setWebChromeClient(chromeClient);
            }
        } else {
            if (chromeClient instanceof FullScreenChromeClient) {
                ChromeClientWrapper subChromeClient = new ChromeClientWrapper();
                subChromeClient.delegate = chromeClient.delegate;
                chromeClient = subChromeClient;
                webView.setWebChromeClient(chromeClient);
            }
        }
    }

    /**
     * 获取 TitleBarHeight 高度
     */
    public int getTitleBarHeight() {
        // The activity wins over the fragment; 0 when neither is set and immersive.
        if (hostActivity != null && hostActivity.isImmersive()) {
            return hostActivity.getTitleBarHeight();
        } else if (immersiveFragment != null && immersiveFragment.immersive) {
            return immersiveFragment.getTitleBarHeight();
        }
        return 0;
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaching destroys any inner view kept by destroy before the superclass handles the
        // detachment.
        destroyInnerWebView();
        super.onDetachedFromWindow();
    }
}
