/*
 * Hosts a CustomWebView in an activity whose look comes from intent extras and from query
 * parameters in the page URL. The static helpers build the launching intent. onCreate reads that
 * intent through handleIntent and may switch to fullscreen before the superclass onCreate. It then
 * lets the subclass inflate views in initView, which must assign mWebView, wires the view, applies
 * a background color and loads the URL. Pause, resume and destroy are forwarded to mWebView, and
 * back presses stop loading before walking web history. mBrowserStyleInfo is the shared style
 * state that handleIntent fills and isImmersive and isInitTransparent read.
 */
package com.brinelin.clipstatusvideo.web.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import common.log.LogUtil;
import app.clip.main.web.video.VideoHelper;
import app.clip.main.web.client.DefaultChromeClientWrapper;
import app.clip.main.web.client.BrowserWebViewClient;
import app.dorveria.WebLinkParams;
import analytics.AppUtils;
import base.lib.basic.web.webview.client.ChromeClientWrapper;
import app.share.ads.AdReportUtils;
import base.lib.common.core.charset.CharsetUtils;

import com.brinelin.clipstatusvideo.web.custom.webview.CustomWebView;
import com.brinelin.clipstatusvideo.web.style.BrowserStyleInfo;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.devio.takephoto.app.TakePhotoFragmentActivity;

public abstract class BaseWebViewActivity extends TakePhotoFragmentActivity {
    public static final String EXTRA_PAGE_FROM = "from";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_IS_BACK_TO_HOME_PAGE = "is_back_to_home_page";
    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_BG_COLOR = "extra_bg_color";
    public static final String EXTRA_IS_IMMERSION = "is_immersion";
    public final String TAG = BaseWebViewActivity.class.getSimpleName();
    public CustomWebView mWebView;
    /**
     * Style state that handleIntent changes only when the URL carries xl_showtype=0; otherwise the
     * constructor values stay in force.
     */
    public final BrowserStyleInfo mBrowserStyleInfo = new BrowserStyleInfo(false, true);
    public String mUrl;
    public String mFrom;
    public String mExtraData;
    public String mBgColor;
    public VideoHelper mVideoHelper = new VideoHelper();
    /**
     * Registered as the chrome client in onCreate; setWebChromeClient later only swaps its
     * delegate, so a client chosen after that still takes effect without re-registering.
     */
    public ChromeClientWrapper mChromeClientWrapper = new DefaultChromeClientWrapper(this);
    public boolean mIsBackToHomePage;
    public ViewGroup mFullScreenContainer;

    public static VideoHelper getVideoHelper(BaseWebViewActivity activity) {
        return activity.mVideoHelper;
    }

    public static ViewGroup getFullScreenContainer(BaseWebViewActivity activity) {
        return activity.mFullScreenContainer;
    }

    /**
     * Returns true for a null view. A null or empty title, "." or one equal to the current URL
     * also counts as having no real title.
     */
    public static boolean isWebViewTitleEmpty(WebView view, String title) {
        if (view == null) {
            return true;
        }
        return TextUtils.isEmpty(title) || TextUtils.equals(title, ".")
                || TextUtils.equals(title, view.getUrl());
    }

    /**
     * Copies the five WebLinkParams fields into extras; a non-Activity context has no task to
     * start into, so it needs FLAG_ACTIVITY_NEW_TASK. The immersion and back-to-home extras are
     * left unset and read as false.
     */
    public static Intent pkgWebStartIntent(Context context, Class<? extends BaseWebViewActivity> clazz, @NonNull WebLinkParams webLinkParams) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(EXTRA_PAGE_FROM, webLinkParams.from);
        intent.putExtra(EXTRA_URL, webLinkParams.url);
        intent.putExtra(EXTRA_TITLE, webLinkParams.title);
        intent.putExtra(EXTRA_DATA, webLinkParams.extra);
        intent.putExtra(EXTRA_BG_COLOR, webLinkParams.bgColor);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startWebActivity(Context context, Class<? extends BaseWebViewActivity> clazz, WebLinkParams webLinkParams) {
        context.startActivity(pkgWebStartIntent(context, clazz, webLinkParams));
    }

