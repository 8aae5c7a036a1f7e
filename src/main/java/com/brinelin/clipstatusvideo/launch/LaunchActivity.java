/*
 * Decides at app launch where the user lands. A push payload or an app deep link is routed
 * straight to its target screen, and only a plain launch shows the splash layout and asks
 * LaunchAdManager for a start-page ad. onCreate also records install timestamps in HomePrefs and
 * resets the stored reward and guide state when the two timestamps disagree. Once an ad image
 * arrives, updateAd binds it and setupAdSkip starts a once-per-second countdown that runCountDown
 * drives through the static skipRunnable; the skip label stays dim until a threshold and then
 * accepts a tap or auto-skips at zero. The skip tap, the background auto-skip task and onDestroy
 * share the volatile skipped flag, and markSkipped lets the tap and the background task claim
 * navigation at most once between them.
 */
package com.brinelin.clipstatusvideo.launch;

import analytics.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.log.LogUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import lib.clip.app.ad.bean.StartPageInfo;
import app.config.ConfigManager;
import lib.clip.app.guide.reward.GuideManager;
import lib.clip.app.launch.LaunchAdListener;
import lib.clip.app.launch.LaunchAdManager;
import lib.clip.app.launch.LaunchImageTarget;
import lib.clip.app.launch.link.BusinessIntentRouter;
import lib.clip.app.launch.link.UriParams;
import app.home.HomePrefs;
import app.magic.report.BroadcastReporter;
import app.search.history.SearchHistoryManager;
import lib.clip.app.main.task.reward.RewardTaskManager;
import lib.clip.app.report.StartPageReporter;
import app.dorveria.UrlRouter;
import app.base.common.util.thread.TaskExecutor;
import common.TimeUtil;
import app.report.util.ReportUtils;
import app.analytics.AnalyticsEvent;
import app.widget.toast.ToastUtils;
import app.share.ads.AdReportUtils;
import app.adsdk.config.AdPosId;
import app.util.AdTextUtil;
import lib.ads.sdk.core.tools.DelayReport;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.detail.DetailPageActivity;
import com.brinelin.clipstatusvideo.main.MainActivity;
import com.brinelin.clipstatusvideo.main.tabconfig.HomeTabNetFetcher;
import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity;
import com.brinelin.clipstatusvideo.main.magic.MagicMakerActivity;
import com.brinelin.clipstatusvideo.main.me.SettingsActivity;
import com.brinelin.clipstatusvideo.main.me.editprofile.EditProfileActivity;
import com.brinelin.clipstatusvideo.main.search.HotSearchActivity;
import com.brinelin.clipstatusvideo.main.search.SearchResultActivity;
import com.brinelin.clipstatusvideo.main.search.TopicDetailActivity;
import com.brinelin.clipstatusvideo.main.search.result.view.bean.SearchTopicInfo;
import com.brinelin.clipstatusvideo.main.status.StatusSaverActivity;
import com.inmobi.ads.InMobiNative;
import com.xl.basic.push.bean.PushOriginalMsg;
import com.xl.oversea.ad.common.util.PrintUtilKt;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.vc.ad.bean.OldAdvertResource;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Countdown state is held per instance, but skipRunnable is static, so the runnable stored by
 * startCountDownSkip is shared by every LaunchActivity instance.
 */
public class LaunchActivity extends Activity {
    public static final String TAG = LaunchActivity.class.getSimpleName();
    /**
     * Int extra naming how the app was started; onCreate uses 1 when the extra is absent or
     * reading it fails.
     */
    public static final String EXTRA_START_UP_TYPE = "extra_start_up_type";
    public static final String EXTRA_PUSH_ORIGINAL_MSG = "extra_push_original_msg";
    public static final String EXTRA_PUSH_IS_FROM_SERVER = "extra_push_is_from_server";
    public static final String FROM_PUSH = "from_push";
    /**
     * Start-up type for which gotoMainActivity finishes without starting MainActivity.
     */
    public static final int START_UP_TYPE_BACKGROUND = 9999;

    /**
     * Deep-link path that opens a template in MagicMakerActivity; the other paths are written
     * inline as literals.
     */
    public static final String PATH_OPEN_MAGIC_STATUS_DETAIL_PAGE = "/xlOpenMagicStatusDetailPage";

    /**
     * Main-looper handler used for the delayed post-dialog broadcast; it is not bound to this
     * activity's lifecycle, so work posted to it still runs after finish().
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Passed to every StartPageReporter call and checked by gotoMainActivity.
     */
    public int startUpType = 1;

