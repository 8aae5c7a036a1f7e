package base.clip.app.web.custom;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.web.custom.BaseWebViewActivity;
import com.brinelin.clipstatusvideo.web.custom.webview.CustomWebView;
import com.xl.basic.xlui.widget.NavigationTitleBar;

import app.clip.core.config.AppConfig;
import app.clip.main.web.client.BrowserWebViewClient;
import shared.basic.core.api.ApiHost;

/**
 * The coin tab of MainActivity: the coin task page (AppConfig's coin page, else the server's
 * /h5/coin) in a CustomWebView with the app's bridge, under a title bar that the page can make
 * transparent. The page is loaded once, when the tab's view is first made; "from" tells the page
 * how the tab was reached.
 */
public class CoinFragment extends Fragment {
    public static final String DEFAULT_PATH = "/h5/coin";

    /** The page is drawn under the title bar, which it may make transparent (xlSetTransparent). */
    public boolean immersive = true;
    public String from = "bottomtab_coin";
    @Nullable
    public CustomWebView webView;
    @Nullable
    public NavigationTitleBar titleBar;
    public String url;

    public void setFrom(String from) {
        if (!TextUtils.isEmpty(from)) {
            this.from = from;
        }
        if (webView != null) {
            webView.setFrom(this.from);
        }
    }

    /** The coin page's link, with the tab's "from". */
    public String buildUrl() {
        String page = AppConfig.getInstance().coinConfig.mUrl;
        if (TextUtils.isEmpty(page)) {
            page = ApiHost.buildUrl(DEFAULT_PATH);
        }
        return Uri.parse(page).buildUpon().appendQueryParameter("from", from).build().toString();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coin_web, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = view.findViewById(R.id.nav_title_bar);
        titleBar.setNavBackVisible(false);
        titleBar.setTitle(getString(R.string.main_title_create));
        webView = view.findViewById(R.id.coin_webview);
        webView.setImmersiveWebViewFragment(this);
        webView.setFrom(from);
        webView.setWebViewClient(new CoinPageClient());
        webView.setWebChromeClient(new CoinPageChromeClient());
        url = buildUrl();
        webView.loadUrl(url);
    }

    public void setTransparent(boolean transparent) {
        if (titleBar != null && titleBar.getBackground() != null) {
            titleBar.getBackground().mutate().setAlpha(transparent ? 0 : 255);
            titleBar.invalidate();
        }
    }

    public int getTitleBarHeight() {
        return titleBar != null && titleBar.getVisibility() == View.VISIBLE ? titleBar.getHeight() : 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.setImmersiveWebViewFragment(null);
            webView.destroy();
            webView = null;
        }
        titleBar = null;
        super.onDestroyView();
    }

    /** Links that are not web pages (vclip, the store, other apps) leave the tab. */
    private final class CoinPageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return getContext() == null || BrowserWebViewClient.openOutside(getContext(), request.getUrl().toString());
        }
    }

    private final class CoinPageChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (titleBar != null && !TextUtils.isEmpty(title) && !BaseWebViewActivity.isWebViewTitleEmpty(view, title)) {
                titleBar.setTitle(title);
            }
        }
    }
}
