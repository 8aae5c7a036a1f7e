/*
 * Presents a centered, fixed-width prompt for a gambling card and, through loadAd, decides from
 * the cached ad for AdPosition.GAMBLING_SCRATCH_CARD_ENTER_EXIT whether to play it, wait for it or
 * fall back. loadAd checks the cache entry and its status, then hands off to showCachedAd, to a
 * WaitCacheTask on the background executor, or to reportCacheFallback. The show path and the
 * fallback path both ask CacheAdManager to load a fresh entry for the same position and then call
 * GamblingRouter.route. The click listeners, the reward listener and the background tasks are all
 * given this dialog instance.
 */
package com.brinelin.clipstatusvideo.main.gambling.widget

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import common.TimeUtil
import app.ad.bean.AdConfigCache as CacheAd
import core.clip.status.ad.manager.CacheAdManager
import core.clip.status.ad.tracker.ActivityTracker
import app.clip.core.config.AppConfig as GlobalConfigure
import core.clip.status.main.gambling.GamblingRouter
import app.clip.main.feature.gambling.data.model.GamblingCard
import core.clip.status.main.gambling.helper.CardReportHelper
import core.clip.status.main.gambling.report.GamblingReporter
import core.clip.status.main.gambling.widget.ContinueClickListener
import core.clip.status.main.gambling.widget.ContinueCloseClickListener
import core.clip.status.main.gambling.widget.ContinueRewardListener
import core.clip.status.main.gambling.widget.FallbackReloadTask
import core.clip.status.main.gambling.widget.FallbackUiTask
import core.clip.status.main.gambling.widget.WaitCacheTask
import core.clip.status.web.WebPageLauncher
import app.adsdk.config.AdPosId as AdPosition
import app.adsdk.config.CacheStatus
import common.util.CommonUtils as ScreenUtil
import core.sdk.ad.show.AdShowHelper
import base.basic.core.common.thread.ThreadHelper
import app.widget.toast.ToastUtils as ToastUtil

import com.brinelin.clip.status.video.R
import com.brinelin.clipstatusvideo.app.StatusApplication
import com.brinelin.clipstatusvideo.main.MainActivity
import com.brinelin.clipstatusvideo.main.gambling.GamblingImmersiveActivity
import com.xl.oversea.ad.common.util.printAd
import com.cyvolio.vc.ad.bean.OldAdvertResource

/**
 * The private context field shadows the Dialog's own context property, so a bare context below
 * means the constructor argument, while getContext() means the dialog's context.
 */
class ContinueDialog : AlertDialog {
    private var context: Context? = null
    private var watchVideoView: ImageView? = null
    private var loadingView: ProgressBar? = null
    private var continueBtn: LinearLayout? = null
    private var closeView: ImageView? = null
    private var mCard: GamblingCard? = null
    private var mFrom: String? = null
    /**
     * Starts at -1 but is overwritten in the constructor with the card's round; show() unwraps it
     * with !!, so it must not be null by then.
     */
    private var mRound: Int? = -1
    private var isAdShowing = false

    constructor(
        context: Context,
        from: String,
        card: GamblingCard,
    ) : super(context) {
        this.context = context
        this.mFrom = from
        this.mCard = card
        mRound = mCard?.round
    }

    fun setGamblingCard(card: GamblingCard?) {}
    /**
     * Swaps the watch-video icon for the progress spinner; showWatchView does the reverse, so only
     * one of the two is visible at a time.
     */
    private fun showLoadingView() {
        watchVideoView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
    }

    private fun showWatchView() {
        watchVideoView?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
    }

