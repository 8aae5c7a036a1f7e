/*
 * Hosts the app's tabbed home screen: a pager that can't be swiped, whose pages are picked by a
 * bottom navigation bar, with intents choosing the main and second tab and push payloads passed on
 * to the push handler. onCreate wires the pager, nav bar and receivers, then starts one-off
 * background work: an invite-code lookup from the install referrer, watermark config and asset
 * download, coin-task polling, staggered ad preloads, cache cleanup and share SDK setup. Both
 * onNavClick and handleNavIntent change tabs through switchTab, then tag the returned fragment
 * with its entry source. Back presses pass through a fixed chain: return to home, a possible rate
 * prompt or exit interception, an upload warning, then a double-tap exit. onDestroy removes the
 * listeners that onCreate registered.
 */
package com.brinelin.clipstatusvideo.main

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.adsdk.config.AdPosId as AdPosition
import app.base.AppContext as AppContextHolder
import shared.basic.core.net.util.NetworkHelper
import common.core.util.report.EventReporter as StatsHelper
import base.basic.core.common.thread.ThreadHelper
import app.base.core.common.time.TimeUtils
import app.config.AppInfoProvider
import base.basic.core.report.event.referrer.InstallReferrer
import base.basic.core.report.event.referrer.ReferrerInfo
import base.basic.core.widget.toast.compat.SafeHandlerCallback
import base.lib.app.common.toast.ToastHelper
import app.basic.share.ShareManager
import app.share.ShareHelper as ShareState
import base.basic.share.download.FileDownloader
import base.basic.share.sdk.ShareSdk
import app.sdk.account.AccountManager as AccountState
import app.ads.reward.AdLoader as RetentionAdLoader
import com.xl.oversea.ad.common.callback.AdBizCallback
import base.clip.status.ad.loader.TemplateAdLoader
import app.ad.cache.AdPosCacheMgr as AdPreloader
import app.clip.core.config.AppConfig
import base.clip.status.event.AppEvents
import base.clip.status.language.LanguageDialogConfig
import app.clip.status.language.LanguageSwitchDialog as LanguageDialogs
import base.clip.status.language.LanguageManager
import base.clip.status.lifecycle.AppStatusMonitor
import base.clip.status.lifecycle.LocaleUpdater
import base.clip.status.main.ExitDialogListener
import app.home.HomeFragment
import base.clip.status.main.InviteResultCallback
import base.clip.status.main.MainActionReceiver
import base.clip.status.main.MainConfigListener
import app.home.HomePrefs as MainPreferences
import base.clip.status.main.MainState
import app.home.HomeTabManager as MainTabManager
import app.home.GuidePopupHelper as TemplateEntryGuide
import app.feed.adapter.PageFragment as BaseTabFragment
import app.home.HomeFragment as HomePageFragment
import app.feed.adapter.ConsumerGuidanceManager as HomePreferences
import app.feed.adapter.HomeFeedFragment as TemplateFragment
import app.clip.main.home.search.SearchState as HotFragment
import app.magic.listeners.MagicStatusFragment
import base.clip.status.main.magic.download.ResourceDownloadTask
import base.clip.status.main.magic.file.MagicPaths
import base.clip.status.main.magic.guide.VideoGuideHelper
import app.personal.likes.MeTabFragment as MeFragment
import app.createtemplate.StoragePermissionChecker as StoragePermissions
import base.clip.status.main.publish.upload.GuideReport
import base.clip.status.main.publish.upload.queue.UploadTaskManager
import app.clip.core.home.rate.ConfigManager as RateCounter
import base.clip.status.main.rate.RateGuideManager
import base.clip.status.main.rate.RatePreferences
import app.video.tab.reward.VideoTabFragment as VideoFragment
import base.clip.status.main.video.config.VideoTabConfig
import base.clip.status.media.select.MediaSelection
import base.clip.status.media.sync.ResourceSync
import app.push.notify.NotificationPermissionHelper
import base.clip.status.notify.PushMessageHandler
import base.clip.status.notify.sync.NotifyScheduler
import base.clip.status.vcoin.VCoinManager
import base.clip.status.vcoin.poll.VCoinPoller
import app.coin.share.CoinShareHelper as VCoinToast
import base.clip.status.watermark.WatermarkManager
import base.clip.app.web.custom.CoinFragment as CoinWebFragment
import base.clip.status.web.coin.tab.TabChangeListener
import base.clip.status.web.coin.tab.TabChangeNotifier
import common.util.CommonUtils
import com.brinelin.clip.status.video.R
import com.brinelin.clipstatusvideo.app.StatusApplication
import com.brinelin.clipstatusvideo.language.LanguageEmptyActivity
import com.brinelin.clipstatusvideo.launch.LaunchActivity
import com.brinelin.clipstatusvideo.main.bottomnav.BottomItemView
import com.brinelin.clipstatusvideo.main.bottomnav.BottomNavLayout
import com.brinelin.clipstatusvideo.main.invite.InviteCodeDataFetcher
import com.brinelin.clipstatusvideo.main.magic.MagicActivity
import com.brinelin.clipstatusvideo.main.home.HomeNetDataFetcher
import com.brinelin.clipstatusvideo.main.rate.RateDialog
import com.brinelin.clipstatusvideo.ui.widget.DeleteFileDialog
import com.brinelin.clipstatusvideo.raldador.adreward.AdRewardFetcher
import com.brinelin.clipstatusvideo.water.WaterMarkNetFetcher
import com.xl.basic.push.bean.PushOriginalMsg
import com.xl.basic.xlui.view.ViewPagerEx
import com.xl.basic.xlui.widget.TranslucentStatusPlaceholder
import java.io.File
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Implements BottomNavLayout.OnNavClickListener, so taps on bottom items arrive in onNavClick.
 */
class MainActivity : AppCompatActivity(), BottomNavLayout.OnNavClickListener {

    /**
     * Set in onCreate; the postDelayed tasks in checkLanguageDlg reach it through null-safe calls.
     */
    private var bottomNavLayout: BottomNavLayout? = null
    /**
     * Hidden by setTransparent(true) during onCreate; only setTransparent(false) makes it visible.
     */
    private var statusPlaceholder: TranslucentStatusPlaceholder? = null

    /**
     * One MainActionReceiver registered for six actions in onCreate and unregistered once in
     * onDestroy.
     */
    private var actionReceiver: BroadcastReceiver? = null

