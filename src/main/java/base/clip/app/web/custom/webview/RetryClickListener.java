package base.clip.app.web.custom.webview;

import android.view.View;

import com.xl.basic.web.webview.core.WebViewCompat;

/**
 * The error view's retry button: loads the page again.
 */
public class RetryClickListener implements View.OnClickListener {
    public final WebViewCompat webView;

    public RetryClickListener(WebViewCompat webView) {
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        webView.reload();
    }
}
