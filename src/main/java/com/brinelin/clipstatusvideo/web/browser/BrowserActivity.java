/*
 * Hosts an in-app web browser: onCreate reads the address and launch options from the starting
 * intent, attaches a BrowserWebView to the chrome, view and download handlers built in the
 * constructor, and loads the address directly or as a search. Page state lives in webPageInfo,
 * which loadUrl and updateWebPageInfo replace when the URL changes, and refreshNavBarText copies
 * it into the nav bar's search box. The static helpers let other classes read and change this
 * activity's fields. File chooser callbacks stored through the mayUseu helpers are answered once
 * by the photo result methods and then cleared. Lifecycle calls are passed on to the web view, nav
 * bar and video controller.
 */
package com.brinelin.clipstatusvideo.web.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import common.log.LogUtil;
import app.analytics.AnalyticsEvent;
import app.report.util.ReportUtils;
import app.util.url.StringUtils;
import app.dorveria.browser.BrowserChromeClient;
import app.dorveria.browser.BrowserDownloadListener;
import app.dorveria.browser.BrowserViewClient;
import app.dorveria.browser.NavBackClickListener;
import app.dorveria.browser.NavBar;
import app.dorveria.browser.NavBarListener;
import app.dorveria.browser.PageCache;
import app.dorveria.browser.PhotoResultListener;
import app.dorveria.browser.WebPageInfo;
import app.dorveria.report.ReportConfig;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.web.browser.webview.BrowserWebView;
import com.xl.basic.web.webview.core.WebViewCompat;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.model.TExceptionType;
import org.devio.takephoto.model.TResult;

public class BrowserActivity extends TakePhotoActivity implements PhotoResultListener {
    public static final String TAG = "BrowserActivity";

    /**
     * Intent extra keys read in onCreate; the start helpers here set the url, from and
     * is_immersion extras but never is_back_to_home_page, so it reads as false unless a caller
     * adds it.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PAGE_FROM = "from";
    public static final String EXTRA_IS_IMMERSION = "is_immersion";
    public static final String EXTRA_IS_BACK_TO_HOME_PAGE = "is_back_to_home_page";
    public String url;
    public String pageFrom;
    public boolean isImmersion;
    public boolean isBackToHomePage;

    /**
     * Both start as the launch source; reportPageShow reports currentFrom and then sets it to
     * "browser", so only the first page report carries the launching source.
     */
    public String lastReportedFrom;
    public String currentFrom;

    public View statusBarPlaceholder;
    public NavBar navBar;
    public BrowserWebView webView;

    /**
     * Starts non-null, but loadUrl and updateWebPageInfo still create a new one if it is null.
     */
    @Nullable
    public WebPageInfo webPageInfo = new WebPageInfo();

    public DownloadListener downloadListener;
    public WebVideoController videoController;
    public WebChromeClient chromeClient;
    public WebViewClient viewClient;

    /**
     * Pending file chooser replies; a photo result answers the array form first and returns, so at
     * most one of the two is answered per result.
     */
    public ValueCallback<Uri[]> uploadCallbacks;
    public ValueCallback<Uri> uploadCallback;

    /**
     * Read and written only through isWebLoaded and isModifyWebLoad; starts true.
     */
    public boolean webLoaded = true;

    public final PageCache pageCache = new PageCache();

    public final void resetFirstAccess() {
    }


    /**
     * The handlers are built here, before onCreate, so they exist when onCreate attaches them to
     * the web view; each one receives this activity.
     */
    public BrowserActivity() {
        this.downloadListener = new BrowserDownloadListener(this);
        this.videoController = new WebVideoController();
        this.chromeClient = new BrowserChromeClient(this);
        this.viewClient = new BrowserViewClient(this);
    }

    public WebPageInfo getWebPageInfo() {
        return webPageInfo;
    }

    public static void startBrowserActivity(Context context, String url, String from, boolean isImmersion) {
        Intent intent = LogUtil.createIntent(context, BrowserActivity.class, EXTRA_PAGE_FROM, from);
        intent.putExtra(EXTRA_URL, url);
        // Starting an activity from a context that is not an Activity, such as a service or the
        // application, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_IS_IMMERSION, isImmersion);
        context.startActivity(intent);
    }