    /**
     * Created lazily in onCreate and added to TabChangeNotifier, where it turns tab changes into
     * download-reward claims; onDestroy removes the same instance.
     */
    private var tabChangeListener: TabChangeListener? = null

    /**
     * Entry source from the FROM_PUSH extra; read in onCreate, overwritten by every
     * handleNavIntent call, and given to tabManager as its source tag only at creation.
     */
    private var fromPush: String? = null

    /**
     * Created on the first back press that finds pending uploads, then reused for later presses.
     */
    private var exitDialog: DeleteFileDialog? = null

    private var adRewardFetcher: AdRewardFetcher? = null

    private val tabManager = MainTabManager()
    private val notificationPermissionHelper = NotificationPermissionHelper()

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private var lastBackPressTime = 0L

    private var instance: WeakReference<MainActivity>? = null

    /**
     * Wraps the base context through LanguageManager so resources resolve in the chosen language;
     * a null base is passed on unwrapped.
     */
    override fun attachBaseContext(newBase: Context?) {
        newBase?.let {
            super.attachBaseContext(LanguageManager.Holder.INSTANCE.wrapContext(it))
            return
        }
        super.attachBaseContext(newBase)
    }

    /**
     * Per-instance guard, so the rate dialog opens at most once while this activity lives.
     */
    private var rateDialogShown = false
    /**
     * Last entry source read by handleNavIntent.
     */
    private var navTagFrom: String? = ""

    /**
     * Runs its work 500 ms later, posted on the nav bar. Group "c" users who have never seen the
     * language dialog get it now, and the coin config refetch and home guide wait for the dialog
     * callback. Everyone else fetches coin config at once and gets the guide flow after one
     * second.
     */
    fun checkLanguageDlg() {
        bottomNavLayout?.postDelayed({
            // Both conditions must hold: the dialog config group is "c" and the shown flag is
            // still false. The flag is set further down, so this branch runs only once per
            // preference store.
            if (TextUtils.equals(LanguageDialogConfig.Holder.INSTANCE.getGroup(), "c")
                && !MainPreferences.Holder.INSTANCE.store.preferences.getBoolean("key_language_dialog_showed", false)) {
                // The activity may have finished during the 500 ms delay, and a dialog can't be
                // attached to a finished activity's window.
                if (CommonUtils.isActivityInvalid(this)) {
                    return@postDelayed
                }

                // The lambda runs from the language dialog's callback, so every step inside it
                // waits for the user to act on the dialog.
                LanguageDialogs.show(supportFragmentManager, "home_popup", 0) {

                    val languageManager = LanguageManager.Holder.INSTANCE
                    // Coin config is refetched only when the chosen language differs from the
                    // previous one; keeping the same language skips the network call.
                    if (!TextUtils.equals(
                            languageManager.currentLanguage,
                            languageManager.lastLanguage)) {
                        // 切换语言后，重新拉取配置
                        VCoinManager.getInstance().fetchConfig(this, pushStatusListener)
                    }
                    // Waits one second after the dialog callback before looking at the home tab.
                    bottomNavLayout?.postDelayed({
                        // Runs only while home is the current tab; on any other tab nothing in
                        // this block runs, showPendingDialog included.
                        if (tabManager.getCurrentFragment() is HomeFragment) {
                            val fragment = (tabManager.getCurrentFragment() as HomeFragment)
                            fragment.templateEntryView?.let {
                                // result is true when the template-entry guide has not been marked
                                // as shown. The guide itself is posted to the entry view's queue,
                                // so it runs after the view's pending work.
                                val result: Boolean = if (!MainPreferences.Holder.INSTANCE.store.preferences
                                        .getBoolean("key_template_entry_guide_show", false)) {
                                    it.post {
                                        TemplateEntryGuide.show(it)
                                    }
                                    GuideReport.reportShow()
                                    true
                                } else {
                                    false
                                }
                                // With no guide, pending dialogs open at once; with a guide they
                                // wait 5000 ms, so they follow the guide instead of opening
                                // together with it.
                                if (!result) {
                                    fragment.showPendingDialog()
                                } else {
                                    fragment.templateEntryView.postDelayed({
                                        fragment.showPendingDialog()
                                    }, 5000)
                                }
                            }


                        }
                    }, 1000)
                }

                // The shown flag is written as soon as the dialog is requested, not in its
                // callback, so leaving the dialog unanswered still keeps it from coming back.
                MainPreferences.Holder.INSTANCE.store.preferences.edit()
                    .putBoolean("key_language_dialog_showed", true).apply()
                // After the first language dialog, the consume-update flag in the consumer
                // guidance store is cleared.
                val editor = HomePreferences.Holder.INSTANCE.storage.preferences.edit()
                editor.putBoolean("key_consume_update_user", false)
                editor.apply()
                // Storage permission is requested only on this first-dialog path;
                // requestStoragePermission limits it to two tries.
                requestStoragePermission()
            } else {
                // Users outside group "c", or who already saw the dialog, fetch coin config
                // without condition; the guide flow below matches the one in the dialog callback.
                VCoinManager.getInstance().fetchConfig(this, pushStatusListener)
                bottomNavLayout?.postDelayed({
                    if (tabManager.getCurrentFragment() is HomeFragment) {
                        val fragment = (tabManager.getCurrentFragment() as HomeFragment)
                        fragment.templateEntryView?.let {
                            val result: Boolean = if (!MainPreferences.Holder.INSTANCE.store.preferences
                                    .getBoolean("key_template_entry_guide_show", false)) {
                                it.post {
                                    TemplateEntryGuide.show(it)
                                }
                                GuideReport.reportShow()
                                true
                            } else {
                                false
                            }
                            if (!result) {
                                fragment.showPendingDialog()
                            } else {
                                fragment.templateEntryView.postDelayed({
                                    fragment.showPendingDialog()
                                }, 5000)
                            }
                        }


                    }
                }, 1000)
            }
        }, 500)
    }

    /**
     * Sets the shared finished flag after the base finish; onCreate sets it back to false for the
     * next instance.
     */
    override fun finish() {
        super.finish()
        MainState.Holder.INSTANCE.finished = true
    }


    /**
     * A single listener built on this activity, passed to coin config fetches and to VCoinPoller;
     * onDestroy clears the poller's reference to it.
     */
    private var pushStatusListener = MainConfigListener(this)

    /**
     * 前后台变化回调
     */
    private val statusListener = AppStatusMonitor.Listener(this::onAppStatusChanged)

