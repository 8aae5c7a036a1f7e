/*
 * Copies a page's title into the title bar of a CustomWebViewActivity each time the web view
 * reports one, after the default handling.
 */
package app.clip.main.web.client;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brinelin.clipstatusvideo.web.custom.BaseWebViewActivity;
import com.brinelin.clipstatusvideo.web.custom.CustomWebViewActivity;

/**
 * Puts the page's own title in the title bar of a CustomWebViewActivity opened without one.
 */
public class WebTitleChromeClient extends WebChromeClient {
    public final CustomWebViewActivity activity;

    public WebTitleChromeClient(CustomWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Empty titles and titles that isWebViewTitleEmpty rejects are skipped, so the bar keeps
        // its current text; a screen without a title bar is left alone.
        if (activity.mNavTitleBar != null && !TextUtils.isEmpty(title)
                && !BaseWebViewActivity.isWebViewTitleEmpty(view, title)) {
            activity.mNavTitleBar.setTitle(title);
        }
    }
}
