package app.clip.main.web.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.dorveria.UrlRouter;

import com.brinelin.clipstatusvideo.web.custom.BaseWebViewActivity;

import java.net.URISyntaxException;

/**
 * The view client of a web page screen: tells the screen when a page starts (with whether the
 * view can go back and forward) and finishes, and opens links that are not web pages (the app's
 * vclip links, the store, other apps' intent: links) outside the view.
 */
public class BrowserWebViewClient extends WebViewClient {
    public final BaseWebViewActivity activity;

    public BrowserWebViewClient(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.onPageStarted(view, url, favicon, view.canGoBack(), view.canGoForward());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return openOutside(activity, request.getUrl().toString());
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return openOutside(activity, url);
    }

    /** True when the link was taken out of the view (opened elsewhere or dropped). */
    public static boolean openOutside(Context context, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("https".equalsIgnoreCase(scheme)) {
            return UrlRouter.openInPlayStore(context, url);
        }
        if ("http".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme)
                || "data".equalsIgnoreCase(scheme) || "javascript".equalsIgnoreCase(scheme)) {
            return false;
        }
        if (UrlRouter.openSchemeUrl(context, url) || UrlRouter.openInPlayStore(context, url)) {
            return true;
        }
        try {
            Intent intent = "intent".equalsIgnoreCase(scheme)
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME) : new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (URISyntaxException | ActivityNotFoundException | SecurityException ignored) {
        }
        return true;
    }
}