    /**
     * Returns true only when this intent carried a push message that this call handled. Nothing is
     * processed once PushMessageHandler's handled flag is set, so a message is acted on at most
     * once while that flag stays true. An FCM notification intent is recognised by a non-empty
     * googleMsgId; otherwise the app's own parcelable message and its from-server flag are read.
     */
    private fun handlePushIntent(intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }

        var consume = false
        var originMsg: PushOriginalMsg?
        if (!PushMessageHandler.Holder.INSTANCE.handled) {
            var isFromSever: Boolean
            // The FCM extras are parsed twice: once to test the id and once to keep the message.
            if (!TextUtils.isEmpty(PushOriginalMsg.parseFcmRemoteExtras(intent.extras).googleMsgId)) {
                consume = true
                isFromSever = false
                originMsg = PushOriginalMsg.parseFcmRemoteExtras(intent.extras)
                PushMessageHandler.Holder.INSTANCE.handled = true
            } else {
                originMsg = intent.getParcelableExtra("extra_push_original_msg")
                isFromSever = intent.getBooleanExtra("extra_push_is_from_server", false)
                // handled tracks whether a message was found, so an intent without one leaves the
                // handler open for a later intent.
                PushMessageHandler.Holder.INSTANCE.handled = originMsg != null
                if (originMsg != null) {
                    consume = true
                }
            }
            // handle is still called when the second path found no message, with originMsg null.
            PushMessageHandler.Holder.INSTANCE.handle(this,
                originMsg, isFromSever)
        }
        return consume
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonUtils.setupStatusBar(this)
        setContentView(R.layout.activity_main)

        // Reset here because finish() set it to true on the previous instance.
        MainState.Holder.INSTANCE.finished = false

        instance = WeakReference(this)

        // 记录首次打开时间
        if (!MainPreferences.Holder.INSTANCE.store.preferences.getBoolean("key_language_dialog_showed", false)
            && !MainPreferences.Holder.INSTANCE.store.preferences.contains("key_first_open_time")) {
            // Written only on a fresh state, with the dialog never shown and no earlier time
            // stored, so later launches keep the first value.
            val now = System.currentTimeMillis()
            MainPreferences.Holder.INSTANCE.store.preferences.edit()
                .putLong("key_first_open_time", now).apply()
        }
        if (intent != null) {
            fromPush = intent.getStringExtra(FROM_PUSH)
        }
        // Translucent window format, paired with setTransparent(true), which hides the status-bar
        // placeholder.
        window.setFormat(PixelFormat.TRANSLUCENT)
        statusPlaceholder = findViewById(R.id.status_place_holder)
        setTransparent(true)
        val viewPager = findViewById<ViewPagerEx>(R.id.main_nav_viewpager)!!
        // Swiping is off, so pages change only through switchTab.
        viewPager.setCanScroll(false)
        // tabManager must own the pager before the nav bar reads its tabs and before switchTab
        // uses pagerAdapter.
        tabManager.setup(supportFragmentManager, viewPager)
        tabManager.setSourceTag(fromPush)
        bottomNavLayout = findViewById(R.id.bottom_nav_container)
        bottomNavLayout!!.setOnNavClickListener(this)
        bottomNavLayout!!.setupWithViewPager(viewPager, tabManager.getTabs())
        // Nav extras are applied once the pager has made its pages (after its first layout), so
        // the tab's fragment and its second tabs exist.
        viewPager.post { handleNavIntent(intent) }
        // The return value is ignored here; onNewIntent uses it to skip navigation handling.
        handlePushIntent(intent)
        // Reported on every creation, recreations included.
        StatsHelper.report(StatsHelper.createEvent("vclip_homepage", "main_page_show"))

        // 请求通知权限
        notificationPermissionHelper.request(this)

        // Posted to the decor view's queue, so scheduling runs after onCreate returns.
        window.decorView.post { NotifyScheduler.getInstance().schedule(1, 1000) }
        // One receiver shared by the six actions registered below.
        actionReceiver = MainActionReceiver(this)
        AppEvents.registerReceiver(this,
            ACTION_CHECK_IN,
            actionReceiver)
        AppEvents.registerReceiver(this,
            ACTION_MAGIC_CHECK_IN,
            actionReceiver)
        AppEvents.registerReceiver(this,
            ACTION_OPEN_COIN_PAGE,
            actionReceiver)
        AppEvents.registerReceiver(this,
            ACTION_OPEN_POST_DIALOG,
            actionReceiver)
        AppEvents.registerReceiver(this,
            ACTION_OPEN_DETAIL_STATUS,
            actionReceiver)
        AppEvents.registerReceiver(this,
            ACTION_OPEN_POST_DIALOG_FROM_MESSAGE,
            actionReceiver)

        // 用 SafeHandlerCallback 包装主线程 Handler 的回调
        try {
            // Gets the framework's main-thread Handler through reflection on ActivityThread and
            // replaces its callback with a SafeHandlerCallback that wraps the previous callback.
            // The type check stops a later MainActivity from wrapping it a second time. Any
            // reflection failure, such as a missing or inaccessible field, is swallowed and
            // startup goes on.
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val activityThreadMethod = activityThreadClass.getMethod("currentActivityThread")
            activityThreadMethod.isAccessible = true
            val activityThread = activityThreadMethod.invoke(null)
            val mHField = activityThreadClass.getDeclaredField("mH")
            mHField.isAccessible = true
            val mH = mHField[activityThread] as Handler
            val mCallbackField = Handler::class.java.getDeclaredField("mCallback")
            mCallbackField.isAccessible = true
            val mCallback = mCallbackField[mH] as Handler.Callback?
            if (mCallback !is SafeHandlerCallback) {
                mCallbackField[mH] = SafeHandlerCallback(mH, mCallback)
            }
        } catch (ignore: Exception) {
        }

        //更新语言配置
        LocaleUpdater.getInstance().update(this)
        //检查语言弹窗
        checkLanguageDlg()
        // 上报语言配置
        val configEvent = StatsHelper.createEvent("vclip_phone_configuration",
            "phone_configuration")
        // Attaches the current language to a configuration event sent on every creation.
        configEvent.add("language", LanguageManager.Holder.INSTANCE.getLanguage())
        StatsHelper.report(configEvent)

