package app.clip.web.browser.view.support;

import android.view.MotionEvent;
import android.view.View;

import com.brinelin.clipstatusvideo.web.browser.webview.BrowserWebView;

/**
 * A touch on the page takes the focus from the address bar, so its keyboard goes away; the page
 * still gets the touch.
 */
public class WebViewTouchListener implements View.OnTouchListener {
    public final BrowserWebView webView;

    public WebViewTouchListener(BrowserWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !v.hasFocus()) {
            v.requestFocus();
        }
        return false;
    }
}
