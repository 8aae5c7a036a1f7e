/*
 * Hosts a web page in an activity drawn over the status bar, whose title bar, back handling and
 * status-bar colors follow the style info kept by the base class. initView sets up the window and
 * layout, then initTitleBar wires the title, chrome client and transparency; onPageStarted and
 * updateTitle adjust the bar as pages load. Back presses, from the key or the title bar, are first
 * offered to the page through the JS bridge. A static NativeAdController is shared by every
 * instance: onResume creates it if needed and hands this activity to an AdObserverTask, the static
 * show/hide helpers push AdSwitchMessage objects through it, update places and shows or hides the
 * ad container, and onDestroy or finish detach.
 */
package com.brinelin.clipstatusvideo.web.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.clip.app.ad.controller.NativeAdController;
import base.clip.app.ad.message.AdSwitchMessage;
import base.clip.app.ad.reward.RewardAdConfig;
import app.clip.status.coin.reward.CoinRewardTracker;
import base.clip.app.web.custom.AdObserverTask;
import base.clip.app.web.custom.ImmersiveChromeClient;
import app.report.util.ReportUtils;
import app.base.common.util.thread.TaskExecutor;
import base.lib.app.common.toast.ToastHelper;
import app.analytics.AnalyticsEvent;
import app.basic.share.ShareManager;
import analytics.AppUtils;
import base.util.json.JsonSerializer;

import com.brinelin.clip.status.video.R;
import com.xl.basic.xlui.widget.NavigationTitleBar;
import com.xl.oversea.ad.common.callback.AdBizCallback;
import com.xl.oversea.ad.common.util.PrintUtilKt;
import com.xl.oversea.ad.common.widget.RoundLayout;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览器界面 [覆盖于系统 status bar 上]
 */
public class ImmersiveWebViewActivity extends BaseWebViewActivity implements Observer {

    public static final String TAG = "ImmersiveWebViewActivity";

    public NavigationTitleBar mNavTitleBar;

    /**
     * Static, so one notifier serves every open instance and the static show/hide helpers; finish
     * sets it to null and the next onResume recreates it.
     */
    public static NativeAdController adSwitchNotifier;
    public RoundLayout adRootLayout;
    public FrameLayout adContainer;

    /**
     * Read from the isShowBeforeRewardAd query parameter of mUrl when a page finishes, and reset
     * to false when that parameter is absent.
     */
    public boolean showBeforeRewardAd = false;