    /**
     * Plays the cached ad only while the current activity is GamblingImmersiveActivity or
     * MainActivity, compared by simple class name. Anywhere else it returns after dismissing and
     * leaves the cache entry untouched and still available.
     */
    fun showCachedAd(cacheAd: CacheAd, adRes: OldAdvertResource) {
        printAd(
            cacheAd.adRes?.posId,
            "cacheAd cacheStatus is CacheSuccess"
        )
        showWatchView()
        // The dialog closes before any check, so it is gone on both the show path and the
        // early-return path.
        dismiss()
        if (!ActivityTracker.isCurrentActivity(GamblingImmersiveActivity::class.java.simpleName) && !ActivityTracker.isCurrentActivity(MainActivity::class.java.simpleName)) {
            printAd(
                cacheAd.adRes?.posId,
                "currentActivity simpleName is " + ActivityTracker.getCurrentActivityName() + " , don't need show reward ad"
            )
            return
        } else {
            printAd(
                cacheAd.adRes?.posId,
                "currentActivity simpleName is " + ActivityTracker.getCurrentActivityName() + " , need show reward ad"
            )
        }
        val rewardAd = cacheAd.rewardAd
        rewardAd?.setAdListener(ContinueRewardListener(this))
        rewardAd?.show(AdShowHelper.buildShowParams(cacheAd))
        // Marking the entry as spent after show() keeps a later loadAd from offering the same ad
        // again; the reload below refills the position.
        cacheAd.available = false
        cacheAd.cacheStatus = CacheStatus.CacheInvalidate
        CacheAdManager.getInstance()
            .loadCacheAd(AdPosition.GAMBLING_SCRATCH_CARD_ENTER_EXIT)
        GamblingRouter.route(getContext())
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_show_ad, null)
        setContentView(rootView)
        setCanceledOnTouchOutside(false)
        continueBtn = rootView.findViewById(R.id.continue_btn)
        closeView = rootView.findViewById(R.id.close)
        loadingView = rootView.findViewById(R.id.loading_view)
        watchVideoView = rootView.findViewById(R.id.watch_video)
        // The !! calls throw if dialog_show_ad lacks any of these ids; both listeners receive this
        // dialog.
        continueBtn!!.setOnClickListener(ContinueClickListener(this))
        closeView!!.setOnClickListener(ContinueCloseClickListener(this))
        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            // An empty BitmapDrawable replaces the default dialog background, so only the inflated
            // layout is drawn.
            window.setBackgroundDrawable(BitmapDrawable())
            val lp = window.attributes
            // Width is 77% of the screen, truncated: a 1080 px screen gives (1080 * 0.77).toInt()
            // = 831.
            lp.width = (ScreenUtil.getScreenWidth(context) * 0.77).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }
    }

    override fun show() {
        // Returns silently when there is no context or the owning AppCompatActivity is already
        // destroyed. The show event is reported only after super.show().
        val cxt = context ?: return
        if (cxt is AppCompatActivity && cxt.isDestroyed) {
            return
        }
        super.show()
        GamblingReporter.reportContinueDialogShow(mFrom, mRound!!, CardReportHelper.getReportType(mCard))
    }

    /**
     * Opens the card page with the application context, and launches nothing if that is null. The
     * parameters are joined with '&' onto cardUrl: for example, card 7, round 2, from "home" and
     * onlyReport true give cardUrl + "&card_id=7&round=2&from=home&isShowBeforeRewardAd=true".
     */
    fun reportJump(onlyReport: Boolean) {
        val jumpInfo =
            " 跳转： card_id=" + mCard!!.cardId + "round=" + mCard!!.round
        StatusApplication.appContext?.let {
            val gamblingConfig = GlobalConfigure.getInstance().gamblingConfig
            WebPageLauncher.launch(
                it,
                gamblingConfig.cardUrl + "&card_id=" + mCard!!.cardId + "&round=" + mCard!!.round + "&from=" + mFrom + "&isShowBeforeRewardAd=" + onlyReport,
                "",
                ""
            )
        }
    }

    /**
     * Logs the reason. Only when the context field is set does it request a fresh cache load, post
     * FallbackUiTask and route onward. FallbackReloadTask starts on the background executor either
     * way.
     */
    fun reportCacheFallback(
        cacheAd: CacheAd?,
        reason: String,
        isShowBeforeRewardAd: Boolean?,
    ) {
        printAd(cacheAd?.adRes?.posId, reason)
        context?.let {
            CacheAdManager.getInstance()
                .loadCacheAd(AdPosition.GAMBLING_SCRATCH_CARD_ENTER_EXIT)
            ThreadHelper.post(FallbackUiTask(it))
            GamblingRouter.route(it)
        }

        ThreadHelper.executor.execute(FallbackReloadTask(this, cacheAd, reason, isShowBeforeRewardAd))
    }

    /**
     * An entry that is missing, unavailable, has no rewardAd, lacks adRes or has a null status
     * falls back at once, each case with its own log reason; isShowBeforeRewardAd is always false
     * here.
     */
    fun loadAd() {
        val cacheAdHelper = CacheAdManager.getInstance()
        val cacheAd: CacheAd? =
            cacheAdHelper.getCacheAd(AdPosition.GAMBLING_SCRATCH_CARD_ENTER_EXIT)
        var isShowBeforeRewardAd = false
        if (cacheAd == null || !cacheAd.available || cacheAd.rewardAd == null) {
            reportCacheFallback(
                cacheAd,
                "cacheAd is not available",
                isShowBeforeRewardAd
            )
            return
        }
        val cacheAd1 = cacheAd
        val adRes = cacheAd1.adRes ?: run {
            reportCacheFallback(
                cacheAd,
                "cacheAd adRes is null",
                isShowBeforeRewardAd
            )
            return
        }
        val cacheStatus = cacheAd1.cacheStatus ?: run {
            reportCacheFallback(
                cacheAd,
                "cacheAd cacheStatus is CacheFailure",
                isShowBeforeRewardAd
            )
            return
        }
        when (cacheStatus) {
            // Init is handled like InCache: a toast is shown, and WaitCacheTask gets this dialog,
            // the entry and adRes on the background executor.
            CacheStatus.InCache, CacheStatus.Init -> {
                printAd(
                    adRes.posId,
                    "cacheAd cacheStatus is InCache"
                )
                ToastUtil.show(
                    getContext(),
                    "Loading...wait a moment",
                    0,
                    0
                )
                ThreadHelper.executor.execute(WaitCacheTask(this, cacheAd1, adRes))
            }

            CacheStatus.CacheSuccess -> {
                showCachedAd(cacheAd1, adRes)
            }

            else -> {
                // Any other status falls back. An entry already spent by showCachedAd is normally
                // caught earlier by its available flag.
                reportCacheFallback(
                    cacheAd,
                    "cacheAd cacheStatus is CacheFailure",
                    isShowBeforeRewardAd
                )
            }
        }
    }

    companion object {
        const val MAX_TIMEOUT = 60
        const val SLEEP_INTERVAL = 1000L
        const val TAG_AD = "AD|ContinueDialog"
    }
}
