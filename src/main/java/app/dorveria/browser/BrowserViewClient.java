/*
 * Drives the browser screen from WebView page events. When a page starts, the load is marked
 * unfinished, the address is recorded and a cached title is borrowed. When it finishes, the
 * address is recorded again and the page is reported. History updates keep the address current,
 * and every link decision goes to BrowserWebViewClient.openOutside.
 */
package app.dorveria.browser;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.clip.main.web.client.BrowserWebViewClient;

import com.brinelin.clipstatusvideo.web.browser.BrowserActivity;

/**
 * The browser's view client: keeps the page info and the browser bar in step with the page, and
 * reports each page shown. Links that are not web pages leave the browser.
 */
public class BrowserViewClient extends WebViewClient {
    public final BrowserActivity activity;

    public BrowserViewClient(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        BrowserActivity.isModifyWebLoad(activity, false);
        BrowserActivity.updateUrl(activity, url, true);
        WebPageInfo info = BrowserActivity.peekWebPageInfo(activity);
        WebPageInfo cached = BrowserActivity.getPageCache(activity).get(url);
        // Only a page info with no title takes the cached title, so a title already received is
        // kept.
        if (info != null && cached != null && info.title == null) {
            info.title = cached.title;
        }
        BrowserActivity.refreshNavBarText(activity);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        BrowserActivity.isModifyWebLoad(activity, true);
        BrowserActivity.updateUrl(activity, url, false);
        BrowserActivity.reportPageShow(activity, url);
        BrowserActivity.refreshNavBarText(activity);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        BrowserActivity.updateUrl(activity, url, false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // A true answer from openOutside stops the WebView from loading the link itself; false
        // lets it load in place.
        return BrowserWebViewClient.openOutside(activity, request.getUrl().toString());
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return BrowserWebViewClient.openOutside(activity, url);
    }
}
