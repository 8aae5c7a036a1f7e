package base.clip.app.web.custom.webview;

import android.os.Handler;
import android.os.Message;

import com.brinelin.clipstatusvideo.web.custom.webview.CustomWebView;

/**
 * CustomWebView's delayed work: message 2 hides the error view (sent 500 ms after a load starts,
 * so a quick reload does not flash the page).
 */
public class HandlerCallbackImpl implements Handler.Callback {
    public static final int MSG_HIDE_ERROR_VIEW = 2;

    public final CustomWebView webView;

    public HandlerCallbackImpl(CustomWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_HIDE_ERROR_VIEW) {
            CustomWebView.hideErrorBlankView(webView);
            return true;
        }
        return false;
    }
}