    /**
     * Countdown length in seconds; setupAdSkip replaces it with the ad's auto-close seconds.
     */
    public int playDuration = 5;
    /**
     * Seconds that must pass before the skip label turns active.
     */
    public int playSkipDuration = 3;
    /**
     * Number shown on the skip button; runCountDown decrements it once per tick.
     */
    public int currentPlayCountDown = playDuration;
    /**
     * Count at or below which skipping is allowed; with the defaults 5 - 3 = 2, so the label is
     * dim at 5, 4 and 3 and white at 2 and 1.
     */
    public int playAdThreshold = currentPlayCountDown - playSkipDuration;
    /**
     * Read by the skip click listener and reassigned by runCountDown on every tick.
     */
    public boolean canSkip = false;
    /**
     * When true, reaching zero leads to MainActivity without a tap once playEndAutoSkipDuration
     * seconds have passed.
     */
    public boolean playEndAutoSkip = true;
    /**
     * Seconds to wait after the count hits zero; the background auto-skip task counts this field
     * down in place.
     */
    public int playEndAutoSkipDuration = 2;
    /**
     * Volatile because the background auto-skip task polls it from another thread; once true, that
     * loop stops waiting and markSkipped refuses any further claim.
     */
    public volatile boolean skipped = false;

    /**
     * Looked up in setupAdSkip or startCountDownSkip; until then it is null, which cancelCountDown
     * checks for.
     */
    public TextView skipButton;
    /**
     * Tick action that runCountDown reposts every second; startCountDownSkip sets it and
     * cancelCountDown clears it.
     */
    public static Runnable skipRunnable;

    /**
     * Store page opened in the system browser when a template deep link carries an id that
     * BroadcastReporter rejects.
     */
    public static final String VCLIP_URL = "https://play.google.com/store/apps/details?id=com.brinelin.clip.status.video";

    /**
     * Static entry point that simply forwards to setupAdSkip.
     */
    public static void startAdSkip(LaunchActivity activity, OldAdvertResource adRes) {
        activity.setupAdSkip(adRes);
    }

    /**
     * Derives the countdown from the ad's display config, or uses 5, 3, true and 2 when there is
     * none. For example, autoCloseSeconds 4 with refreshInterval 6 gives 4 - 6 = -2, clamped to a
     * threshold of 0, so the label stays dim until the count reaches zero.
     */
    public final void setupAdSkip(OldAdvertResource adRes) {
        OldAdvertResource.DisplayConfig displayConfig = adRes.getDisplayConfig();
        playDuration = displayConfig == null ? 5 : displayConfig.getAutoCloseSeconds();
        playSkipDuration = displayConfig == null ? 3 : displayConfig.getRefreshInterval();
        // Auto-skip at the end is on only when the config's rows value is 1; any other value turns
        // it off.
        playEndAutoSkip = displayConfig == null ? true : (displayConfig.getRows() == 1 ? true : false);
        playEndAutoSkipDuration = displayConfig == null ? 2 : displayConfig.getColumns();
        currentPlayCountDown = playDuration;
        // The clamp keeps the threshold from going negative when the skip interval is longer than
        // the countdown.
        playAdThreshold = currentPlayCountDown - playSkipDuration < 0 ? 0 : currentPlayCountDown - playSkipDuration;

        skipButton = findViewById(R.id.skip_btn);
        skipButton.setVisibility(View.VISIBLE);
        // The first tick runs at once so the button shows a number immediately; every later tick
        // comes from skipRunnable, which runCountDown reposts.
        runCountDown(adRes);

        // A tap in the dim phase is only logged; once canSkip is set, the tap claims navigation
        // through markSkipped so it cannot race the background auto-skip task.
        skipButton.setOnClickListener(v -> {
            if (canSkip) {
                PrintUtilKt.printAd(AdPosId.STARTUP_PAGE.posId, "need respond skip click event");
                // markSkipped returns false when auto-skip or onDestroy has already set skipped,
                // so this tap neither starts MainActivity again nor reports a second skip.
                if (!markSkipped()) {
                    return;
                }
                gotoMainActivity();
                // Removes the pending tick after navigation so runCountDown does not run again for
                // this activity.
                cancelCountDown();
                skipped = true;

                StartPageReporter.reportStartPageClick(startUpType,null,"skip");
                // The ad_skip event is only sent when adRes is present; otherwise the missing
                // resource is logged.
                if (adRes != null) {
                    String channelId = adRes.channel;
                    AnalyticsEvent adInfo = ReportUtils.createEvent("videoClip_advertise", "ad_skip");
                    adInfo.add("ad_category", AdReportUtils.getAdSourceType(channelId));

                    //渠道 ID
                    adInfo.add("ad_channelid", channelId);
                    adInfo.add("ad_position", adRes.getDspName());
                    // ad_from is up to the first three characters of the landing page, or null
                    // when there is none.
                    String from = adRes.getLandingPage() != null ? adRes.getLandingPage().substring(0, Math.min(3, adRes.getLandingPage().length())) : null;
                    adInfo.add("ad_from", from);
                    adInfo.add("ad_order_number", AdReportUtils.getPositionText(adRes));
                    // ad_interval is the config's skip delay as text, or null when there is no
                    // display config.
                    adInfo.add("ad_interval", adRes.getDisplayConfig() != null ? String.valueOf(adRes.getDisplayConfig().getSkipDelay()) : null);
                    adInfo.add("ad_type", AdReportUtils.getAdType(adRes.getLandingPage(), channelId));
                    adInfo.add("ad_style", adRes.getAdType());
                    adInfo.add("ad_id", adRes.getAdId());
                    adInfo.add("ad_metearial", AdReportUtils.getMaterialUrl(adRes, null));
                    List<OldAdvertResource.AdvertGroup> adGroups = adRes.getAdGroups();
                    // The creative title comes from the first ad group, or null when the list is
                    // missing; getOrNull also yields null for an empty list.
                    adInfo.add("ad_creativity", AdReportUtils.getMaterialTitle(adGroups != null ? CollectionsKt.getOrNull(adGroups, 0) : null));
                    adInfo.add("ad_positon_id", adRes.getLandingPage());
                    adInfo.add("use_duration", AdReportUtils.getUseDuration(adRes));
                    // Skip wait in milliseconds, the refreshInterval seconds times 1000, so the
                    // default of 3 reports 3000.
                    adInfo.add("ad_skip_use_duration", (adRes.getDisplayConfig() != null ? adRes.getDisplayConfig().getRefreshInterval() : 3) * 1000L);

                    AdReportUtils.addStartupType(adInfo);

                    ReportUtils.sendReport(adInfo);
                } else {
                    XLLog.d("AD|Report", "reportSkip() adRes is null");
                }
            } else {
                PrintUtilKt.printAd(AdPosId.STARTUP_PAGE.posId, "don't need respond skip click event");
            }
        });
    }

