/*
 * A browser view that wraps an inner WebView found among its inflated children, together with a
 * progress bar and an error panel. The constructors build the client wrappers, the listener lists
 * and a Handler. onFinishInflate then finds the child views, sets up cookies and WebSettings, and
 * attaches the wrappers and a JsBridge, so anything that touches webView only works after
 * inflation. Callers set their own clients with setWebChromeClient and setWebViewClient, and these
 * become the wrappers' delegates. Progress, title and icon events also go out to the registered
 * listeners. destroy stops the progress timer and blanks the page before the base teardown.
 */
package com.brinelin.clipstatusvideo.web.browser.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.network.NetworkUtils;
import app.basic.core.web.client.wrapper.WebChromeClientWrapper;
import app.basic.core.web.client.wrapper.WebViewClientWrapper;
import app.dorveria.UrlRouter;
import base.clip.app.web.custom.webview.UserDataStore;
import app.clip.web.browser.view.support.HandlerCallback;
import base.clip.app.web.custom.webview.JsBridge;
import app.clip.web.browser.view.support.ProgressHelper;
import app.clip.web.browser.view.support.ProgressTimerTask;
import base.clip.app.web.custom.webview.RetryClickListener;
import app.clip.web.browser.view.support.WebViewClientProxy;
import app.clip.web.browser.view.support.WebViewTouchListener;
import common.log.LogUtil;

import com.brinelin.clip.status.video.R;
import com.xl.basic.web.webview.core.WebViewCompat;
import com.xl.basic.xlui.widget.ErrorBlankView;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

public class BrowserWebView extends WebViewCompat {
    public static final String TAG = "BrowserWebView";
    /**
     * Built from this view in every constructor and used as the Handler's callback, so messages
     * posted to handler, such as what code 2 from hideErrorView, are handled there.
     */
    public Handler.Callback handlerCallback;
    public View.OnClickListener errorActionListener;
    public WebChromeClientWrapper chromeClientWrapper;
    public Handler handler;
    /**
     * Only setLoading changes this flag; this class never reads it to decide anything.
     */
    public boolean loading;
    public JsBridge jsBridge;

    public ProgressHelper progressHelper;

    @Nullable
    public ErrorBlankView errorView;
    public WebViewClientWrapper webViewClientWrapper;

    @Nullable
    public ProgressBar progressBar;
    /**
     * Cleared at the start of each loadUrl and by resetErrorOccurred, and set by markErrorOccurred
     * or setErrorOccurred, so it reflects errors since the last load.
     */
    public boolean errorOccurred;
    /**
     * The constructors create these as CopyOnWriteArrayList, so dispatch loops read a snapshot and
     * a listener can add or remove itself during a callback without a
     * ConcurrentModificationException.
     */
    public List<WebViewClientListener> webViewClientListeners;
    public List<WebChromeClientListener> webChromeClientListeners;

    @NonNull
    public final UserDataStore userDataStore;