    @Override
    public void finish() {
        super.finish();
    }

    //子类需要实现
    public void initView() {
    }

    ;

    public int getTitleBarHeight() {
        return 0;
    }

    /**
     * Returning false makes onBackPressed skip web history and leave the page at once.
     */
    public boolean shouldWebViewGoBack() {
        return true;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon, boolean hasReferrer, boolean isActiveQuery) {
    }

    ;

    public void onPageFinished(WebView view, String url) {
    }

    ;

    /**
     * Example: "...?xl_showtype=0&xl_titletype=2&xl_no_back=0" gives immersion on, title type 2,
     * no title back on, no status bar off and no title bar off. Without xl_showtype=0 none of the
     * style setters run.
     */
    public void handleIntent(Intent intent) {
        mUrl = intent.getStringExtra(EXTRA_URL);

        if (!TextUtils.isEmpty(mUrl) && mUrl.contains("xl_showtype=0")) {
            mBrowserStyleInfo.setImmersion(true);
            // Transparency is only ever turned off here; without xl_transparent=0 it keeps its
            // constructor value.
            if (!TextUtils.isEmpty(mUrl) && mUrl.contains("xl_transparent=0"))
                mBrowserStyleInfo.setTransparent(false);

            int tmpInt;
            String tmpStr;
            int titleType = 0;
            // The two switches map "1", "2" and "3" to title types 1, 2 and 3; e.g. "2" gives
            // tmpInt 1 and then titleType 2, while "7" gives -1, matches no case and leaves 0, as
            // does a missing parameter.
            if (!TextUtils.isEmpty(tmpStr = AdReportUtils.getQueryParameter("xl_titletype", mUrl))) {
                switch (tmpStr) {
                    case "1":
                        tmpInt = 0;
                        break;
                    case "2":
                        tmpInt = 1;
                        break;
                    case "3":
                        tmpInt = 2;
                        break;
                    default:
                        tmpInt = -1;
                        break;
                }
                switch (tmpInt) {
                    case 0:
                        titleType = 1;
                        break;
                    case 1:
                        titleType = 2;
                        break;
                    case 2:
                        titleType = 3;
                        break;
                }
            }
            mBrowserStyleInfo.setTitleType(titleType);
            // Values are trimmed first; xl_no_back and xl_no_status switch on with "0" and
            // xl_no_titlebar with "1", and a missing or other value gives false.
            mBrowserStyleInfo.setNoTitleBack(!TextUtils.isEmpty(tmpStr = AdReportUtils.getQueryParameter("xl_no_back", mUrl)) && "0".equals(tmpStr.trim()));
            mBrowserStyleInfo.setNoStatusBar(!TextUtils.isEmpty(tmpStr = AdReportUtils.getQueryParameter("xl_no_status", mUrl)) && "0".equals(tmpStr.trim()));
            mBrowserStyleInfo.setNoTitleBar(!TextUtils.isEmpty(tmpStr = AdReportUtils.getQueryParameter("xl_no_titlebar", mUrl)) && "1".equals(tmpStr.trim()));
        }
        // These extras are read whatever the URL holds.
        mFrom = intent.getStringExtra(EXTRA_PAGE_FROM);
        mExtraData = intent.getStringExtra(EXTRA_DATA);
        mBgColor = intent.getStringExtra(EXTRA_BG_COLOR);
        mIsBackToHomePage = intent.getBooleanExtra(EXTRA_IS_BACK_TO_HOME_PAGE, false);
    }

    @Override
    public boolean isImmersive() {
        return mBrowserStyleInfo.isImmersion();
    }

    public boolean isInitTransparent() {
        return mBrowserStyleInfo.isTransparent();
    }