    /**
     * Always given an Activity, so unlike startBrowserActivity no new-task flag is added.
     */
    public static void startBrowserActivityForResult(Activity context, int requestCode, String url, String from, boolean isImmersion) {
        Intent intent = LogUtil.createIntent(context, BrowserActivity.class, EXTRA_PAGE_FROM, from);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IS_IMMERSION, isImmersion);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        boolean backToHomePage = this.isBackToHomePage;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        boolean backEventHandled = false;
        //支持手机返回键
        WebViewCompat webView = this.webView;
        // Back first walks the web view's history; the activity leaves only when there is no page
        // to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            backEventHandled = true;
        }
        if (backEventHandled) {
            return;
        }
        // The first_access hook runs only when leaving the activity itself, not on in-page back
        // steps.
        if ("first_access".equals(pageFrom)) {
            resetFirstAccess();
        }
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        pageFrom = intent.getStringExtra(EXTRA_PAGE_FROM);
        isImmersion = intent.getBooleanExtra(EXTRA_IS_IMMERSION, false);
        isBackToHomePage = intent.getBooleanExtra(EXTRA_IS_BACK_TO_HOME_PAGE, false);


        // currentFrom copies lastReportedFrom, so both begin as the launch source.
        lastReportedFrom = pageFrom;
        currentFrom = lastReportedFrom;

        setContentView(R.layout.activity_browser);

        findViewById(R.id.nav_back).setOnClickListener(new NavBackClickListener(this));

        statusBarPlaceholder = findViewById(R.id.status_bar_placeholder);

        navBar = new NavBar(findViewById(R.id.browser_nav_bar));
        // Immersive mode hides both the status bar placeholder and the nav bar; otherwise both are
        // shown. rootView may be null, so it is checked each time.
        if (isImmersion) {
            statusBarPlaceholder.setVisibility(View.GONE);
            View navBarView = navBar.rootView;
            if (navBarView != null) {
                navBarView.setVisibility(View.GONE);
            }
        } else {
            statusBarPlaceholder.setVisibility(View.VISIBLE);
            View navBarView = navBar.rootView;
            if (navBarView != null) {
                navBarView.setVisibility(View.VISIBLE);
            }
        }
        navBar.navBarListener = new NavBarListener(this);

        // The web view must be fully set up here because loadUrlOrSearch at the end of onCreate
        // calls webView.loadUrl directly.
        webView = findViewById(R.id.browser_webview);
        webView.setSupportFullScreenVideo(true);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(viewClient);
        webView.setDownloadListener(downloadListener);

        //xlwebview 转码开关
        webView.setTranscoderEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Registering the controller as a lifecycle observer lets its onDestroy release any
        // fullscreen callback still pending.
        videoController.setContainer(findViewById(R.id.video_fullscreen_container));
        getLifecycle().addObserver(videoController);

        loadUrlOrSearch(url);
    }

    private void loadUrlOrSearch(String url) {
        // 是网址或本地文件则直接打开，否则按搜索词处理
        if (!TextUtils.isEmpty(url) && (StringUtils.isUrl(url) || url.startsWith("file:///"))) {
            loadUrl(StringUtils.normalizeUrl(url));
        } else {
            loadUrl(StringUtils.toSearchUrl(url));
        }

    }

    @Override
    public void onDestroy() {
        // Each part tears down its own state; the cache is cleared and the observer removed before
        // the base class finishes destruction.
        if (webView != null) {
            webView.destroy();
        }
        if (navBar != null) {
            navBar.destroy();
        }
        pageCache.entries.clear();
        getLifecycle().removeObserver(videoController);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (navBar != null) {
            navBar.onResume();
        }
        //这里恢复webview 的 js动画以及能力
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onTakeCancel() {
        // Answering null tells the page nothing was chosen; the array callback wins and the return
        // keeps the single-Uri one for a later result.
        if (uploadCallbacks != null) {
            uploadCallbacks.onReceiveValue(null);
            uploadCallbacks = null;
            return;
        }
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
    }

    @Override
    public void onTakeFail(TResult result, TExceptionType msg) {
        // The base class handles the failure first, then the waiting page gets a null answer just
        // as on cancel.
        super.onTakeFail(result, msg);
        if (uploadCallbacks != null) {
            uploadCallbacks.onReceiveValue(null);
            uploadCallbacks = null;
            return;
        }
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
    }

    @Override
    public void onTakeSuccess(TResult result) {
        // Only the first image's URI is passed; the array form wraps it in a one-element array.
        if (uploadCallbacks != null) {
            uploadCallbacks.onReceiveValue(new Uri[]{result.getImage().getUri()});
            uploadCallbacks = null;
            return;
        }
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(result.getImage().getUri());
            uploadCallback = null;
        }
    }

    /**
     * With needUpdate true, the info is replaced whenever the URL differs; with false, empty and
     * data: URLs are ignored and an existing object is kept with only its URL overwritten.
     * Example: info for "a.com", then ("b.com", false) keeps the same object, title included, with
     * url "b.com", while ("b.com", true) builds a fresh WebPageInfo("b.com").
     */
    public final void updateWebPageInfo(String url, boolean needUpdate) {
        if (needUpdate) {
            if (webPageInfo == null) {
                webPageInfo = new WebPageInfo(url);
            } else if (!url.equals(webPageInfo.url)) {
                webPageInfo = new WebPageInfo(url);
            }
        } else {
            if (TextUtils.isEmpty(url) || url.startsWith("data:")) {
                return;
            }
            if (webPageInfo == null) {
                webPageInfo = new WebPageInfo(url);
            }
        }
        // Reached by both branches, so the stored URL always matches the last accepted one.
        webPageInfo.url = url;
    }

    /**
     * Static accessors exposing this activity's fields to other classes.
     */
    public static PageCache getPageCache(BrowserActivity activity) {
        return activity.pageCache;
    }

    public static WebPageInfo peekWebPageInfo(BrowserActivity browserActivity) {
        return browserActivity.webPageInfo;
    }

    public static void resetFirstAccessOf(BrowserActivity browserActivity) {
        browserActivity.resetFirstAccess();
    }

    public static NavBar getNavBar(BrowserActivity browserActivity) {
        return browserActivity.navBar;
    }

    public static BrowserWebView getWebView(BrowserActivity browserActivity) {
        return browserActivity.webView;
    }

    public static void refreshNavBarText(BrowserActivity brwoserActivity) {
        //搜索框没有焦点时显示页面标题，没有标题则显示url
        NavBar navBar = brwoserActivity.navBar;
        if (navBar != null) {
            navBar.webPageInfo = brwoserActivity.webPageInfo;
            if (navBar.mSearchView != null) {
                WebPageInfo info = navBar.webPageInfo;
                if (info != null) {
                    String text = info.title;
                    if (TextUtils.isEmpty(text)) {
                        text = navBar.webPageInfo.url;
                    }
                    if (text == null) {
                        text = "";
                    }
                    if (!navBar.mSearchView.hasFocus()) {
                        navBar.mSearchView.setText(text);
                    }
                }
            }
        }

    }

    public static WebVideoController getVideoController(BrowserActivity activity) {
        return activity.videoController;
    }

    public static boolean isWebLoaded(BrowserActivity activity) {
        return activity.webLoaded;
    }

    /**
     * Stores the flag and returns the same value.
     */
    public static boolean isModifyWebLoad(BrowserActivity activity,boolean loaded) {
        activity.webLoaded=loaded;
        return loaded;
    }

    public static String getPageFrom(BrowserActivity activity) {
        return activity.pageFrom;
    }

    /**
     * Example: launched with from "push", the first call reports pagefrom "push" and later calls
     * report "browser".
     */
    public static void reportPageShow(BrowserActivity activity, String url) {
        activity.lastReportedFrom = activity.currentFrom;
        String from = activity.lastReportedFrom;
        AnalyticsEvent event = ReportUtils.newEvent(ReportConfig.CATEGORY, "page_show");
        event.put("pagefrom", from);
        event.put("pageurl", url);
        event.put("pagedomain", ReportUtils.getHost2(url));
        ReportUtils.sendReport(event);
        activity.currentFrom = "browser";
    }

    public static void updateUrl(BrowserActivity activity,String url, boolean webLoaded) {
        activity.updateWebPageInfo(url, webLoaded);
    }

    /**
     * Stores the callback for the photo result methods and returns it unchanged.
     */
    public static ValueCallback<Uri[]> mayUseuUploadCallbacks(BrowserActivity activity,ValueCallback<Uri[]> uploadCallbacks) {
        activity.uploadCallbacks = uploadCallbacks;
        return uploadCallbacks;
    }

    public static ValueCallback<Uri> mayUseuUploadCallback(BrowserActivity activity,ValueCallback<Uri> uploadCallback) {
        activity.uploadCallback = uploadCallback;
        return uploadCallback;
    }



    /**
     * Empty addresses are ignored; a new address replaces webPageInfo so a title from the previous
     * page is not carried over, while reloading the same address keeps the existing info.
     */
    public final void loadUrl(String url) {
        boolean valid = !TextUtils.isEmpty(url);
        if (valid) {
            if (webPageInfo == null) {
                webPageInfo = new WebPageInfo(url);
            } else if (!url.equals(webPageInfo.url)) {
                webPageInfo = new WebPageInfo(url);
            }
            webView.loadUrl(url);
        }
    }
}
