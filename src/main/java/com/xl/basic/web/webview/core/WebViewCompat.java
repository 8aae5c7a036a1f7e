/*
 * A FrameLayout that holds an optional WebView, given through setWebView, and forwards most
 * WebView calls to it. With no view set it answers false, 0, null or an empty array, and
 * version-gated calls do nothing on older releases. Scripts sent through the checked
 * evaluateJavascript overloads are queued in pendingJavascript while pageLoaded is false; the
 * owner must call setPageLoaded(true) and then flushPendingJavascript to run them. onPause,
 * onResume and registerVisibleChangeJsListener track a visible flag and, when a
 * VisibleChangeListener is registered, push a "visible" or "hidden" state to the page as a script.
 */
package com.xl.basic.web.webview.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import shared.basic.core.web.bridge.VisibleChangeListener;
import shared.basic.core.web.view.impl.PendingJavascript;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebViewCompat extends FrameLayout {
    public static final String TAG = "WebViewCompat";

    /**
     * These static helpers forward straight to the matching WebView statics and need no instance.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void clearClientCertPreferences(Runnable onCleared) {
        WebView.clearClientCertPreferences(onCleared);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void enableSlowWholeDocumentDraw() {
        WebView.enableSlowWholeDocumentDraw();
    }

    public static String findAddress(String string) {
        return WebView.findAddress(string);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static PackageInfo getCurrentWebViewPackage() {
        return WebView.getCurrentWebViewPackage();
    }

    /**
     * Does nothing below KitKat.
     */
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }

    /**
     * Nullable target of the forwarded calls; forwarding methods check it for null before each
     * use.
     */
    @Nullable
    public WebView webView;

    /**
     * Scripts waiting for the page to load; filled by evaluateJavascript while pageLoaded is false
     * and emptied only by flushPendingJavascript.
     */
    public List<PendingJavascript> pendingJavascript = new ArrayList<>();
    /**
     * Starts false and changes only through setPageLoaded; nothing in this class sets it to true.
     */
    public boolean pageLoaded = false;

    public WebViewCompat(@NonNull Context context) {
        super(context);
    }

    public WebViewCompat(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewCompat(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebViewCompat(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only stores the reference; the view is not added as a child here, though destroy later
     * removes it from this layout.
     */
    public final void setWebView(@Nullable WebView view) {
        webView = view;
    }

    @Nullable
    public final WebView getWebView() {
        return webView;
    }

    /**
     * Call after setPageLoaded(true). Each script goes back through the checked
     * evaluateJavascript, so with pageLoaded still false every entry is queued again: two queued
     * scripts are copied, the list is cleared, and both are re-added, leaving two.
     */
    public void flushPendingJavascript() {
        if (!pendingJavascript.isEmpty()) {
            // Iterating a copy lets evaluateJavascript add to pendingJavascript during the loop
            // without a ConcurrentModificationException.
            List<PendingJavascript> copy = new ArrayList<>(pendingJavascript);
            pendingJavascript.clear();
            for (PendingJavascript pj : copy) {
                if (pj != null) {
                    evaluateJavascript(pj.script, pj.callback);
                }
            }
        }
    }

    /**
     * Ignored when no view is set; the interface is then not attached, even if a view is set
     * later.
     */
    public void addJavascriptInterface(Object interfaceObject, String name) {
        if (webView != null) {
            webView.addJavascriptInterface(interfaceObject, name);
        }
    }

    public boolean canGoBack() {
        // False when no view is set; the other boolean getters follow the same pattern.
        return webView != null && webView.canGoBack();
    }

    public boolean canGoBackOrForward(int steps) {
        return webView != null && webView.canGoBackOrForward(steps);
    }

    public boolean canGoForward() {
        return webView != null && webView.canGoForward();
    }

    @Deprecated
    public boolean canZoomIn() {
        return webView != null && webView.canZoomIn();
    }

    @Deprecated
    public boolean canZoomOut() {
        return webView != null && webView.canZoomOut();
    }

    @Deprecated
    public Picture capturePicture() {
        // Null when no view is set; the other object-returning calls do the same.
        return webView != null ? webView.capturePicture() : null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        return webView != null ? webView.createPrintDocumentAdapter(documentName) : null;
    }

    @Deprecated
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public PrintDocumentAdapter createPrintDocumentAdapter() {
        return webView != null ? webView.createPrintDocumentAdapter() : null;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public WebMessagePort[] createWebMessageChannel() {
        // Returns an empty array instead of null when no view is set.
        return webView != null ? webView.createWebMessageChannel() : new WebMessagePort[0];
    }

    public void clearCache(boolean includeDiskFiles) {
        if (webView != null) {
            webView.clearCache(includeDiskFiles);
        }
    }

    public void clearFormData() {
        if (webView != null) {
            webView.clearFormData();
        }
    }

    public void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    public void clearMatches() {
        if (webView != null) {
            webView.clearMatches();
        }
    }

    public void clearSslPreferences() {
        if (webView != null) {
            webView.clearSslPreferences();
        }
    }

    @Deprecated
    public void clearView() {
        if (webView != null) {
            webView.clearView();
        }
    }

    public WebBackForwardList copyBackForwardList() {
        return webView != null ? webView.copyBackForwardList() : null;
    }

    /**
     * Detaches the view from this layout before clearing its children and destroying it; does
     * nothing when no view is set.
     */
    public void destroy() {
        if (webView != null) {
            removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    public void documentHasImages(Message response) {
        if (webView != null) {
            webView.documentHasImages(response);
        }
    }

    /**
     * Queues the script until the page is loaded, unless skipCheck is set.
     */
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback, boolean skipCheck) {
        // With skipCheck false and the page not loaded, the script and its callback are queued,
        // and the callback is not called until a later flush runs the script.
        if (!skipCheck && !isPageLoaded()) {
            pendingJavascript.add(new PendingJavascript(script, resultCallback));
            return;
        }
        // Past the check, a missing view, a release below KitKat or a thrown error each drop the
        // script without calling resultCallback.
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    webView.evaluateJavascript(script, resultCallback);
                } catch (Throwable t) {
                    // ignored
                }
            }
        }
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // Always goes through the page-loaded check.
        evaluateJavascript(script, resultCallback, false);
    }

    /**
     * Runs at once with no page-loaded check and no callback; empty or null scripts and a missing
     * view are ignored.
     */
    public void evaluateJavascript(String script) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (TextUtils.isEmpty(script)) {
                return;
            }
            webView.evaluateJavascript(script, null);
        }
    }

    public void flingScroll(int vx, int vy) {
        if (webView != null) {
            webView.flingScroll(vx, vy);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean getRendererPriorityWaivedWhenNotVisible() {
        return webView != null && webView.getRendererPriorityWaivedWhenNotVisible();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public int getRendererRequestedPriority() {
        // 0 when no view is set; getContentHeight, getProgress and getScale follow the same rule.
        return webView != null ? webView.getRendererRequestedPriority() : 0;
    }

    @ViewDebug.ExportedProperty(category = "webview")
    public int getContentHeight() {
        return webView != null ? webView.getContentHeight() : 0;
    }

    public Bitmap getFavicon() {
        return webView != null ? webView.getFavicon() : null;
    }

    public WebView.HitTestResult getHitTestResult() {
        return webView != null ? webView.getHitTestResult() : null;
    }

    @ViewDebug.ExportedProperty(category = "webview")
    public String getOriginalUrl() {
        return webView != null ? webView.getOriginalUrl() : null;
    }

    public int getProgress() {
        return webView != null ? webView.getProgress() : 0;
    }

    public float getScale() {
        return webView != null ? webView.getScale() : 0;
    }

    public WebSettings getSettings() {
        return webView != null ? webView.getSettings() : null;
    }

    @ViewDebug.ExportedProperty(category = "webview")
    public String getTitle() {
        return webView != null ? webView.getTitle() : null;
    }

    @ViewDebug.ExportedProperty(category = "webview")
    public String getUrl() {
        return webView != null ? webView.getUrl() : null;
    }

    public WebChromeClient getWebChromeClient() {
        // Null below API 26 even with a view set, as the platform getter only exists from that
        // level.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && webView != null ? webView.getWebChromeClient() : null;
    }

    public WebViewClient getWebViewClient() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && webView != null ? webView.getWebViewClient() : null;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public void goBackOrForward(int steps) {
        if (webView != null) {
            webView.goBackOrForward(steps);
        }
    }

    public void goForward() {
        if (webView != null) {
            webView.goForward();
        }
    }

    public void invokeZoomPicker() {
        if (webView != null) {
            webView.invokeZoomPicker();
        }
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    public boolean isPrivateBrowsingEnabled() {
        return webView != null && webView.isPrivateBrowsingEnabled();
    }

    public void loadData(String data, String mimeType, String encoding) {
        if (webView != null) {
            webView.loadData(data, mimeType, encoding);
        }
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (webView != null) {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * Empty URLs and a missing view are ignored; "javascript:" URLs are run as scripts, bypassing
     * the pending queue.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (webView == null) {
            return;
        }
        if (url.startsWith("javascript:")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // For example "javascript:foo()" yields "foo()", while a bare "javascript:" yields
                // an empty script and nothing runs. Below KitKat such URLs are dropped.
                String script = url.substring("javascript:".length());
                if (TextUtils.isEmpty(script)) {
                    return;
                }
                webView.evaluateJavascript(script, null);
            }
        } else {
            try {
                // A NullPointerException thrown by the platform load is swallowed.
                webView.loadUrl(url);
            } catch (NullPointerException ignored) {
                // ignored
            }
        }
    }

    /**
     * Unlike the one-argument form, this passes the URL through with no empty check and no
     * "javascript:" handling.
     */
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (webView != null) {
            webView.loadUrl(url, additionalHttpHeaders);
        }
    }

    public void onPause() {
        // The flag changes even with no view set, but the page is told only when a view exists.
        // The notice goes through the checked evaluateJavascript, so it is queued until the page
        // loads.
        visible = false;
        if (webView != null) {
            webView.onPause();
            // notify web page
            notifyVisibleChangeToWebPage(false);
        }
    }

    public void onResume() {
        // Mirror of onPause, with visible set to true.
        visible = true;
        if (webView != null) {
            webView.onResume();
            // notify web page
            notifyVisibleChangeToWebPage(true);
        }
    }

    public boolean pageDown(boolean bottom) {
        return webView != null && webView.pageDown(bottom);
    }

    public boolean pageUp(boolean top) {
        return webView != null && webView.pageUp(top);
    }

    public void pauseTimers() {
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    public void postUrl(String url, byte[] postData) {
        if (webView != null) {
            webView.postUrl(url, postData);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void postVisualStateCallback(long requestId, WebView.VisualStateCallback callback) {
        if (webView != null) {
            webView.postVisualStateCallback(requestId, callback);
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    public void postWebMessage(WebMessage message, Uri targetOrigin) {
        if (webView != null) {
            webView.postWebMessage(message, targetOrigin);
        }
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void removeJavascriptInterface(String name) {
        if (webView != null) {
            webView.removeJavascriptInterface(name);
        }
    }

    /**
     * Requests the anchor or image element URL at the last tapped point.
     */
    public void requestFocusNodeHref(Message hrefMsg) {
        if (webView != null) {
            webView.requestFocusNodeHref(hrefMsg);
        }
    }

    /**
     * Requests the URL of the image last touched by the user.
     */
    public void requestImageRef(Message msg) {
        if (webView != null) {
            webView.requestImageRef(msg);
        }
    }

    /**
     * Returns null without a view, so the state in inState is not applied.
     */
    public WebBackForwardList restoreState(Bundle inState) {
        return webView != null ? webView.restoreState(inState) : null;
    }

    public void resumeTimers() {
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    public WebBackForwardList saveState(Bundle outState) {
        return webView != null ? webView.saveState(outState) : null;
    }

    public void saveWebArchive(String filename) {
        if (webView != null) {
            webView.saveWebArchive(filename);
        }
    }

    public void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
        if (webView != null) {
            webView.saveWebArchive(basename, autoname, callback);
        }
    }

    public void setDownloadListener(DownloadListener listener) {
        if (webView != null) {
            webView.setDownloadListener(listener);
        }
    }

    public void setInitialScale(int scaleInPercent) {
        if (webView != null) {
            webView.setInitialScale(scaleInPercent);
        }
    }

    public void setNetworkAvailable(boolean networkUp) {
        if (webView != null) {
            webView.setNetworkAvailable(networkUp);
        }
    }

    /**
     * Only setter of pageLoaded; it does not flush queued scripts by itself.
     */
    public void setPageLoaded(boolean pageLoaded) {
        this.pageLoaded = pageLoaded;
    }

    public void setRendererPriorityPolicy(int rendererRequestedPriority, boolean waivedWhenNotVisible) {
        // No-op below API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (webView != null) {
                webView.setRendererPriorityPolicy(rendererRequestedPriority, waivedWhenNotVisible);
            }
        }
    }

    @Override
    public void setScrollBarStyle(int style) {
        // Applies the style to the inner WebView only; super is not called, so this layout's own
        // scroll bar style is unchanged.
        if (webView != null) {
            webView.setScrollBarStyle(style);
        }
    }

    public void setWebChromeClient(WebChromeClient client) {
        if (webView != null) {
            webView.setWebChromeClient(client);
        }
    }

    public void setWebViewClient(WebViewClient client) {
        if (webView != null) {
            webView.setWebViewClient(client);
        }
    }

    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    public void zoomBy(float zoomFactor) {
        // No-op below Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (webView != null) {
                webView.zoomBy(zoomFactor);
            }
        }
    }

    public boolean zoomIn() {
        return webView != null && webView.zoomIn();
    }

    public boolean zoomOut() {
        return webView != null && webView.zoomOut();
    }

    /**
     * H5.js 状态更新监听机制
     */
    public boolean visible = false;

    public void notifyVisibleChangeToWebPage(boolean isVisible) {
        if (visibleChangeListener == null) {
            return;
        }
        // The local named visible shadows the boolean field and holds the string sent to the page.
        final String key = "visibility";
        final String visible = "visible";
        final String hidden = "hidden";
        // For example, isVisible true sets visibility to "visible", then refresh and buildScript
        // produce the script. An empty script is not sent, and a non-empty one is queued if the
        // page has not loaded.
        visibleChangeListener.addParam(key, isVisible ? visible : hidden);
        visibleChangeListener.refresh();
        String script = visibleChangeListener.buildScript();
        if (!TextUtils.isEmpty(script)) {
            evaluateJavascript(script, null);
        }
    }

    /**
     * 在webpage页面，注册页面可见性变化，以便告知webpage
     */
    public VisibleChangeListener visibleChangeListener;

    /**
     * Replaces any earlier listener with one for the given host name and sends the current visible
     * state at once; before any onResume that state is false, so "hidden" is sent.
     */
    public void registerVisibleChangeJsListener(String hostName) {
        visibleChangeListener = new VisibleChangeListener(hostName);
        notifyVisibleChangeToWebPage(visible); // 注册完第一次，需要立即执行
    }

    public void unregisterVisibleChangeJsListener() {
        // After this, notifyVisibleChangeToWebPage returns early, though the visible flag keeps
        // updating.
        visibleChangeListener = null;
    }
}
