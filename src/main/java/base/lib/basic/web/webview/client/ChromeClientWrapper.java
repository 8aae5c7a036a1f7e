/*
 * Forwards each overridden WebChromeClient callback to the swappable delegate field, which is read
 * fresh on every call, so a swap takes effect from the next event. When the field is null, void
 * callbacks are dropped or fall back to the platform default, and boolean callbacks return false
 * or the default result. No order of calls is needed: the delegate may be set, replaced or cleared
 * at any time, and each callback copes with a null one.
 */
package base.lib.basic.web.webview.client;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The chrome client a web view keeps while its owner swaps the real one (delegate) in and out.
 * Everything but full-screen video goes to the delegate; full-screen video is forwarded only by
 * subclasses of views that support it.
 */
public class ChromeClientWrapper extends WebChromeClient {
    /**
     * Public and unsynchronised, it may be null or replaced between callbacks, so every method
     * checks it again instead of keeping a copy.
     */
    public WebChromeClient delegate;

    /**
     * Leaves delegate null until the owner assigns one; until then every callback takes its
     * no-delegate branch.
     */
    public ChromeClientWrapper() {
    }

    public ChromeClientWrapper(WebChromeClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Without a delegate, progress updates are dropped; nothing here records them.
        if (delegate != null) {
            delegate.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (delegate != null) {
            delegate.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (delegate != null) {
            delegate.onReceivedIcon(view, icon);
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // False without a delegate, so the web view opens no new window and resultMsg goes unused.
        return delegate != null && delegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (delegate != null) {
            delegate.onCloseWindow(window);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // With no delegate, super gives the platform's default result, leaving the alert to the
        // web view's own handling; confirm and prompt below follow the same rule.
        return delegate != null ? delegate.onJsAlert(view, url, message, result) : super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return delegate != null ? delegate.onJsConfirm(view, url, message, result) : super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return delegate != null ? delegate.onJsPrompt(view, url, message, defaultValue, result)
                : super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Falls back to the platform default, so console output is still handled the usual way
        // before a delegate is set.
        return delegate != null ? delegate.onConsoleMessage(consoleMessage) : super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (delegate != null) {
            delegate.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            // Without a delegate the location request gets the platform's default treatment
            // instead of being silently dropped.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (delegate != null) {
            delegate.onPermissionRequest(request);
        } else {
            // Same fallback for other permission requests, such as camera or microphone access.
            super.onPermissionRequest(request);
        }
    }

    /** Without a delegate the chooser is declined, so the page is told nothing was picked. */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return delegate != null && delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
