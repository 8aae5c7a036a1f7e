package app.clip.web.browser.view.support;

import android.os.Handler;
import android.os.Message;

import com.brinelin.clipstatusvideo.web.browser.webview.BrowserWebView;

/**
 * BrowserWebView's delayed work: message 2 hides the error view (sent 500 ms after a load starts).
 */
public class HandlerCallback implements Handler.Callback {
    public static final int MSG_HIDE_ERROR_VIEW = 2;

    public final BrowserWebView webView;

    public HandlerCallback(BrowserWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_HIDE_ERROR_VIEW) {
            BrowserWebView.hideErrorBlankView(webView);
            return true;
        }
        return false;
    }
}
