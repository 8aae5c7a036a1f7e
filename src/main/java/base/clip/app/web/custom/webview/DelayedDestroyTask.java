package base.clip.app.web.custom.webview;

import com.brinelin.clipstatusvideo.web.custom.webview.CustomWebView;

/**
 * Destroys CustomWebView's inner WebView a moment after the view was torn down, once the WebView
 * has stopped loading.
 */
public class DelayedDestroyTask implements Runnable {
    public final CustomWebView webView;

    public DelayedDestroyTask(CustomWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        CustomWebView.releaseWebView(webView);
    }
}
