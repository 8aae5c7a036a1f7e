/*
 * Keeps BrowserWebView's state in step with the page. A start sets loading, clears any earlier
 * error and restarts the progress bar. A finish marks the page loaded, runs the queued scripts and
 * completes the bar. A main-frame error goes through mainFrameFailed. Listeners hear starts and
 * finishes only after this state is set, and each callback ends by passing on to the wrapper.
 */
package app.clip.web.browser.view.support;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.basic.core.web.client.wrapper.WebViewClientWrapper;

import com.brinelin.clipstatusvideo.web.browser.webview.BrowserWebView;

/**
 * BrowserWebView's own view client: the loading flag and progress bar, the error view for a main
 * page that fails, queued scripts run once the page has loaded, and the view's listeners. The
 * browser error page itself (data:text/html,chromewebdata) is not reported as a page.
 */
public class WebViewClientProxy extends WebViewClientWrapper {
    public final BrowserWebView webView;

    public WebViewClientProxy(BrowserWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The error page's own start and finish are ignored, so showing it does not reset the
        // error or hide the error view.
        if (BrowserWebView.isChromeWebData(webView, url)) {
            return;
        }
        webView.setLoading(true);
        webView.setPageLoaded(false);
        BrowserWebView.resetErrorOccurred(webView);
        webView.hideErrorView();
        if (webView.progressHelper != null) {
            webView.progressHelper.start();
        }
        for (BrowserWebView.WebViewClientListener listener : BrowserWebView.getWebViewClientListeners(webView)) {
            listener.onPageStarted(view, url, favicon);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (BrowserWebView.isChromeWebData(webView, url)) {
            return;
        }
        webView.setLoading(false);
        webView.setPageLoaded(true);
        // Runs after setPageLoaded(true), so the queue is flushed against a page already marked
        // loaded.
        webView.flushPendingJavascript();
        if (webView.progressHelper != null) {
            webView.progressHelper.complete();
        }
        for (BrowserWebView.WebViewClientListener listener : BrowserWebView.getWebViewClientListeners(webView)) {
            listener.onPageFinished(view, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Failing images or scripts inside the page leave it shown; only a failure of the main
        // frame brings up the error view.
        if (request.isForMainFrame()) {
            mainFrameFailed(error.getErrorCode());
        }
        super.onReceivedError(view, request, error);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This older form carries no request, so every error it reports is treated as the main
        // frame failing.
        mainFrameFailed(errorCode);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    private void mainFrameFailed(int errorCode) {
        BrowserWebView.markErrorOccurred(webView, errorCode);
        webView.setLoading(false);
        // Completing fills the bar and hides it 300 ms later, so it does not keep creeping behind
        // the error view.
        if (webView.progressHelper != null) {
            webView.progressHelper.complete();
        }
        BrowserWebView.clearPageContent(webView);
        webView.showErrorView();
    }
}
