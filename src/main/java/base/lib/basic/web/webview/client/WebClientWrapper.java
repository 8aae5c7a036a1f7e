/*
 * Forwards each overridden WebViewClient callback to the swappable delegate field, checking it on
 * every call. Both the request-based and the older url-based forms of shouldOverrideUrlLoading and
 * onReceivedError are forwarded separately, so a delegate that overrides either form is reached.
 * Without a delegate, navigation stays in the view, page and error events are dropped, certificate
 * errors cancel the load, and no request is intercepted.
 */
package base.lib.basic.web.webview.client;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The view client a web view keeps while its owner swaps the real one (delegate) in and out.
 * Subclasses add the view's own work (progress, error page) and call super to reach the delegate.
 */
public class WebClientWrapper extends WebViewClient {
    /**
     * May be null at any time; getDelegate lets subclasses and owners read the current one.
     */
    public WebViewClient delegate;

    public WebViewClient getDelegate() {
        return delegate;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // False lets the web view load the url itself, so without a delegate every navigation
        // stays in this view.
        return delegate != null && delegate.shouldOverrideUrlLoading(view, request);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The deprecated url form is forwarded too, for delegates that only override it.
        return delegate != null && delegate.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (delegate != null) {
            delegate.onPageFinished(view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (delegate != null) {
            delegate.onLoadResource(view, url);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Without a delegate, load errors are ignored here; subclasses that draw an error page add
        // their own handling before calling super.
        if (delegate != null) {
            delegate.onReceivedError(view, request, error);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The older error form is forwarded separately, so a delegate overriding only one form
        // still hears about errors.
        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (delegate != null) {
            delegate.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /** Without a delegate a certificate error stops the load, as the platform does. */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (delegate != null) {
            delegate.onReceivedSslError(view, handler, error);
        } else {
            handler.cancel();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Null tells the web view to fetch the resource itself over the network.
        return delegate != null ? delegate.shouldInterceptRequest(view, request) : null;
    }
}