    /**
     * Passes an empty string as the extra argument of pkgWebStartIntent; initTitleBar later reads
     * the title and from extras back from the intent.
     */
    public static void startImmersiveWebViewActivity(Context context, String url, String title, String from) {
        Intent intent = pkgWebStartIntent(context, from, title, url, "", ImmersiveWebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getTitleBarHeight() {
        // Gives 0 before initTitleBar has found the bar, and also before layout, since a view's
        // height is 0 until it is measured.
        return mNavTitleBar != null ? mNavTitleBar.getHeight() : 0;
    }

    @Override
    public void initView() {
        AppUtils.setTransparentStatusBar(this);
        // Full screen is requested only when the style is both immersive and without a status bar;
        // requestWindowFeature throws once content has been added, so failures are swallowed.
        if (mBrowserStyleInfo.isImmersion() && mBrowserStyleInfo.isNoStatusBar()) {
            try {
                this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Throwable ignore) {
            }
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // The layout must be set before the lookups below, and mWebView is found before
        // initTitleBar because that method passes the from extra to it.
        setContentView(R.layout.activity_immersive_web_view);
        mWebView = findViewById(R.id.webview);
        setSupportFullScreen(findViewById(R.id.video_fullscreen_container));
        initTitleBar();
        CoinRewardTracker.sync(false, false);
        adContainer = findViewById(R.id.fl_ad_root_content);
        adRootLayout = findViewById(R.id.rl_ad_root_content);
    }

    public void initTitleBar() {
        mNavTitleBar = findViewById(R.id.nav_title_bar);
        // The title-bar button reports type 2 to the page, the hardware key type 1; if the page
        // does not intercept, the activity finishes directly instead of going through
        // onBackPressed.
        mNavTitleBar.setOnBackClick(v -> {
            boolean intercepted = handleBackPressByJs(2);
            if (intercepted) {
                return;
            }
            finish();
        });
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String title = intent.getStringExtra("title");
        String from = intent.getStringExtra("from");
        if (mWebView != null) {
            mWebView.setFrom(from);
        }
        // Title type 0 is resolved here: a non-empty title in the intent gives 3, no title gives
        // 2, and a non-zero type keeps its value. updateTitle then fills the bar with the page
        // title under type 3 only while it is empty, and under type 2 always follows it.
        if (!TextUtils.isEmpty(title)) {
            mNavTitleBar.setTitle(title);
            if (mBrowserStyleInfo.getTitleType() == 0) {
                mBrowserStyleInfo.setTitleType(3);
            }
        } else {
            if (mBrowserStyleInfo.getTitleType() == 0) {
                mBrowserStyleInfo.setTitleType(2);
            }
        }
        // Type 1 keeps the bar blank, both here and in updateTitle.
        if (mBrowserStyleInfo.getTitleType() == 1) {
            mNavTitleBar.setTitle("");
        }
        setWebChromeClient(new ImmersiveChromeClient(this));
        // White title and background are set first; setTransparent then overrides the title color
        // and background alpha according to isInitTransparent.
        mNavTitleBar.setTitleColor(Color.WHITE);
        mNavTitleBar.setBackground(new ColorDrawable(Color.WHITE));
        setTransparent(isInitTransparent());
        // Back-button and bar visibility are changed only in immersive mode; otherwise the layout
        // defaults stay.
        if (mBrowserStyleInfo.isImmersion()) {
            mNavTitleBar.setNavBackVisible(!mBrowserStyleInfo.isNoTitleBack());
            mNavTitleBar.setVisibility(mBrowserStyleInfo.isNoTitleBar() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon, boolean canGoBack, boolean canGoForward) {
        // The back view is hidden when history has no back entry; this method never shows it again
        // when canGoBack is true.
        if (!canGoBack) {
            mNavTitleBar.hiddenNavBackView();
        }
        if (!canGoForward) {
            mNavTitleBar.getTitleTextView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static so a chrome client holding the activity can call it. Example: with type 3 and the
     * intent title already shown, a page title is ignored; with type 2 the page title replaces it,
     * and an empty or webview-empty title blanks the bar.
     */
    public static void updateTitle(ImmersiveWebViewActivity webActivity, WebView webView, String title) {
        if (webActivity.mBrowserStyleInfo.getTitleType() == 1) {
            webActivity.mNavTitleBar.setTitle("");
        } else if (!TextUtils.isEmpty(title) && !isWebViewTitleEmpty(webView, title)) {
            if (webActivity.mBrowserStyleInfo.getTitleType() == 2) {
                webActivity.mNavTitleBar.setTitle(title);
            } else if (webActivity.mBrowserStyleInfo.getTitleType() == 3) {
                // 只在标题栏还没有标题时使用网页标题
                TextView webLoadTitle = webActivity.mNavTitleBar.getTitleTextView();
                if (webLoadTitle != null && TextUtils.isEmpty(webLoadTitle.getText())) {
                    webActivity.mNavTitleBar.setTitle(title);
                }
            }
        } else {
            if (webActivity.mBrowserStyleInfo.getTitleType() == 2) {
                webActivity.mNavTitleBar.setTitle("");
            }
        }
    }

    public boolean isShowBeforeRewardAd() {
        return showBeforeRewardAd;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Scans mUrl, not the url argument, split on '&'. Example: "...&isShowBeforeRewardAd=true"
        // gives true and returns; a matching piece without exactly one '=' is skipped and the scan
        // goes on; no usable match sets false. An empty mUrl leaves the previous value unchanged.
        if (!TextUtils.isEmpty(mUrl)) {
            String[] split = mUrl.split("&");
            if (split.length > 0) {
                for (String s : split) {
                    boolean hasParam = !TextUtils.isEmpty(s) && s.contains("isShowBeforeRewardAd");
                    if (hasParam) {
                        String[] param = s.split("=");
                        if (param.length == 2) {
                            try {
                                showBeforeRewardAd = Boolean.parseBoolean(param[1]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    }
                }
            }
            showBeforeRewardAd = false;
        }
    }

    @Override
    public void setTransparent(boolean transparent) {
        // Transparent: white title and back arrow over a fully transparent bar background, with a
        // transparent status bar. Opaque: dark title and arrow, an opaque background, and the
        // window drawing its own status-bar color.
        if (transparent) {
            mNavTitleBar.setTitleColor(Color.WHITE);
            mNavTitleBar.setNavBackImage(getResources().getDrawable(R.drawable.commonui_arrow_back_white_selector));
            mNavTitleBar.getBackground().setAlpha(0);
            Window window = getWindow();
            AppUtils.setTransparentStatusBar(this);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            mNavTitleBar.setTitleColor(getResources().getColor(R.color.commonui_text_color_primary_title));
            mNavTitleBar.setNavBackImage(getResources().getDrawable(R.drawable.commonui_arrow_back_black_selector));
            mNavTitleBar.getBackground().setAlpha(255);
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.commonui_loading_btn_text_color));
        }
        mNavTitleBar.postInvalidate();
    }

    @Override
    public void onBackPressed() {
        // The page may intercept the hardware key first as type 1; exceptions from the default
        // back handling are dropped.
        boolean intercepted = handleBackPressByJs(1);
        if (intercepted) {
            return;
        }
        try {
            super.onBackPressed();
        } catch (Exception e) {
            // 忽略回退时抛出的异常
        }
    }

    /**
     * 拦截 back key 事件前测试能否拦截回退行为。
     *
     * @param backPressType 请求拦截的 back key 类型
     */
    public final boolean handleBackPressByJs(int backPressType) {
        // Returns true only when a JS bridge exists and tryInterceptBackPressed returns true; the
        // extra parameter is a JSON string such as {"backPressType":1}. The callback calls
        // super.onBackPressed, which skips this class's override, so the page is not asked again
        // when it answers false.
        boolean intercepted = false;
        if (mWebView != null && mWebView.getJsBridge() != null) {
            ValueCallback<Boolean> tryCallback = aBoolean -> {
                // 如果不能拦截则正常执行回退操作
                if (!aBoolean) {
                    super.onBackPressed();
                }
            };
            JSONObject exParam = new JSONObject();
            try {
                exParam.put("backPressType", backPressType);
            } catch (JSONException ignore) {
            }
            intercepted = mWebView.getJsBridge().tryInterceptBackPressed(exParam.toString(), tryCallback);
        }
        return intercepted;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated, so a reload_page event is
        // reported with the saved url, or an empty string when none was saved.
        if (savedInstanceState != null) {
            String url = savedInstanceState.getString("url", "");
            AnalyticsEvent event = ReportUtils.createEvent("reload_page", "reloaded_page_show");
            event.add("url", url);
            ReportUtils.report(event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ShareManager gets the result first; the base class sees only results it did not handle.
        if (!ShareManager.getInstance().handleActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedInstanceState.putString("url", mUrl);
    }

    @Override
    public void onDestroy() {
        // Only this instance is removed from the shared notifier, so other open instances keep
        // receiving ad switches.
        if (adSwitchNotifier != null) {
            adSwitchNotifier.deleteObserver(this);
        }
        try {
            super.onDestroy();
        } catch (Exception e) {
            // 忽略销毁时抛出的异常
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreates the shared notifier when finish has cleared it; registering this activity is
        // passed to TaskExecutor as an AdObserverTask instead of being done here.
        if (adSwitchNotifier == null) {
            adSwitchNotifier = new NativeAdController();
        }
        addSwitchNativeAdObserver(this);
    }

    public static void addSwitchNativeAdObserver(Observer observer) {
        TaskExecutor.execute(new AdObserverTask(observer));
    }

    @Override
    public void update(Observable o, Object adSwitchMsg) {
        // Messages of other types are ignored. Showing happens only for messages from
        // RewardAdConfig.switchKey, while hiding applies to any source. Margins arrive in dp: a
        // topMargin of 0 means the bottom margin is set from bottomMargin, otherwise the top
        // margin from topMargin, and the other margin keeps its previous value.
        if (adSwitchMsg instanceof AdSwitchMessage) {
            AdSwitchMessage adSwitchMessage = (AdSwitchMessage) adSwitchMsg;
            String switchAdLog = "SwitchAd is " + new JsonSerializer().toJson(adSwitchMessage);
            ToastHelper.cancel();
            if (adSwitchMessage.show) {
                if (RewardAdConfig.switchKey.equals(adSwitchMessage.from)) {
                    if (RewardAdConfig.loader.isAvailable() && adContainer != null) {
                        if (adRootLayout != null) {
                            adRootLayout.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adRootLayout.getLayoutParams();
                            if (adSwitchMessage.topMargin == 0) {
                                layoutParams.bottomMargin = AppUtils.dpToPx(adSwitchMessage.bottomMargin);
                            } else {
                                layoutParams.topMargin = AppUtils.dpToPx(adSwitchMessage.topMargin);
                            }
                            adRootLayout.setLayoutParams(layoutParams);
                        }
                        RewardAdConfig.loader.show(this, adContainer, new AdBizCallback());
                    } else {
                        // With no ready reward ad or no container, the loader is told to hide
                        // instead.
                        PrintUtilKt.printAd(adSwitchMessage.from, "no ad available, hide ad container view");
                        RewardAdConfig.loader.hide(this);
                    }
                }
            } else {
                if (adRootLayout != null) {
                    adRootLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Removes every observer, other open instances included, and drops the shared notifier;
        // the next onResume of any instance creates a new one.
        super.finish();
        if (adSwitchNotifier != null) {
            adSwitchNotifier.deleteObservers();
            adSwitchNotifier = null;
        }
    }

    /**
     * Static so callers need no activity reference; the message is dropped while no notifier
     * exists, for example after finish and before the next onResume.
     */
    public static void showNativeAd(String from, int dp) {
        PrintUtilKt.printAd(from, "switch show native ad");
        if (adSwitchNotifier != null) {
            adSwitchNotifier.notifyAdSwitch(new AdSwitchMessage(from, 80, dp, true));
        }
    }

    public static void hideNativeAd(String from) {
        PrintUtilKt.printAd(from, "switch hide native ad");
        if (adSwitchNotifier != null) {
            adSwitchNotifier.notifyAdSwitch(new AdSwitchMessage(from, 80, 0, false));
        }
    }
}