    /**
     * Logs the four countdown values on the ad log channel; runCountDown calls it on every tick.
     */
    public final void logCountdownState() {
        PrintUtilKt.printAd(AdPosId.STARTUP_PAGE.posId,
            LogUtil.newBuilder("playDuration is ").append(playDuration).append(" , ")
                .append("playSkipDuration is ").append(playSkipDuration).append(" , ")
                .append("playAdThreshold is ").append(playAdThreshold).append(" , ")
                .append("currentPlayCountDown is ").append(currentPlayCountDown).toString());
    }

    /**
     * Advances the countdown by one second. With the defaults (5 seconds, threshold 2) successive
     * calls show 5, 4 and 3 dim with canSkip false, then 2 and 1 white with canSkip true, then the
     * skip-only label at 0. Every call, the final one included, ends by reposting skipRunnable
     * 1000 ms later.
     */
    public final void runCountDown(OldAdvertResource adRes) {
        // Reached after the count has been decremented to zero, or at once when setupAdSkip got a
        // duration of zero or less.
        if (currentPlayCountDown <= 0) {
            // Clears the pending tick and skipRunnable before the repost at the end of this
            // method.
            cancelCountDown();
            canSkip = true;
            skipButton.setText(R.string.launch_btn_skip_only);
            logCountdownState();

            if (playEndAutoSkip) {
                // A zero or negative wait navigates at once on the calling thread, without going
                // through markSkipped.
                if (playEndAutoSkipDuration <= 0) {
                    gotoMainActivity();
                    skipped = true;

                    StartPageReporter.reportStartPageClick(startUpType,null,"skip");
                } else {
                    // Runs on a TaskExecutor thread and sleeps one second for each unit of
                    // playEndAutoSkipDuration, so 2 gives about two seconds; it stops early when a
                    // tap or onDestroy sets skipped.
                    Runnable skipTask = () -> {
                        while (playEndAutoSkipDuration > 0 && !skipped) {
                            try {
                                Thread.sleep(1000);
                                PrintUtilKt.printAd(AdPosId.STARTUP_PAGE.posId, "wait 1 second , playEndAutoSkipDuration is " + playEndAutoSkipDuration);
                            } catch (InterruptedException e) {
                                // An interrupt is only logged; the loop still decrements below, so
                                // the wait keeps shrinking.
                                PrintUtilKt.printAd(AdPosId.STARTUP_PAGE.posId, LogUtil.newBuilder("playEnd auto skip catch exception , the exceptionMsg ").append(e.getMessage()).toString());
                            }
                            playEndAutoSkipDuration--;
                        }
                        // Claims navigation only if nothing else has; after a tap during the wait,
                        // markSkipped returns false and the task ends quietly.
                        if (markSkipped()) {
                            gotoMainActivity();
                            StartPageReporter.reportStartPageClick(startUpType,null,"skip");
                        }
                    };
                    TaskExecutor.INSTANCE.execute(skipTask);
                }
            }
        } else {
            // Label is the string resource formatted with the remaining seconds.
            String autoCloseLabel = getString(R.string.launch_btn_skip, currentPlayCountDown);
            // Only the word "Skip" is coloured. If the formatted label does not contain it, index
            // is -1, setSpan throws, and the catch below logs the error and leaves the label
            // uncoloured.
            int index = autoCloseLabel.indexOf("Skip");
            SpannableStringBuilder ssb = new SpannableStringBuilder(autoCloseLabel);

            int color;
            // Above the threshold the word is drawn at partial alpha and taps are ignored; at or
            // below it the word is white and taps skip.
            if (currentPlayCountDown > playAdThreshold) {
                color = Color.parseColor("#66FFFFFF");
                canSkip = false;
            } else {
                color = Color.WHITE;
                canSkip = true;
            }
            try {
                // The span covers the four characters of "Skip" starting at index.
                ssb.setSpan(new ForegroundColorSpan(color), index, index + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                PrintUtilKt.printAd(AdPosId.STARTUP_PAGE.posId, LogUtil.newBuilder("launch ad play count down catch exception , the exceptionMsg ").append(e.getMessage()).toString());
            }
            skipButton.setText(ssb);
            logCountdownState();
            // Decremented after the label is set, so each number stays on screen for a full
            // second.
            currentPlayCountDown--;
        }
        skipButton.postDelayed(skipRunnable, 1000);
    }

    /**
     * Routes the launch in a fixed order: a push message first, then each deep-link path in turn,
     * then launcher VIEW intents, then a repeated launcher start. The first match starts its
     * screen, finishes and returns, and only when nothing matches does the splash layout load an
     * ad.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while reading the extra falls back to 1, the same as a missing intent.
        try {
            if (null != getIntent()) {
                startUpType = getIntent().getIntExtra(EXTRA_START_UP_TYPE, 1);
            } else {
                startUpType = 1;
            }
        } catch (Exception e) {
            startUpType = 1;
        }

        // Stays true until onResume sets it back to false.
        DelayReport.getInstance().suppressed = true;
        // Config load and home tab fetch run on every launch, including launches that the routing
        // below sends elsewhere.
        ConfigManager.getInstance().load();
        new HomeTabNetFetcher().fetchData();

        HomePrefs firstInstallPrefs = HomePrefs.Holder.INSTANCE;
        long firstInstallNow = System.currentTimeMillis();
        // Written only while getFirstInstallTime still returns 0, so the first recorded launch
        // time is kept on later launches.
        if (firstInstallPrefs.getFirstInstallTime() == 0L) {
            LogUtil.putLong(firstInstallPrefs.store.prefs, "first_install_time", firstInstallNow);
        }
        HomePrefs replaceInstallPrefs = HomePrefs.Holder.INSTANCE;
        long replaceInstallNow = System.currentTimeMillis();
        // Same write-once rule for replace_install_time.
        if (replaceInstallPrefs.store.prefs.getLong("replace_install_time", 0L) == 0L) {
            LogUtil.putLong(replaceInstallPrefs.store.prefs, "replace_install_time", replaceInstallNow);
        }

        long firstInstall = HomePrefs.Holder.INSTANCE.getFirstInstallTime();
        if (!TimeUtil.isSameTime(HomePrefs.Holder.INSTANCE.store.prefs.getLong("replace_install_time", 0L), firstInstall)) {
            // replace-install time differs from first install time: reset the stored task states
            RewardTaskManager rewardTaskManager = RewardTaskManager.getInstance();
            SharedPreferences.Editor rewardEditor = rewardTaskManager.getPrefs().edit();
            // Both managers get the same values, state 3 with the first install time, and apply()
            // commits each editor asynchronously.
            rewardEditor.putInt(rewardTaskManager.stateKey, 3);
            rewardEditor.putLong(rewardTaskManager.timeKey, firstInstall);
            rewardEditor.apply();

            GuideManager rewardGuideManager = GuideManager.getInstance();
            SharedPreferences.Editor guideEditor = rewardGuideManager.getPrefs().edit();
            guideEditor.putInt(rewardGuideManager.stateKey, 3);
            guideEditor.putLong(rewardGuideManager.timeKey, firstInstall);
            guideEditor.apply();
        }

        // A push payload takes priority over any deep link; it is forwarded unchanged to
        // MainActivity together with the server flag and "push" under FROM_PUSH.
        PushOriginalMsg originalMsg = getIntent().getParcelableExtra(EXTRA_PUSH_ORIGINAL_MSG);
        boolean isFromServer = getIntent().getBooleanExtra(LaunchActivity.EXTRA_PUSH_IS_FROM_SERVER, false);

        boolean wasHandled = false;
        if (originalMsg != null) {
            Intent targetIntent = new Intent(this, MainActivity.class);
            targetIntent.putExtra(EXTRA_PUSH_ORIGINAL_MSG, originalMsg);
            targetIntent.putExtra(EXTRA_PUSH_IS_FROM_SERVER, isFromServer);
            targetIntent.putExtra(FROM_PUSH, "push");
            startActivity(targetIntent);
            finish();
            wasHandled = true;
        }
        if (wasHandled) {
            return;
        }
        /***************************trending分享统计 start********************************/
        Uri uri = getIntent().getData();
        // Each block re-reads the data URI; with no URI the path is empty and matches no deep-link
        // path.
        String path = uri != null ? uri.getPath() : "";
        wasHandled = false;
        // Opens the home trending tab and then sends ACTION_SHARE_TIP through
        // LocalBroadcastManager, which reaches only receivers registered inside this app.
        if (AppUtils.isVclipUri(uri) && "/xlOpenTrending".equals(path)) {
            MainActivity.startSelf(this, "home", "trending", UriParams.getQueryParam(uri, "from", ""));
            Intent intent = new Intent("ACTION_SHARE_TIP");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
            wasHandled = true;
        }
        if (wasHandled) {
            return;
        }
        /***************************trending分享统计 end********************************/

        /***************************download下载统计 start********************************/
        uri = getIntent().getData();
        path = uri != null ? uri.getPath() : "";
        wasHandled = false;
        // Same flow as /xlOpenTrending, but it broadcasts ACTION_DOWNLOAD_TIP.
        if (AppUtils.isVclipUri(uri) && "/xlDownloadTask".equals(path)) {
            MainActivity.startSelf(this, "home", "trending", UriParams.getQueryParam(uri, "from", ""));
            Intent intent = new Intent("ACTION_DOWNLOAD_TIP");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
            wasHandled = true;
        }
        if (wasHandled) {
            return;
        }
        /***************************download下载统计 end********************************/

        /***************************打开金币任务页面 start********************************/
        uri = getIntent().getData();
        path = uri != null ? uri.getPath() : "";
        wasHandled = false;
        if (AppUtils.isVclipUri(uri) && "/xlOpenCoinTaskPage".equals(path)) {
            // Opens the coin tab with no sub-tab.
            MainActivity.startSelf(this, "coin", null, UriParams.getQueryParam(uri, "from", ""));
            finish();
            wasHandled = true;
        }
        if (wasHandled) {
            return;
        }
        /***************************打开金币任务页面 end********************************/

        /***************************账号引导标签打开个人信息编辑界面 start********************************/
        uri = getIntent().getData();
        path = uri != null ? uri.getPath() : "";
        wasHandled = false;
        if (AppUtils.isVclipUri(uri) && "/xlOpenEditProfileTaskPage".equals(path)) {
            // Opens the profile editor directly rather than MainActivity.
            EditProfileActivity.startUpdateUserInfoActivity(this, UriParams.getQueryParam(uri, "from", ""));
            finish();
            wasHandled = true;
        }
        if (wasHandled) {
            return;
        }
        /***************************账号引导标签打开个人信息编辑界面 end********************************/

        /***************************打开发贴任务页面 start********************************/
        uri = getIntent().getData();
        path = uri != null ? uri.getPath() : "";
        wasHandled = false;
        if (AppUtils.isVclipUri(uri) && "/xlOpenPostTaskPage".equals(path)) {
            MainActivity.startSelf(this, "home", "trending", UriParams.getQueryParam(uri, "from", ""));
            // Unlike the other blocks, this broadcast is sent 500 ms later through the main-looper
            // handler, which still delivers it after finish().
            handler.postDelayed(() -> {
                Intent intent = new Intent("ACTION_OPEN_POST_DIALOG");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }, 500);
            finish();
            wasHandled = true;
        }
        if (wasHandled) {
            return;
        }
        /***************************打开发贴任务页面 end********************************/

        /***************************打开详情页发贴任务页面 start********************************/
        uri = getIntent().getData();
        path = uri != null ? uri.getPath() : "";
        wasHandled = false;
        if (AppUtils.isVclipUri(uri) && "/xlOpenDetailStatusTaskPage".equals(path)) {
            String from = UriParams.getQueryParam(uri, "from", "");
            // Opens the home tab with no sub-tab, and the broadcast carries the same from value
            // that was passed to MainActivity.
            MainActivity.startSelf(this, "home", null, from);
            Intent intent = new Intent("ACTION_OPEN_DETAIL_STATUS");
            intent.putExtra("from", from);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
            wasHandled = true;
        }
        if (wasHandled) {
            return;
        }
        /***************************打开详情页发贴任务页面 end********************************/

        /***************************打开Magic任务页面 start********************************/
        if (tryOpenDeepLink("/xlOpenMagicTaskPage", "magic")) {
            return;
        }
        /***************************打开Magic任务页面 end********************************/

        /***************************打开home页面并切换到tab start********************************/
        uri = getIntent().getData();
        path = uri != null ? uri.getPath() : "";
        wasHandled = false;
        if (AppUtils.isVclipUri(uri) && "/xlOpenHomePage".equals(path)) {
            String from = UriParams.getQueryParam(uri, "from", "");
            // The tabType query parameter picks the home sub-tab and defaults to trending when
            // absent.
            MainActivity.startSelf(this, "home", UriParams.getQueryParam(uri, "tabType", "trending"), from);
            finish();
            wasHandled = true;
        }
        if (wasHandled) {
            return;
        }
        /***************************打开home页面并切换到tab end********************************/

        /***************************打开搜索页面 start********************************/
        uri = getIntent().getData();
        path = uri != null ? uri.getPath() : "";
        wasHandled = false;
        if (AppUtils.isVclipUri(uri) && "/xlOpenSearchPage".equals(path)) {
            String hitText = UriParams.getQueryParam(uri, "hitText", "");
            String from = UriParams.getQueryParam(uri, "from", "");
            // hitText and from are passed through as-is, empty when missing.
            HotSearchActivity.Companion.start(this, hitText, from);
            finish();
            wasHandled = true;
        }
        if (wasHandled) {
            return;
        }
        /***************************打开搜索页面 end********************************/

        /***************************打开Video页面 start********************************/
        if (tryOpenDeepLink("/xlOpenVideoPage", "video")) {
            return;
        }
        /***************************打开Video页面 end********************************/

        /***************************打开赌场页面 start********************************/
        uri = getIntent().getData();
        path = uri != null ? uri.getPath() : "";
        wasHandled = false;
        if (AppUtils.isVclipUri(uri) && "/xlOpenGamblingPage".equals(path)) {
            String from = UriParams.getQueryParam(uri, "from", "");
            GamblingImmersiveActivity.Companion.start2(this, from);
            finish();
            wasHandled = true;
        }
        if (wasHandled) {
            return;
        }
        /***************************打开赌场页面 end********************************/

        /***************************打开金币页面 start********************************/
        if (tryOpenDeepLink("/xlOpenTaskPage", "coin")) {
            return;
        }
        /***************************打开金币页面 end********************************/

        /***************************打开我的页面 start********************************/
        if (tryOpenDeepLink("/xlOpenMePage", "me")) {
            return;
        }
        /***************************打开我的页面 end********************************/

        /***************************打开设置页面 start********************************/
        uri = getIntent().getData();
        path = uri != null ? uri.getPath() : "";
        wasHandled = false;
        if (AppUtils.isVclipUri(uri) && "/xlOpenSettingPage".equals(path)) {
            String from = UriParams.getQueryParam(uri, "from", "");
            SettingsActivity.startSettingsActivity(this, from);
            finish();
            wasHandled = true;
        }
        if (wasHandled) {
            return;
        }
        /***************************打开设置页面 end********************************/

        /***************************打开publishId对应详情页面 start********************************/
        uri = getIntent().getData();
        path = uri != null ? uri.getPath() : "";
        wasHandled = false;
        if (AppUtils.isVclipUri(uri) && "/xlOpenContentDetailPage".equals(path)) {
            String publishId = UriParams.getQueryParam(uri, "publishId", "");
            String pushId = UriParams.getQueryParam(uri, "pushId", "");
            String pushType = UriParams.getQueryParam(uri, "pushType", "");
            String from = UriParams.getQueryParam(uri, "from", "");
            // Both publishId and pushType must be non-empty; otherwise this block does nothing and
            // the later checks run, ending in the splash flow when nothing else matches.
            if (!TextUtils.isEmpty(publishId) && !TextUtils.isEmpty(pushType)) {
                DetailPageActivity.startSelf(this, publishId, pushId, pushType, from, true);
                finish();
                wasHandled = true;
            }
        }
        if (wasHandled) {
            return;
        }
        /***************************打开publishId对应详情页面 end********************************/

        /***************************打开话题详情 start********************************/
        uri = getIntent().getData();
        path =  uri != null ? uri.getPath() : "";
        wasHandled = false;
        if (AppUtils.isVclipUri(uri) && "/xlOpenTopicDetailPage".equals(path)) {
            String from = UriParams.getQueryParam(uri, "from", "");
            String infoName = UriParams.getQueryParam(uri, "infoName", "");
            String infoSource = UriParams.getQueryParam(uri, "infoSource", "");
            String infoCategory = UriParams.getQueryParam(uri, "infoCategory", "");
            String infoHashTag = UriParams.getQueryParam(uri, "infoHashTag", "");
            String infoPoster = UriParams.getQueryParam(uri, "infoPoster", "");
            // infoPoster is optional; the other four topic fields must all be non-empty.
            if (!TextUtils.isEmpty(infoName) &&
                    !TextUtils.isEmpty(infoSource) &&
                    !TextUtils.isEmpty(infoCategory) &&
                    !TextUtils.isEmpty(infoHashTag)) {
                SearchTopicInfo.TopicInfo topicInfo = new SearchTopicInfo.TopicInfo(infoName, infoSource, infoCategory, infoHashTag,infoPoster);
                TopicDetailActivity.startTopicDetailActivity(this, from, infoName, topicInfo);
                finish();
                wasHandled = true;
            }
        }
        if (wasHandled) {
            return;
        }
        /***************************打开话题详情 end********************************/

        /***************************打开vclip模版详情页 start********************************/
        uri = getIntent().getData();
        path = uri != null ? uri.getPath() : "";
        wasHandled = false;
        if (AppUtils.isVclipUri(uri) && PATH_OPEN_MAGIC_STATUS_DETAIL_PAGE.equals(path)) {
            String from = UriParams.getQueryParam(uri, "from", "");
            String templateId = UriParams.getQueryParam(uri, "resource_id", "");
            // An empty resource_id skips this block entirely.
            if (!TextUtils.isEmpty(templateId)) {
                if (BroadcastReporter.isValidTemplateId(templateId)) {
                    MagicMakerActivity.startMagicMakerActivity(this, templateId, from);
                    finish();
                    wasHandled = true;
                } else {
                    // For an id that BroadcastReporter rejects, the code shows a toast and opens
                    // the store page but does not finish, so routing continues and can still reach
                    // the splash ad flow.
                    ToastUtils.show(this, R.string.update_vclip);
                    UrlRouter.openInSystemBrowser(this, VCLIP_URL);
                }
            }
        }
        if (wasHandled) {
            return;
        }
        /***************************打开vclip模版详情页 end********************************/

        /***************************打开vclip搜索结果详情页 start********************************/
        uri = getIntent().getData();
        path =  uri != null ? uri.getPath() : "";
        wasHandled = false;
        if (AppUtils.isVclipUri(uri) && "/xlOpenSearchResultPage".equals(path)) {
            String from = UriParams.getQueryParam(uri, "from", "");
            String searchText = UriParams.getQueryParam(uri, "searchText", "");
            String searchType = UriParams.getQueryParam(uri, "searchType", "");
            String hintText = UriParams.getQueryParam(uri, "hintText", "");
            if (!TextUtils.isEmpty(searchText)) {
                SearchResultActivity.startSearchResultActivity(this,from,searchText,searchType,hintText);
                // The search text is also added to search history before leaving.
                SearchHistoryManager.getInstance().addHistory(searchText);
                finish();
                wasHandled = true;
            }
        }
        if (wasHandled) {
            return;
        }
        /***************************打开vclip搜索结果详情页 end********************************/

        /***************************打开StatusSaver页面 start********************************/
        uri = getIntent().getData();
        path = uri != null ? uri.getPath() : "";
        wasHandled = false;
        if (AppUtils.isVclipUri(uri) && "/xlOpenStatusSaverPage".equals(path)) {
            String from = UriParams.getQueryParam(uri, "from", "");
            StatusSaverActivity.Companion.start(this, from, true);
            finish();
            wasHandled = true;
        }
        if (wasHandled) {
            return;
        }
        /***************************打开StatusSaver页面 end********************************/

        if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            // A launcher-category VIEW intent that matched no path above is handed to
            // BusinessIntentRouter. Startup type 2 is logged, and onCreate returns here whether or
            // not there was data to route.
            final Intent intent = getIntent();
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
                startActivity(BusinessIntentRouter.getInstance().buildIntent(this, intent.getData(), intent));
                finish();
            }
            StartPageReporter.logStartup(2);
            return;
        }
        // When this activity is not the root of its task, a launcher MAIN start means the app's
        // task already exists; finishing leaves the screen already on top of that task visible
        // instead of showing the splash again.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            finish();
            return;
        }
        // Plain launch: the splash layout is shown, the ad load reports back through a
        // LaunchAdListener holding this activity, and startup type 1 is logged.
        setContentView(R.layout.activity_launch);
        LaunchAdManager.Holder.INSTANCE.loadAd(new LaunchAdListener(this));
        StartPageReporter.logStartup(1);
    }

    /**
     * Handles the paths that only open a MainActivity tab: /xlOpenMagicTaskPage, /xlOpenVideoPage,
     * /xlOpenTaskPage and /xlOpenMePage. Returns true after starting the tab and finishing;
     * returns false for no URI, a URI that isVclipUri rejects, or another path.
     */
    public final boolean tryOpenDeepLink(String targetPath, String targetTab) {
        Uri uri = getIntent().getData();
        String path = uri != null ? uri.getPath() : "";
        if (AppUtils.isVclipUri(uri) && targetPath.equals(path)) {
            MainActivity.startSelf(this, targetTab, null, UriParams.getQueryParam(uri, "from", ""));
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it; the routing in onCreate is not
        // run again.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifts the report suppression that onCreate set.
        DelayReport delayReport = DelayReport.getInstance();
        delayReport.suppressed = false;
        // The native ad lives on the shared LaunchAdManager, so it is resumed and paused together
        // with this activity.
        InMobiNative ad = LaunchAdManager.Holder.INSTANCE.nativeAd;
        if (ad != null) {
            ad.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        InMobiNative ad = LaunchAdManager.Holder.INSTANCE.nativeAd;
        if (ad != null) {
            ad.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling ticks and setting skipped end the countdown, make the background auto-skip
        // loop exit and make any later markSkipped fail. The native ad is destroyed and the
        // manager's reference is cleared, so a later launch does not reuse it.
        cancelCountDown();
        skipped = true;
        LaunchAdManager adManager = LaunchAdManager.Holder.INSTANCE;
        InMobiNative ad = adManager.nativeAd;
        if (ad != null) {
            ad.destroy();
            adManager.nativeAd = null;
        }
    }

    /**
     * Synchronized test-and-set: the first caller gets true and sets skipped; every later caller,
     * or any call after onDestroy, gets false.
     */
    private synchronized boolean markSkipped() {
        if (skipped) {
            return false;
        }
        skipped = true;
        return true;
    }

    public final void cancelCountDown() {
        // When skipButton has not been set, only the static runnable is cleared.
        if (skipButton != null) {
            skipButton.removeCallbacks(skipRunnable);
        }
        skipRunnable = null;
    }

    /**
     * Tells LaunchAdManager the launch is over before leaving.
     */
    public final void gotoMainActivity() {
        LaunchAdManager.Holder.INSTANCE.onLaunchEnd();
        // With START_UP_TYPE_BACKGROUND, MainActivity is not started and the activity only
        // finishes.
        if (startUpType != START_UP_TYPE_BACKGROUND) {
            MainActivity.startSelf(this);
        }
        finish();
    }

    /**
     * Static wrapper around gotoMainActivity.
     */
    public static void finishToMain(LaunchActivity launch) {
        launch.gotoMainActivity();
    }

    /**
     * Binds a loaded image to the poster view and fills reporting fields. xlMaterial is the poster
     * URL from the content of the ad group that getAdGroup returns, or from the ad's own content
     * when there is no group, and is empty when that content is null. Title, describe and icon are
     * blanked, and adKey is derived from xlMaterial.
     */
    public static void updateAd(LaunchActivity launchActivity, Drawable drawable, OldAdvertResource adInfo) {
        ImageView posterView = launchActivity.findViewById(R.id.launch_poster);
        posterView.setImageDrawable(drawable);
        OldAdvertResource.AdvertGroup adGroup = LaunchAdManager.Holder.INSTANCE.getAdGroup(adInfo);
        if (adGroup != null) {
            OldAdvertResource.AdvertCreative material = adGroup.content;
            adInfo.xlMaterial = material == null ? "" : material.posterUrl;
        } else {
            OldAdvertResource.AdvertCreative material = adInfo.content;
            adInfo.xlMaterial = material == null ? "" : material.posterUrl;
        }
        adInfo.title = "";
        adInfo.describe = "";
        adInfo.icon = "";
        adInfo.adKey = AdTextUtil.convert(adInfo.xlMaterial);
        // A tap opens the click URL and reports an ad click only when the URL is non-empty; the
        // start-page click is reported on every tap.
        posterView.setOnClickListener(v -> {
            String clickUrl = LaunchAdManager.Holder.INSTANCE.getClickUrl(adInfo);
            if (!TextUtils.isEmpty(clickUrl)) {
                UrlRouter.openUrlWithType(launchActivity, clickUrl, "", LaunchAdManager.Holder.INSTANCE.getClickType(adInfo), "launch_page");
                AdReportUtils.reportClick(adInfo, LaunchAdManager.Holder.INSTANCE.getAdGroup(adInfo), null);
            }
            StartPageReporter.reportStartPageClick(launchActivity.startUpType, null, "startpage");
        });
        // The ad show is reported before the countdown starts, and then the start-page show is
        // reported with 1 as its second argument.
        AdReportUtils.reportShow(adInfo, LaunchAdManager.Holder.INSTANCE.getAdGroup(adInfo), false, null);
        launchActivity.setupAdSkip(adInfo);
        StartPageReporter.reportStartPageShow(launchActivity.startUpType, 1, (StartPageInfo) null);
    }

    /**
     * Entry point for showing the image ad; a destroyed or finishing activity, or a null ad, goes
     * straight to MainActivity.
     */
    public static void showAdImage(LaunchActivity activity, OldAdvertResource adRes) {
        //检查界面是否有效
        if (activity.isDestroyed() || activity.isFinishing() || adRes == null) {
            activity.gotoMainActivity();
            return;
        }

        // The fullscreen view is hidden when the layout has one.
        LinearLayout llFullscreen = activity.findViewById(R.id.fullscreen_view);
        if (llFullscreen != null) {
            llFullscreen.setVisibility(View.GONE);
        }

        //加载图片并展示
        if (TextUtils.isEmpty(LaunchAdManager.Holder.INSTANCE.getImagePath(adRes)) || activity.isDestroyed()) {
            // With no image path, or once the activity is destroyed, the code goes to
            // MainActivity; the start-page show with 0 is still reported after either branch.
            activity.gotoMainActivity();
        } else {
            // Stamps the current time as the ad's expire time and stores the image path on adRes
            // before Glide loads that path, caching the decoded resource on disk, into a
            // LaunchImageTarget.
            adRes.setExpireTime(System.currentTimeMillis());
            adRes.imagePath = LaunchAdManager.Holder.INSTANCE.getImagePath(adRes);
            ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(activity)
                .load(LaunchAdManager.Holder.INSTANCE.getImagePath(adRes))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(new LaunchImageTarget(activity, adRes));
        }

        //上报广告展示事件
        StartPageReporter.reportStartPageShow(activity.startUpType, 0, (StartPageInfo) null);
    }

    /**
     * Prepares and shows the skip button and stores the tick runnable, but starts no countdown.
     * runCountDown's repost is what uses skipRunnable, so this must run before the first tick for
     * the countdown to continue past it.
     */
    public static void startCountDownSkip(LaunchActivity activity, OldAdvertResource adRes) {
        activity.skipButton = activity.findViewById(R.id.skip_btn);
        activity.skipButton.setVisibility(View.VISIBLE);
        // The runnable captures this activity and adRes, so each tick counts down for that ad on
        // that activity.
        skipRunnable = () -> activity.runCountDown(adRes);
    }

}