        // 获取邀请码
        if (!MainPreferences.Holder.INSTANCE.store.preferences.getBoolean("key_invite", false)) {
            // The referrer lookup runs on the executor, off the main thread, on each creation
            // while key_invite is false.
            ThreadHelper.executor.execute {
                val inviteCodeIfAny = "invite code = " +
                        "invite_code=" + ReferrerInfo.getInviteCode()

                val utm = ReferrerInfo.getUtm()

                var googlePlayInviteCode = ""
                val googlePlayInstallReferrer = InstallReferrer.getInstance()
                val rawReferrer = googlePlayInstallReferrer.getReferrer()
                // The raw referrer is an &-separated query string; an empty one skips parsing and
                // leaves the Play invite code empty.
                if (!TextUtils.isEmpty(rawReferrer)) {
                    // dropLastWhile drops trailing empty pieces; for example "a=1&b=2&" gives two
                    // pairs.
                    val referrerSplit: Array<String> = rawReferrer.split("&".toRegex()).
                    dropLastWhile { it.isEmpty() }.toTypedArray()
                    var isOur = false
                    // First pass: isOur becomes true if any pair marks the install as an invite,
                    // either the campaign key set to invitecode or the source key set to invite.
                    for (keyValue in referrerSplit) {
                        val index = keyValue.indexOf("=")
                        // 必须是正确的参数格式
                        if (index <= 0 || index + 1 >= keyValue.length) {
                            continue
                        }

                        var key = keyValue.substring(0, index)
                        var value = keyValue.substring(index + 1)

                        if (TextUtils.equals(
                                googlePlayInstallReferrer.campaignKey,
                                key) && TextUtils
                                .equals("invitecode", value) || TextUtils
                                .equals(googlePlayInstallReferrer.sourceKey, key) && TextUtils
                                .equals("invite", value)) {
                            isOur = true
                        } else {
                            continue
                        }
                    }

                    if (isOur) {
                        // Second pass, only for invite installs: takes the first value whose key
                        // is the referrer's invite-code key.
                        for (keyValue in referrerSplit) {
                            val index = keyValue.indexOf("=")
                            // 必须是正确的参数格式
                            if (index <= 0 || index + 1 >= keyValue.length) {
                                continue
                            }

                            val key = keyValue.substring(0, index)
                            val value = keyValue.substring(index + 1)

                            if (TextUtils.equals(googlePlayInstallReferrer.inviteCodeKey, key)) {
                                googlePlayInviteCode = value
                                break
                            }
                        }
                    }
                }

                val utmPlayInstallReferrer = InstallReferrer.getInstance().getReferrer()
                googlePlayInviteCode = "GP_InviteCode = $googlePlayInviteCode"
                val googleUtm = "GP_UTM = $utmPlayInstallReferrer"

                val refer = "refer=" + utmPlayInstallReferrer

                // The request sends the UTM from ReferrerInfo, "refer=" plus the raw referrer, and
                // the device id; the result goes to InviteResultCallback.
                InviteCodeDataFetcher().requestInviteCode(utm,
                    refer,
                    AppInfoProvider(this@MainActivity).deviceIdentifier,
                    InviteResultCallback(this@MainActivity))
            }
        }

        // 检查 watermark
        val netWaterFetcher = WaterMarkNetFetcher("")
        // The config is stored even when null, so a failed request replaces any earlier config
        // with null.
        netWaterFetcher.setCallback { data, errMsg ->
            WatermarkManager.getInstance().config = data
            if (data == null) {
                val event = StatsHelper.createEvent("vclip_watermark",
                    "watermark_request")
                event.add("result", "fail")
                event.add("errmsg", errMsg)
                StatsHelper.report(event)
                return@setCallback
            } else {
                val event = StatsHelper.createEvent("vclip_watermark",
                    "watermark_request")
                event.add("result", "success")
                event.add("errmsg", "")
                StatsHelper.report(event)
            }

            // Computed once and shared by the image and template downloads below, so both compare
            // against the same stored time.
            val isNewTime = handleWaterMarkTime(data.updateTime)
            if (!TextUtils.isEmpty(data.imageUrl)
                && TextUtils.equals("1", data.imageSwitch)) {
                // Each download writes updateTime back, so a later response with the same time is
                // not newer and its download is skipped.
                if (isNewTime) {
                    ResourceDownloadTask(
                        this@MainActivity,
                        "water_png", "water_png",
                        data.imageUrl, ""
                    ).start()
                    MainPreferences.Holder.INSTANCE.store.preferences.edit()
                        .putString("water_mark", data.updateTime).apply()
                }
            }
            if (!TextUtils.isEmpty(data.templateUrl)) {
                if (TextUtils.equals("1", data.templateSwitch)) {
                    if (isNewTime) {
                        // The template watermark is always saved under the same file name inside
                        // the watermark directory.
                        val imgDirStr = MagicPaths
                            .getWatermarkDir(this@MainActivity)
                        val imgDir = File(imgDirStr)
                        val cacheFile =
                            File(imgDir, "ic_template_watermark.png")
                        FileDownloader(TAG,
                            data.templateUrl,
                            cacheFile).start()
                        MainPreferences.Holder.INSTANCE.store.preferences.edit()
                            .putString("water_mark", data.updateTime).apply()
                    }
                }
            }
        }
        // Sent only after the callback is set, so the response has a handler when it arrives.
        netWaterFetcher.request()

        // Starts polling with the shared listener; onDestroy drops the poller's handler and
        // listener.
        VCoinPoller.start(pushStatusListener)
        VideoTabConfig.getInstance()
            .load()
        ResourceSync.getInstance()
            .sync()
        // Lazy creation keeps a single listener, the same one onDestroy removes.
        if (tabChangeListener == null) {
            tabChangeListener = TabChangeListener { showDownloadRaldadorToast(it) }
        }
        TabChangeNotifier.getInstance().addListener(tabChangeListener)

        //重置详情页底部广告的高度
        val editor = MainPreferences.Holder.INSTANCE.store.preferences.edit()
        // Reset to 0 on every creation of this activity.
        editor.putInt("key_detail_page_suction_bottom_ad_height", 0)
        editor.apply()

        // Registers for foreground and background changes, which onAppStatusChanged handles.
        AppStatusMonitor.getInstance().addListener(statusListener)

        // 广告预加载
        ThreadHelper.mainHandler.postDelayed({
            AdPreloader
                .getInstance()
                .preloadAd(this@MainActivity,
                    AdPosition.VTASK_MAGIC_PLUGIN)
        }, 1200)