    /**
     * Chrome wrapper that drives the progress bar and fans progress, icon and title events out to
     * the listeners. Each override calls super first, so the wrapped delegate sees the event
     * before the listeners.
     */
    private class ChromeClient extends WebChromeClientWrapper {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // With no progress bar bound, the helper is left alone but listeners are still
            // notified below.
            if (BrowserWebView.getProgressBar(BrowserWebView.this) != null) {
                ProgressHelper progressHelper = BrowserWebView.this.progressHelper;
                progressHelper.progress = newProgress;
                // Three bands: 100 or more completes the bar. From 90 to 99 the timer animation
                // stops and the real value is shown. Below 90 the simulated timer ticks are
                // started if they are not already running.
                if (newProgress >= 100) {
                    progressHelper.complete();
                } else {
                    if (newProgress >= 90) {
                        BrowserWebView.this.progressHelper.cancelProgressTask();
                        // Only moves forward. If the timer has already pushed the bar to 93 and
                        // the page reports 91, the bar stays at 93, but a report of 96 sets it to
                        // 96.
                        if (newProgress >= BrowserWebView.getProgressBar(BrowserWebView.this).getProgress()) {
                            BrowserWebView.getProgressBar(BrowserWebView.this).setProgress(newProgress);
                        }
                    } else {
                        ProgressHelper progressHelper2 = BrowserWebView.this.progressHelper;
                        // Starts a new timer task only when neither a progress task nor a complete
                        // task is running and the timer still exists. After destroy nulls the
                        // timer, late progress events schedule nothing.
                        if (progressHelper2.progressTask == null && progressHelper2.completeTask == null && progressHelper2.timer != null) {
                            progressHelper2.step = 0;
                            progressHelper2.progressTask = new ProgressTimerTask(progressHelper2);
                            // Zero delay, so the first tick runs at once and then repeats every
                            // interval.
                            progressHelper2.timer.schedule(progressHelper2.progressTask, 0L, progressHelper2.interval);
                        }
                    }
                }
            }
            if (BrowserWebView.getWebChromeClientListeners(BrowserWebView.this) != null) {
                Iterator it = BrowserWebView.getWebChromeClientListeners(BrowserWebView.this).iterator();
                while (it.hasNext()) {
                    ((WebChromeClientListener) it.next()).onProgressChanged2(view, newProgress);
                }
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
            if (BrowserWebView.getWebChromeClientListeners(BrowserWebView.this) != null) {
                Iterator it = BrowserWebView.getWebChromeClientListeners(BrowserWebView.this).iterator();
                while (it.hasNext()) {
                    ((WebChromeClientListener) it.next()).onReceivedIcon2(view, icon);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (BrowserWebView.getWebChromeClientListeners(BrowserWebView.this) != null) {
                Iterator it = BrowserWebView.getWebChromeClientListeners(BrowserWebView.this).iterator();
                while (it.hasNext()) {
                    ((WebChromeClientListener) it.next()).onReceivedTitle2(view, title);
                }
            }
        }

        /**
         * The callback argument is not stored; the wrapper's behaviour comes from its base class
         * and the delegate field.
         */
        public ChromeClient(HandlerCallback callback) {
        }
    }

    /** Chrome client that lets the delegate handle custom (full screen) views. */
    private class FullScreenChromeClient extends ChromeClient {
        @Override
        public void onHideCustomView() {
            WebChromeClient webChromeClient = this.delegate;
            if (webChromeClient != null) {
                webChromeClient.onHideCustomView();
            } else {
                super.onHideCustomView();
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            WebChromeClient webChromeClient = this.delegate;
            if (webChromeClient != null) {
                webChromeClient.onShowCustomView(view, callback);
            } else {
                super.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
            WebChromeClient webChromeClient = this.delegate;
            if (webChromeClient != null) {
                webChromeClient.onShowCustomView(view, requestedOrientation, callback);
            } else {
                super.onShowCustomView(view, requestedOrientation, callback);
            }
        }

        public FullScreenChromeClient(HandlerCallback callback) {
            super(null);
        }
    }

    /**
     * Callbacks fired after the wrapped delegate, one for each event, in the order listeners were
     * added.
     */
    public interface WebChromeClientListener {
        void onProgressChanged2(WebView view, int newProgress);

        void onReceivedIcon2(WebView view, Bitmap icon);

        void onReceivedTitle2(WebView view, String title);
    }

    public interface WebViewClientListener {
        void onPageFinished(WebView webView, String str);

        void onPageStarted(WebView webView, String str, Bitmap bitmap);
    }

    public final boolean isChromeWebDataUrl(String str) {
        // Case-insensitive match against a fixed data URL, so a null argument returns false rather
        // than throwing.
        return "data:text/html,chromewebdata".equalsIgnoreCase(str);
    }

    public static boolean isChromeWebData(BrowserWebView view, String url) {
        return view.isChromeWebDataUrl(url);
    }

    public static String appendUserAgent(String str) {
        // Starts from the existing user agent passed in and appends the suffix from a request that
        // UrlRouter builds with the "browser" key.
        StringBuilder builder = LogUtil.newBuilder(str);
        builder.append(UrlRouter.createRequestWithHeaders("browser").getUserAgentSuffix());
        return builder.toString();
    }

    private void setErrorOccurred(int errorCode) {
        this.errorOccurred = true;
    }

    /**
     * The error code is ignored; only the flag is set.
     */
    public static void markErrorOccurred(BrowserWebView view, int errorCode) {
        view.errorOccurred = true;
    }

    public static void resetErrorOccurred(BrowserWebView view) {
        view.errorOccurred = false;
    }

    public void addWebChromeClientListener(WebChromeClientListener webChromeClientListener) {
        // Null listeners and ones already in the list are ignored, so adding the same listener
        // twice still gives one callback per event.
        if (webChromeClientListener != null) {
            List<WebChromeClientListener> list = this.webChromeClientListeners;
            if (list != null && !list.contains(webChromeClientListener)) {
                this.webChromeClientListeners.add(webChromeClientListener);
            }
        }
    }

    public void addWebViewClientListener(WebViewClientListener webViewClientListener) {
        if (webViewClientListener != null) {
            List<WebViewClientListener> list = this.webViewClientListeners;
            if (list != null && !list.contains(webViewClientListener)) {
                this.webViewClientListeners.add(webViewClientListener);
            }
        }
    }

    public static void clearPageContent(BrowserWebView view) {
        // Empties the page body with script and passes no result callback, so the caller gets no
        // confirmation.
        view.evaluateJavascript("document.body.innerHTML=\"\";", null);
    }

    @Override
    public void destroy() {
        ProgressHelper progressHelper = this.progressHelper;
        progressHelper.handler.removeCallbacksAndMessages(null);
        progressHelper.cancelCompleteTask();
        progressHelper.cancelProgressTask();
        Timer timer = progressHelper.timer;
        if (timer != null) {
            timer.cancel();
            // Nulling the timer also stops onProgressChanged from scheduling new tasks on it.
            progressHelper.timer = null;
        }
        progressHelper.progressBar = null;
        if (this.webView != null) {
            // Blanks the page before the JsBridge is released and the base view is destroyed.
            loadUrl("about:blank");
        }
        getJsBridge().release();
        super.destroy();
    }

    public JsBridge getJsBridge() {
        return this.jsBridge;
    }

    @NonNull
    public UserDataStore getUserDataStore() {
        return this.userDataStore;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        // Returns the caller's delegate rather than the wrapper, so callers get back what they set
        // and not the internal proxy.
        return this.chromeClientWrapper.delegate;
    }

    @Override
    public WebViewClient getWebViewClient() {
        return this.webViewClientWrapper.getDelegate();
    }

    public static ProgressBar getProgressBar(BrowserWebView view) {
        return view.progressBar;
    }

    public static List<WebChromeClientListener> getWebChromeClientListeners(BrowserWebView view) {
        return view.webChromeClientListeners;
    }

    public static List<WebViewClientListener> getWebViewClientListeners(BrowserWebView view) {
        return view.webViewClientListeners;
    }

    public static void hideErrorBlankView(BrowserWebView view) {
        // ErrorBlankView is a RelativeLayout. It is hidden only if it exists and is currently
        // VISIBLE, so repeated calls do nothing.
        RelativeLayout relativeLayout = view.errorView;
        if (relativeLayout != null && relativeLayout.getVisibility() == View.VISIBLE) {
            view.errorView.setVisibility(View.GONE);
        }
    }

    public void hideErrorView() {
        // Debounces: any pending message 2 is dropped and a new one is posted 500 ms out. Calls at
        // 0 ms and 300 ms give a single message at 800 ms.
        if (this.handler.hasMessages(2)) {
            this.handler.removeMessages(2);
        }
        this.handler.sendEmptyMessageDelayed(2, 500L);
    }

    public boolean isErrorOccurred() {
        return this.errorOccurred;
    }

    public boolean isLoading() {
        return this.loading;
    }

    public boolean isSupportFullScreenVideo() {
        // The wrapper's runtime type is the only record of full screen support; there is no
        // separate flag.
        return this.chromeClientWrapper instanceof FullScreenChromeClient;
    }

    public boolean isTranscoderEnabled() {
        // Always false; setTranscoderEnabled does not change it.
        return false;
    }

    @Override
    public void loadUrl(String url) {
        String tag = TAG;
        String message = "loadUrl : " + url;
        // Resets the error flag before each load, so isErrorOccurred reports only errors from this
        // navigation onward.
        this.errorOccurred = false;
        super.loadUrl(url);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The three child ids must exist in the inflated layout; webView is used right away to set
        // the touch listener.
        this.errorView = (ErrorBlankView) findViewById(R.id.webview_error_view);
        this.progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);
        this.webView = (WebView) findViewById(R.id.webview);
        this.webView.setOnTouchListener(new WebViewTouchListener(this));
        // setProgressBar may already have created the helper before inflation; in that case only
        // the bar it drives is replaced.
        if (this.progressHelper == null) {
            this.progressHelper = new ProgressHelper(this.progressBar);
        } else {
            this.progressHelper.progressBar = this.progressBar;
        }
        WebView webView = this.webView;
        int i = Build.VERSION.SDK_INT;
        // Remote web content debugging is turned on only when the app is built debuggable.
        if ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Layout preview tools run in edit mode; the cookie, settings, client and bridge setup is
        // skipped there, so jsBridge stays unset in that mode.
        if (!isInEditMode()) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            CookieManager.getInstance().setAcceptCookie(true);
            WebSettings settings = webView.getSettings();
            settings.setUserAgentString(appendUserAgent(settings.getUserAgentString()));
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowContentAccess(true);
            settings.setDatabaseEnabled(true);
            // Database files go under the app's private "database" directory, opened with
            // MODE_PRIVATE.
            settings.setDatabasePath(getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
            settings.setLoadWithOverviewMode(true);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setAppCacheEnabled(true);
            settings.setAppCachePath(getContext().getApplicationContext().getCacheDir().getPath());
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            settings.setDisplayZoomControls(false);
            settings.setTextSize(WebSettings.TextSize.NORMAL);
            settings.setMediaPlaybackRequiresUserGesture(false);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            settings.setUseWideViewPort(true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // The wrappers, not raw clients, are attached, so progress tracking and listener
            // dispatch keep working whatever delegates are set later.
            webView.setWebChromeClient(this.chromeClientWrapper);
            webView.setWebViewClient(this.webViewClientWrapper);
            this.jsBridge = new JsBridge(getContext(), this);
            // Exposes the bridge object to page script under the name the bridge supplies.
            webView.addJavascriptInterface(this.jsBridge.bridgeInterface, this.jsBridge.getBridgeName());
            String tag = TAG;
            LogUtil.concat("Create WebView; ", webView);
        }
    }

    public void removeWebChromeClientListener(WebChromeClientListener webChromeClientListener) {
        // Null is ignored and removing a listener that is not in the list does nothing.
        if (webChromeClientListener != null) {
            List<WebChromeClientListener> list = this.webChromeClientListeners;
            if (list != null) {
                list.remove(webChromeClientListener);
            }
        }
    }

    public void removeWebViewClientListener(WebViewClientListener webViewClientListener) {
        if (webViewClientListener != null) {
            List<WebViewClientListener> list = this.webViewClientListeners;
            if (list != null) {
                list.remove(webViewClientListener);
            }
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setProgressBar(@Nullable ProgressBar progressBar) {
        // Safe to call before or after inflation; the helper is created once and later calls only
        // rebind its bar, and null unbinds it.
        this.progressBar = progressBar;
        if (this.progressHelper == null) {
            this.progressHelper = new ProgressHelper(this.progressBar);
        } else {
            this.progressHelper.progressBar = this.progressBar;
        }
    }

    public void setSupportFullScreenVideo(boolean supported) {
        // Before inflation there is no inner WebView to attach a client to, so the call is ignored
        // and the wrapper type does not change.
        if (this.webView == null) {
            return;
        }
        if (supported) {
            // Switches to the full screen wrapper only if it is not one already. The existing
            // delegate is carried over, so the caller's chrome client survives the swap.
            if (!(this.chromeClientWrapper instanceof FullScreenChromeClient)) {
                WebChromeClientWrapper wrapper = new FullScreenChromeClient(null);
                wrapper.delegate = this.chromeClientWrapper.delegate;
                this.chromeClientWrapper = wrapper;
                this.webView.setWebChromeClient(this.chromeClientWrapper);
                return;
            }
            return;
        }
        // Disabling goes back to a plain ChromeClient, again keeping the delegate. It does nothing
        // if full screen was not on.
        if (this.chromeClientWrapper instanceof FullScreenChromeClient) {
            WebChromeClientWrapper wrapper2 = new ChromeClient(null);
            wrapper2.delegate = this.chromeClientWrapper.delegate;
            this.chromeClientWrapper = wrapper2;
            this.webView.setWebChromeClient(this.chromeClientWrapper);
        }
    }

    public void setTranscoderEnabled(boolean enabled) {
    }

    @Override
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        WebChromeClientWrapper wrapper = this.chromeClientWrapper;
        // The wrapper object stays the same and only its delegate changes, so progress and
        // listener dispatch go on through it.
        wrapper.delegate = webChromeClient;
        super.setWebChromeClient(wrapper);
    }

    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        WebViewClientWrapper wrapper = this.webViewClientWrapper;
        wrapper.delegate = webViewClient;
        super.setWebViewClient(wrapper);
    }

    public void showErrorView() {
        // Before inflation there is no error panel, and the call returns without touching the
        // handler.
        if (this.errorView == null) {
            return;
        }
        // Drops a pending delayed message 2 from hideErrorView so that it is not handled after
        // this show.
        if (this.handler.hasMessages(2)) {
            this.handler.removeMessages(2);
        }
        // Offline gives the invalid-network content with a visible action button; otherwise the
        // text type with the cannot-open message and tip is used. Both send the action to
        // errorActionListener.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setErrorContentInvalidNetwork();
            this.errorView.setActionButtonVisibility(View.VISIBLE);
            this.errorView.setActionButtonListener(this.errorActionListener);
            return;
        }
        this.errorView.setBlankViewType(ErrorBlankView.BLANK_VIEW_TYPE_TEXT);
        this.errorView.setErrorContent(0, R.string.browser_page_error_cannot_open, R.string.browser_page_error_tip);
        this.errorView.setVisibility(View.VISIBLE);
        this.errorView.setActionButtonListener(this.errorActionListener);
    }

    /**
     * All four constructors run the same initialisation, and a new field must be set up in each of
     * them. The Handler is built without an explicit Looper, so it binds to the constructing
     * thread's Looper.
     */
    public BrowserWebView(@NonNull Context context) {
        super(context);
        this.webViewClientListeners = new CopyOnWriteArrayList<>();
        this.webChromeClientListeners = new CopyOnWriteArrayList<>();
        this.errorOccurred = false;
        this.userDataStore = new UserDataStore();
        this.handlerCallback = new HandlerCallback(this);
        this.handler = new Handler(this.handlerCallback);
        this.loading = false;
        this.chromeClientWrapper = new ChromeClient(null);
        // Listener for the error panel's action button; showErrorView attaches it in both of its
        // branches.
        this.errorActionListener = new RetryClickListener(this);
        // The view client proxy receives this view when it is built; setWebViewClient later stores
        // the caller's client as its delegate.
        this.webViewClientWrapper = new WebViewClientProxy(this);
    }

    public BrowserWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.webViewClientListeners = new CopyOnWriteArrayList<>();
        this.webChromeClientListeners = new CopyOnWriteArrayList<>();
        this.errorOccurred = false;
        this.userDataStore = new UserDataStore();
        this.handlerCallback = new HandlerCallback(this);
        this.handler = new Handler(this.handlerCallback);
        this.loading = false;
        this.chromeClientWrapper = new ChromeClient(null);
        this.errorActionListener = new RetryClickListener(this);
        this.webViewClientWrapper = new WebViewClientProxy(this);
    }

    public BrowserWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.webViewClientListeners = new CopyOnWriteArrayList<>();
        this.webChromeClientListeners = new CopyOnWriteArrayList<>();
        this.errorOccurred = false;
        this.userDataStore = new UserDataStore();
        this.handlerCallback = new HandlerCallback(this);
        this.handler = new Handler(this.handlerCallback);
        this.loading = false;
        this.chromeClientWrapper = new ChromeClient(null);
        this.errorActionListener = new RetryClickListener(this);
        this.webViewClientWrapper = new WebViewClientProxy(this);
    }

    @RequiresApi(api = 21)
    public BrowserWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.webViewClientListeners = new CopyOnWriteArrayList<>();
        this.webChromeClientListeners = new CopyOnWriteArrayList<>();
        this.errorOccurred = false;
        this.userDataStore = new UserDataStore();
        this.handlerCallback = new HandlerCallback(this);
        this.handler = new Handler(this.handlerCallback);
        this.loading = false;
        this.chromeClientWrapper = new ChromeClient(null);
        this.errorActionListener = new RetryClickListener(this);
        this.webViewClientWrapper = new WebViewClientProxy(this);
    }
}