    @Override
    public void onBackPressed() {
        // Loading is stopped before any navigation, both when going back in history and when
        // leaving.
        stopWebView();
        if (!shouldWebViewGoBack()) {
            try {
                // Exceptions from the dispatcher are swallowed, so a failing back press leaves the
                // activity as it is.
                getOnBackPressedDispatcher().onBackPressed();
            } catch (Exception e) {
            }
            return;
        }

        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            try {
                getOnBackPressedDispatcher().onBackPressed();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // handleIntent must run first so mUrl is known here; requestWindowFeature is only allowed
        // before content is set, which happens later in initView.
        handleIntent(getIntent());


        // Checks the raw URL text, so this fullscreen switch applies even without xl_showtype=0.
        if (!TextUtils.isEmpty(mUrl) && mUrl.contains("xl_no_status=0")) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);
        AppUtils.initActivity(this);
        // The lines below use mWebView without a null check, so initView must have assigned it.
        initView();

        mWebView.setWebViewActivity(this);
        mWebView.setFrom(mFrom);
        mWebView.setExtraData(mExtraData);
        // An explicit bg-color extra wins over the xl_bgColor query parameter.
        String tmpBgColor = "";
        if (!TextUtils.isEmpty(mBgColor)) {
            tmpBgColor = mBgColor;
        } else {
            tmpBgColor = AdReportUtils.getQueryParameter("xl_bgColor", mUrl);
            // the color may be URL-encoded; use the first charset that decodes it
            if (!TextUtils.isEmpty(tmpBgColor) && tmpBgColor.contains("%")) {
                String decodedColor = null;
                // The loop breaks after the first charset whose decode does not throw; a null or
                // empty result keeps the encoded value.
                for (String string : Arrays.asList("UTF-8", "GBK", "UTF-16", "ISO-8859-1")) {
                    try {
                        decodedColor = CharsetUtils.decode(tmpBgColor, string);
                        break;
                    } catch (UnsupportedEncodingException ignored) {
                    }
                }
                if (!TextUtils.isEmpty(decodedColor)) {
                    tmpBgColor = decodedColor;
                }
            }
        }

        if (!TextUtils.isEmpty(tmpBgColor)) {
            try {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws on
                // others; the catch then leaves the default background.
                int webColor = Color.parseColor(tmpBgColor);
                if (mWebView != null && mWebView.getWebView() != null) {
                    mWebView.getWebView().setBackgroundColor(webColor);
                }
            } catch (Exception e) {
            }
        }

        mWebView.setWebViewClient(new BrowserWebViewClient(this));
        mWebView.setWebChromeClient(mChromeClientWrapper);
        // With an empty URL nothing is loaded and the view stays blank.
        if (!TextUtils.isEmpty(mUrl))
            mWebView.loadUrl(mUrl);
    }

    @Override
    public void onDestroy() {
        // The web view is torn down before the activity, and exceptions from super.onDestroy are
        // swallowed.
        mWebView.destroy();
        try {
            super.onDestroy();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        // The web view pauses before the activity and resumes after it, mirroring each other.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    /**
     * The container is stored in every case, but fullscreen video is only enabled when mWebView
     * already exists, so this must be called after initView.
     */
    public void setSupportFullScreen(ViewGroup fullScreenContainer) {
        mFullScreenContainer = fullScreenContainer;
        if (mWebView != null) {
            mWebView.setSupportFullScreenVideo(true);
        }
    }

    public void setTransparent(boolean isTransparent) {
        LogUtil.newBuilder("mIsImmersive:").append(mBrowserStyleInfo.isImmersion()).toString();
    }

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        mChromeClientWrapper.delegate = webChromeClient;
    }

    public void stopWebView() {
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    /**
     * Unlike the WebLinkParams overload, the bg-color extra is set to null, so onCreate falls back
     * to the xl_bgColor query parameter.
     */
    public static Intent pkgWebStartIntent(Context context, String from, String url, String title, String extraData, Class<? extends BaseWebViewActivity> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(EXTRA_PAGE_FROM, from);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DATA, extraData);
        intent.putExtra(EXTRA_BG_COLOR, (String) null);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