        ThreadHelper.mainHandler.postDelayed({
            AdPreloader
                .getInstance()
                .preloadAd(this@MainActivity,
                    AdPosition.ME_PAGE_MINE)
            AdPreloader
                .getInstance()
                .preloadAd(this@MainActivity,
                    AdPosition.ME_PAGE_VISITOR)
        }, (1200 + 600).toLong())

        ThreadHelper.mainHandler.postDelayed({
            AdPreloader
                .getInstance()
                .preloadAd(this@MainActivity,
                    AdPosition.SEARCH_PAGE)
        }, 3000)
        // TOPIC
        ThreadHelper.mainHandler.postDelayed({
            AdPreloader
                .getInstance()
                .preloadAd(this@MainActivity,
                    AdPosition.TOPIC_PAGE)
        }, 3000)

        ThreadHelper.mainHandler.postDelayed({
            TemplateAdLoader.preload(this@MainActivity)}, 4000)
        // 清理播放缓存，并在超过 2 天未进入变身时删除临时背景
        ThreadHelper.executor.execute {
            CommonUtils.deleteFile(File(AppContextHolder.getApplication().obbDir,
                "cache_player_ahttp"))
            // Temp backgrounds are kept while key_pre_enter_magic is still its default 0;
            // otherwise they are deleted once TimeUtils.daysBetween gives 2 or more.
            val startTime = System.currentTimeMillis()
            val enterTime = MainPreferences.Holder.INSTANCE.store.preferences
                .getLong("key_pre_enter_magic", 0L)
            val differDay = TimeUtils.daysBetween(startTime, enterTime)
            if (differDay >= 2 && enterTime != 0L) {
                val tmpBgFile =
                    File(MagicPaths
                        .getTempBackgroundDir())
                CommonUtils.deleteFile(tmpBgFile)
            }
        }

        // ShareManager gets its config and provider first, because ShareSdk.init then reads the
        // app key and callback back from it.
        val initRequest = ShareManager.getInstance()
        val commonParams = AppConfig.getInstance().shareConfig
        val nettParams = ShareSdk.INSTANCE.provider
        initRequest.config = commonParams
        initRequest.provider = nettParams
        ShareSdk.INSTANCE.init(applicationContext,
            initRequest.config.appKey,
            initRequest.provider.createCallback())

