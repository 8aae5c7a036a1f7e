package base.clip.app.web.custom.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import base.lib.basic.web.webview.client.WebClientWrapper;

import com.brinelin.clipstatusvideo.web.custom.webview.CustomWebView;

/**
 * CustomWebView's own view client: scripts wait while a page loads and run when it has finished;
 * a main page that fails to load shows the error view instead of the browser's error page. The
 * screen's client (delegate) hears every callback.
 */
public class PageWebClient extends WebClientWrapper {
    public final CustomWebView webView;
    public boolean errorOccurred;

    public PageWebClient(CustomWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        errorOccurred = false;
        webView.setPageLoaded(false);
        CustomWebView.updatePageLoaded(webView, false);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        webView.setPageLoaded(true);
        CustomWebView.updatePageLoaded(webView, true);
        CustomWebView.dismissErrorState(webView);
        if (!errorOccurred) {
            webView.hideErrorView();
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            mainFrameFailed();
        }
        super.onReceivedError(view, request, error);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mainFrameFailed();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    private void mainFrameFailed() {
        errorOccurred = true;
        CustomWebView.clearPageContent(webView);
        webView.showErrorView();
    }
}