        // Fetches reward data for task id "54" only.
        adRewardFetcher = AdRewardFetcher("")
        adRewardFetcher?.fetch(
            { adRewardMap ->
                if (adRewardMap != null) {
                    // The update moves to the main thread before it touches VCoinManager task
                    // state.
                    ThreadHelper.runOnMain {
                        val retentionAdTask = adRewardMap["54"]
                        val tasks = VCoinManager.getInstance().tasks
                        // tasks may be null; in that case only retentionTask is set.
                        tasks?.put("54", retentionAdTask)
                        VCoinManager.getInstance().retentionTask = retentionAdTask

                        if (VCoinManager.getInstance()
                                .isTaskOpen("54")
                            && !VCoinManager.getInstance()
                                .isTaskFinished("54")
                        ) {
                            // If the ad is not ready, two loads are queued at i*3000 ms, which is
                            // 3000 ms and 6000 ms from here. The second is posted whatever the
                            // first one does.
                            if (!RetentionAdLoader.isReady()) {
                                for (i in 1..2) {
                                    ThreadHelper.mainHandler.postDelayed({
                                        RetentionAdLoader
                                            .loadAd(this@MainActivity, false, AdBizCallback())
                                    },
                                        (i * 3000).toLong())
                                }
                            }
                        }
                    }
                }
            }, "54"
        )
    }




    /**
     * Decides whether the server's updateTime is newer than the stored one. An empty new time
     * means no download, and no stored time means download. Both strings are parsed with the same
     * pattern and zone, so only their order matters: a stored time one second before the new one
     * gives true, and an equal time gives false. A string that fails to parse gives true, so a bad
     * stored value allows a new download.
     */
    private fun handleWaterMarkTime(newTime: String?): Boolean {
        if (TextUtils.isEmpty(newTime)) {
            return false
        }
        val oldTime = MainPreferences.Holder.INSTANCE.store.preferences.getString("water_mark", "")
        if (TextUtils.isEmpty(oldTime)) {
            return true
        }
        val sdfDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",
            Locale.getDefault())
        return try {
            val oldDate = sdfDate.parse(oldTime) as Date
            val newDate =
                sdfDate.parse(newTime) as Date
            oldDate.time < newDate.time
        } catch (e: ParseException) {
            true
        }
    }

    /**
     * File cleanup runs on the executor. The poller's pending callbacks, handler and listener are
     * cleared, and the receiver, tab listener and status listener are removed before
     * super.onDestroy.
     */
    override fun onDestroy() {
        // Deletes the whole external cache directory as well as the player cache on the executor,
        // so onDestroy does not wait on file I/O.
        ThreadHelper.executor.execute {
            CommonUtils.deleteFile(AppContextHolder.getApplication()
                .externalCacheDir)
            CommonUtils.deleteFile(File(AppContextHolder.getApplication()
                .obbDir, "cache_player_ahttp"))
        }
        val pollHandler = VCoinPoller.handler
        // Drops pending poll messages and clears both references, so a queued poll cannot call the
        // listener that holds this activity.
        pollHandler?.removeCallbacksAndMessages(null)
        VCoinPoller.handler = null
        VCoinPoller.listener = null
        AppEvents.unregisterReceiver(this, actionReceiver)
        TabChangeNotifier.getInstance().removeListener(tabChangeListener)
        AppStatusMonitor.getInstance().removeListener(statusListener)
        super.onDestroy()
    }

    /**
     * Handles taps on the bottom bar. needUpdate is read before switchTab runs, because afterwards
     * the tapped tab is always current and the value would always be false.
     */
    override fun onNavClick(bottomItemView: BottomItemView) {
        val clickTab = bottomItemView.navTag
        val needUpdate = !tabManager.isCurrentTab(clickTab)

        // The coin entry time is recorded only while a network connection is available.
        if (TextUtils.equals("coin", clickTab)) {
            if (NetworkHelper.isAvailable(this)) {
                MainPreferences.Holder.INSTANCE.store.preferences.edit().putLong("key_coin_entry_click_time", System.currentTimeMillis()).apply()
            }
        }

        val fragment = switchTab(clickTab)
        if (fragment is CoinWebFragment) {
            // Hides the badge once the coin tab opens, and gives the same source to both the
            // fragment and its web view.
            bottomItemView.setSubscriptViewShow(false)
            fragment.from = "bottomtab_coin"
            fragment.webView?.setFrom((fragment).from)
        }
        if (fragment is MagicStatusFragment) {
            fragment.setFrom("magic_status_tab")
        }
        if (fragment is HotFragment) {
            fragment.updateFrom("bottomtab_hot")
        }
        // BaseTabFragment receives needUpdate: false for a re-tap on the tab already shown, true
        // when arriving from another tab.
        if (fragment is BaseTabFragment) {
            fragment.onMainTabClick(needUpdate)
        }
        if (fragment is MeFragment) {
            fragment.setSourceFrom("bottomtab_me")
        }
        if (fragment is VideoFragment) {
            fragment.setFrom("video_tab")
            // Every tap on the video tab preloads that tab's native ad.
            AdPreloader.getInstance()
                .preloadAd(this@MainActivity,
                    AdPosition.VIDEO_TAB_NATIVE)
        }
        // Maps tab tags to event names, with search mapped to the hot event; an unknown tag gives
        // an empty name, so nothing is reported.
        val event = when (clickTab) {
            "home" ->
                "bottomtab_home_click"

            "search" ->
                "bottomtab_hot_click"

            "lucky" ->
                "bottomtab_lucky_win_click"

            "magic" ->
                "bottomtab_magic_status_click"

            "video" ->
                "bottomtab_video_click"

            "coin" ->
                "bottomtab_coin_click"

            "me" ->
                "bottomtab_me_click"

            else ->
                ""

        }
        if (!TextUtils.isEmpty(event)) {
            StatsHelper.report(StatsHelper.createEvent("vclip_bottomtab_click", event))
        }
    }

    /**
     * A push intent ends the handling. A language-switch intent restarts through
     * LanguageEmptyActivity and finishes this instance. Anything else is treated as navigation.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (handlePushIntent(intent)) {
            return
        }

        if (TextUtils.equals(FROM_LANGUAGE, intent.getStringExtra(INTENT_EXTRA_KEY_FROM))) {
            LanguageEmptyActivity.startSelf(this)
            finish()
            return
        }
        handleNavIntent(intent)
    }

    /**
     * LanguageManager holds the language dialog globally; dismissing it here and dropping the
     * reference keeps it from outliving this window.
     */
    override fun onPause() {
        super.onPause()
        val languageManager = LanguageManager.Holder.INSTANCE
        val languageDialog = languageManager.dialog
        if (languageDialog != null) {
            languageDialog.dismiss()
            languageManager.dialog = null
        }
    }

    /**
     * Request 101 with result 201 comes back from media selection with a position and a resource
     * id. Requests 256 and 64207 go through the account check and are then passed on to
     * ShareManager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            if (resultCode == 201) {
                // Missing data defaults the position to 0 and leaves the resource id null.
                val currentIndex = data?.getIntExtra("key_result_current_position", 0) ?: 0
                val selectedResId = data?.getStringExtra("key_result_current_res_id")

                val resultList = MediaSelection.Holder.INSTANCE.selectedItems
                val splitInfo = "position = " + currentIndex +
                        "; selectedResId = " + selectedResId + "; size = " +
                        resultList.size
                val fragment = tabManager.getCurrentFragment()
                // Applied only when home is current and its visible page is the template feed;
                // otherwise the result is dropped.
                if (fragment is HomePageFragment) {
                    val mainPageFragment = fragment
                    val childFragment = mainPageFragment.getPageFragment()
                    if (childFragment is TemplateFragment) {
                        val templateFragment = mainPageFragment.getPageFragment() as TemplateFragment

                        templateFragment.feedFetcher?.let{
                            // Replaces the feed items with the selection, then scrolls to the
                            // chosen item once the fetcher reports completion.
                            it.replaceResources(null, resultList, HomeNetDataFetcher.CompleteCallback {
                                templateFragment.scrollToResource(currentIndex, selectedResId)
                            })
                        }

                    }
                }
            }
        } else if (requestCode == 256 || requestCode == 64207) {
            // The exit task is reset if the account differs from the snapshot taken before login
            // or the user is logged out; the snapshot is cleared either way.
            if (!AccountState.Holder.INSTANCE.isSameAccount(MediaSelection.Holder.INSTANCE.loginSnapshot) ||
                !AccountState.Holder.INSTANCE.isLoggedIn()) {
                RateGuideManager.Holder.INSTANCE.exitTask.reset()
            }
            MediaSelection.Holder.INSTANCE
                .loginSnapshot = null
            ShareManager.getInstance()
                .onActivityResult(this, requestCode, resultCode, data)
        }
    }

    /**
     * true hides the placeholder (GONE); false makes it visible.
     */
    fun setTransparent(isTransparent: Boolean) {
        if (statusPlaceholder != null) {
            statusPlaceholder!!.visibility = if (isTransparent) View.GONE else View.VISIBLE
        }
    }

    /**
     * Called through TabChangeListener. Claims the download reward only for a user id above 0,
     * with rewards not disabled and task "41" open. A successful claim of, say, 5 coins shows "+5"
     * in a toast one second later; a null or failed result shows nothing.
     */
    private fun showDownloadRaldadorToast(tab: String?) {
        val raldaDorManager = VCoinManager.getInstance()
        if (raldaDorManager.getUserId() > 0L && !raldaDorManager.downloadRewardDisabled
            && raldaDorManager.getTask("41").open) {
            VCoinManager.getInstance().claimDownloadReward(tab) { result ->
                if (result != null) {
                    val context = StatusApplication.appContext
                    if (result.success) {
                        val message = "+" + result.coins
                        ThreadHelper.mainHandler.postDelayed({
                            VCoinToast.showRewardToast(context,
                                context.resources.getString(R.string.download_raldador), message)
                        }, 1000)
                    }
                }
            }
        }
    }

    /**
     * Applies the extras set by startSelf. key_nav_tag picks the main tab, and an empty tag
     * becomes home. key_nav_tag_from tags the fragment's source. key_nav_second_tab picks a page
     * inside Me or Home. fromPush is also refreshed, so an intent without FROM_PUSH clears it.
     */
    private fun handleNavIntent(intent: Intent?) {
        var navTag = intent?.getStringExtra("key_nav_tag")
        var navTagFrom = intent?.getStringExtra("key_nav_tag_from")
        this.navTagFrom = navTagFrom
        fromPush = intent?.getStringExtra(FROM_PUSH)


        if (TextUtils.isEmpty(navTag)) {
            navTag = "home"
        }
        if (TextUtils.equals("coin", navTag)) {
            if (NetworkHelper.isAvailable(this)) {
                MainPreferences.Holder.INSTANCE.store.preferences.edit().putLong("key_coin_entry_click_time", System.currentTimeMillis()).apply()
            }
        }
        // 切换 tab
        val fragment = switchTab(navTag)
        if (fragment is CoinWebFragment) {
            ((fragment as CoinWebFragment)).setFrom(navTagFrom)
        }
        if (fragment is MagicStatusFragment) {
            (fragment as MagicStatusFragment).setFrom(navTagFrom)
        }
        if (fragment is HotFragment) {
            (fragment as HotFragment).updateFrom(navTagFrom)
        }
        if (fragment is HomeFragment) {
            (fragment as HomeFragment).setFrom(navTagFrom)
        }
        if (fragment is MeFragment) {
            (fragment as MeFragment).setSourceFrom(navTagFrom)
        }
        if (fragment is VideoFragment) {
            fragment.setFrom(navTagFrom)
        }
        val navTagSecond = intent?.getStringExtra("key_nav_second_tab")
        // 切换二级 tab
        if (!TextUtils.isEmpty(navTagSecond)) {
            // In Me, "download" selects page 0 and any other value selects page 1.
            if (fragment is MeFragment
                && fragment?.let {
                    (fragment as MeFragment).viewPager != null && !TextUtils
                        .isEmpty(navTagSecond)
                } == true) {
                (fragment as MeFragment).viewPager.currentItem =
                    if (navTagSecond != "download") 1 else 0
            } else if (fragment is HomeFragment) {
                val secondtab = (fragment as HomeFragment)
                val miniTabLayout = secondtab.tabAdapter
                val pager = secondtab.viewPager
                if (miniTabLayout != null && pager != null) {
                    // In Home, an unknown second tab falls back to trending, and to page 0 if
                    // trending is missing too; for example, an unknown tag with trending at index
                    // 2 selects page 2.
                    var index = miniTabLayout.indexOf(navTagSecond)
                    if (index < 0 && !TextUtils.isEmpty("trending")) {
                        index = miniTabLayout.indexOf("trending")
                    }
                    pager.currentItem = if (index < 0) 0 else index
                }
            }
        }
    }


    /**
     * The single place where tabs change, and ShareState is reset on every call. Returns the
     * cached fragment for navTag. It returns null when the tag is unknown, and the pager then
     * shows page 0. It also returns null when the adapter or pager is not set up.
     */
    private fun switchTab(navTag: String?): Fragment? {
        ShareState.reset()
        var fragment: Fragment? = null
        if (tabManager.pagerAdapter != null && tabManager.viewPager != null) {
            val index = tabManager.pagerAdapter!!.indexOfTab(navTag)
            if (index < 0) {
                // tab tag 不存在
                tabManager.viewPager.setCurrentItem(0, false)
            } else {
                tabManager.viewPager.setCurrentItem(index, false)
                // Read from the adapter's cache by tag, so the result is null when the cache has
                // no entry for that tag.
                fragment = tabManager.pagerAdapter!!.fragmentCache[navTag]
            }
        }
        // The bottom bar uses its video style only for the video tab and the normal style for
        // every other tab.
        if (fragment is VideoFragment) {
            bottomNavLayout?.setVideoStyle(this, tabManager.getTabs(), true,
                navTag
            )
        } else {
            bottomNavLayout?.setVideoStyle(this, tabManager.getTabs(), false,
                navTag
            )
        }
        // 没有实时状态的 fragment 时，直接进入实时状态页面
        if ("magic" == navTag && fragment == null) {
            MagicActivity.startMagicActivity(this, "post_magic")
        }
        return fragment
    }

    /**
     * Status 1 reports a move to the background. Status 2 relaunches LaunchActivity with start-up
     * type 9999 when SplashController reports a pending cold start. Other values do nothing.
     */
    private fun onAppStatusChanged(status: Int) {
        if (status == 1) {
            SplashController.Holder.INSTANCE.onAppBackground()
        } else if (status == 2) {
            if (SplashController.Holder.INSTANCE.isColdStartPending()) {
                val context = AppContextHolder.getContext()
                val intent = Intent(context, LaunchActivity::class.java)
                intent.putExtra("extra_start_up_type",
                    9999)
                // NEW_TASK is required when starting an activity from a context that is not an
                // activity.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }
    }


    /**
     * The counter is read and incremented on the executor, and the request then moves back to the
     * main thread. A request goes out only while the stored count was 0 or 1: the first call reads
     * 0, the second reads 1, and the third reads 2 and only raises the count.
     */
    private fun requestStoragePermission() {
        if (!StoragePermissions.hasStoragePermissions(this)) {
            // 最多请求两次存储权限
            ThreadHelper.executor.execute {
                val preferences = MainPreferences.Holder.INSTANCE.store.preferences
                val currentTimes =
                    preferences.getInt("key_storage_permission_times", 0)
                preferences.edit().putInt("key_storage_permission_times", currentTimes + 1).apply()
                val isNeedRequest = if (currentTimes <= 1) true else false
                if (isNeedRequest) {
                    ThreadHelper.runOnMain {
                        // Request code 1200 is matched in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this, StoragePermissions.STORAGE_PERMISSIONS, 1200)
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results of the storage request go to VideoGuideHelper.
        if (1200 == requestCode) {
            VideoGuideHelper.onPermissionsResult(permissions, grantResults)
        }
    }

    /**
     * Video tab guide: a stored 1 on an unvisited tab is changed to 2 before the guide shows, so
     * it appears once; posting to the item view runs it after the view's pending work.
     */
    override fun onResume() {
        super.onResume()
        if (VideoGuideHelper.getPreferences().getInt("video_tab_guide", 0) == 1) {
            if (!VideoTabConfig.getInstance().visited) {
                val editor = VideoGuideHelper.getPreferences().edit()
                editor.putInt("video_tab_guide", 2)
                editor.apply()
                val videoTab = bottomNavLayout?.getBottomItemView("video")
                videoTab?.post {
                    VideoGuideHelper.showVideoTabGuide(videoTab)
                }
            }
        }
    }

    /**
     * Handles back presses in priority order, and each stage that takes the press returns early.
     */
    override fun onBackPressed() {
        if (CommonUtils.isActivityInvalid(this)) {
            return
        }
        (tabManager.getCurrentFragment() as? BaseTabFragment)?.handleBack()
        // 非首页先回退到首页
        if (!tabManager.isCurrentTab("home")) {
            // The current fragment's handleBack has already run; from any tab other than home, the
            // press only returns to home.
            switchTab("home")
            return
        }

        val ratePreferences = RatePreferences.Holder.INSTANCE.store.preferences
        // Group "a" is also the default when no group is stored. Because && binds tighter than ||,
        // the dialog shows when the user has shared or downloaded and either it was never shown,
        // or it was shown once with no rating recorded. For example, a show count of 1 with a rate
        // count of 0 shows it, and a show count of 2 does not.
        if (TextUtils.equals("a", ratePreferences.getString("key_rate_group", "a"))) {
            val rateCounter = RateCounter.getInstance()
            val shareCount = rateCounter.preferences.sharedPrefs.getInt("key_share_count", 0)
            val downloadCount = rateCounter.preferences.sharedPrefs.getInt("key_download_count", 0)

            if (shareCount > 0 || downloadCount > 0) {
                val rateShowCount = rateCounter.preferences.sharedPrefs.getInt("key_rate_show_count", 0)
                if (rateShowCount == 0 || rateShowCount == 1
                    && rateCounter.preferences.sharedPrefs.getInt("key_rate_count", 0) == 0) {
                    if (!rateDialogShown) { // 每次 APP 生命周期内只弹一次打分
                        RateDialog.buildRateDialog(this)
                        AppEvents.reportRateDialogShow()
                        RateCounter.getInstance().markRateShown()
                        rateDialogShown = true
                        return
                    }
                }
            }
        }
        // In group "b", RateGuideManager may take the press.
        if (TextUtils.equals("b", ratePreferences.getString("key_rate_group", "a"))) {
            if (RateGuideManager.Holder.INSTANCE.interceptExit())
                return
        }

        // With no upload tasks, leaving takes two presses within 2000 ms: a press 1500 ms after
        // the toast goes on to exit, while one 2500 ms after it shows the toast again. With
        // uploads, a confirm dialog opens instead and this method never exits.
        val currentTime = System.currentTimeMillis()
        // 有上传任务时弹出退出确认框
        if (UploadTaskManager.getInstance().tasks.size <= 0) {
            if (currentTime - lastBackPressTime > 2000) {
                lastBackPressTime = currentTime
                ToastHelper.show(
                    this, R.string.main_tap_again_exit_app)
                return
            }
        } else {
            // Only one dialog at a time; the same instance is reused and gets its listener set
            // again on each show.
            if (exitDialog == null || !exitDialog!!.isShowing) {
                if (exitDialog == null) {
                    exitDialog = DeleteFileDialog(this, R.layout.home_upload_exit_dialog)
                }
                exitDialog?.setCanceledOnTouchOutside(true)
                exitDialog?.setOnClickListener(ExitDialogListener(this))
                exitDialog?.show()
            }
            return
        }
        // Before leaving, the toast is cancelled and preloaded ads are released; the press then
        // goes to the dispatcher's default handling.
        ToastHelper.cancel()
        AdPreloader.getInstance().release()
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Helpers that build intents for this activity; handleNavIntent reads the extras they set.
     */
    companion object {
        const val FROM_LANGUAGE = "from_language"

        const val INTENT_EXTRA_KEY_FROM = "extra_key_from"
        const val FROM_PUSH = "from_push"

        const val TAG = "MainActivity"

        /**
         * Actions that onCreate registers actionReceiver for.
         */
        const val ACTION_CHECK_IN = "ACTION_CHECK_IN"
        const val ACTION_MAGIC_CHECK_IN = "action_magic_check_in"
        const val ACTION_OPEN_COIN_PAGE = "ACTION_OPEN_COIN_PAGE"
        const val ACTION_OPEN_POST_DIALOG = "ACTION_OPEN_POST_DIALOG"
        const val ACTION_OPEN_DETAIL_STATUS = "ACTION_OPEN_DETAIL_STATUS"
        const val ACTION_OPEN_POST_DIALOG_FROM_MESSAGE =
            "ACTION_OPEN_POST_DIALOG_FROM_MESSAGE"

        const val EXTRA_START_UP_TYPE = ""

        const val ACTION_DOWNLOAD_TIP = "ACTION_DOWNLOAD_TIP"

        const val ACTION_SHARE_TIP = "ACTION_SHARE_TIP"


        /**
         * Full form: sets the main tab, second tab and source, and adds NEW_TASK when the context
         * is not an activity.
         */
        @JvmStatic
        fun startSelf(
            context: Context,
            primaryNav: String?,
            secondTab: String?,
            navTagFrom: String?
        ) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("key_nav_tag", primaryNav)
            intent.putExtra("key_nav_second_tab", secondTab)
            intent.putExtra("key_nav_tag_from", navTagFrom)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun startSelf(context: Context) {
            // Defaults to the home tab with trending as the second tab.
            startSelf(context, "home", "trending")
        }

        @JvmStatic
        fun startMainTab(context: Context, tabNavName: String?, navTagFrom: String?) {
            // Main tab only; the null second tab makes handleNavIntent leave the inner pager
            // alone.
            startSelf(context, tabNavName, null, navTagFrom)
        }

        @JvmStatic
        fun startMainTab(context: Context, tabNavName: String?) {
            // Same as the form above, without a source extra.
            startSelf(context, tabNavName, null)
        }

        // 重启首页后打开发布弹窗
        @JvmStatic
        fun startSelfAndOpenPosting(context: Context) {
            // Starts home, then sends the open-post action as a local broadcast after 600 ms,
            // giving startActivity time to take effect before the broadcast goes out.
            startSelf(context)
            ThreadHelper.mainHandler.postDelayed({
                Intent(ACTION_OPEN_POST_DIALOG_FROM_MESSAGE)
                    .also {
                        LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(it)
                    }
            },
                600)
        }

        @JvmStatic
        fun startSelf(context: Context, primaryNav: String?) {
            // The argument is passed as the second tab, and the main tab is fixed to home.
            startSelf(context, "home", primaryNav)
        }

        @JvmStatic
        fun startSelf(context: Context, primaryNav: String?, secondTab: String?) {
            // Like the four-argument form but without a source extra, so handleNavIntent reads the
            // source as null.
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("key_nav_tag", primaryNav)
            intent.putExtra("key_nav_second_tab", secondTab)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
