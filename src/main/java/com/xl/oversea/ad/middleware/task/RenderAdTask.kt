/*
 * Loads, renders and expires one ad placement. startShowAd checks and stores a container and a
 * layout map, builds a render node list from theAdRes and passes it to prepareShowAd. The callback
 * from createAdCallback reports each SDK event through its super call, sets currentStatus, and
 * forwards the event to bizAdCallback. A successful load starts an expiry timer for some ad types,
 * and the first show success stops it. If the timer fires first, timerFinished drops the ad and
 * task and may start a fresh cache load. showAdFinally connects open-browser events and renders
 * into the stored container.
 */
package com.xl.oversea.ad.middleware.task

import android.content.Context
import android.os.CountDownTimer
import android.widget.FrameLayout
import base.lib.app.common.toast.ToastHelper
import com.xl.oversea.ad.common.base.AbstractAd
import com.xl.oversea.ad.common.bean.adres.AdvertResource
import com.xl.oversea.ad.common.bean.adres.SlaveBean
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.callback.AdBizCallback
import com.xl.oversea.ad.common.callback.internal.OpenBrowserListener
import com.xl.oversea.ad.common.callback.internal.WithReportCallback
import com.xl.oversea.ad.common.constant.AdTypeEnum
import com.xl.oversea.ad.common.internal.AdSdkHelper
import com.xl.oversea.ad.common.util.checkIsMtgNative
import com.xl.oversea.ad.common.util.generateRenderAdNodeList
import com.xl.oversea.ad.common.util.printAd
import com.xl.oversea.ad.leo.TheLeoHomeFeedAd
import com.xl.oversea.ad.middleware.OkAd
import com.xl.oversea.ad.middleware.mgr.AdLoadManager
import com.xl.oversea.ad.mtg.reward.BaseMtgAd
import com.xl.oversea.ad.own.banner.DefaultBannerAd
import com.xl.oversea.ad.own.banner.OwnBannerAd
import com.xl.oversea.ad.own.base.BaseDefaultNativeAd
import com.xl.oversea.ad.own.base.BaseOwnNativeAd
import com.xl.oversea.ad.own.interaction.DefaultInteractionAd
import com.xl.oversea.ad.own.interaction.OwnInteractionAd
import com.xl.oversea.ad.own.nativead.DefaultNativeAd
import com.xl.oversea.ad.own.nativead.OwnNativeAd

class RenderAdTask : BaseAdTask() {
    private var mAdRootContainer: FrameLayout? = null
    /**
     * Filled only by startShowAd, with keys checked against AdTypeEnum.ALIAS_MAP. showAdFinally
     * reads it by cusAdType, so a type with no entry is rendered with a null layout.
     */
    private val mLayoutResMap = HashMap<String, Int>()

    /**
     * 用于多次回调，确保只回调一次
     */
    private var mIsCallbackShowSuccess = false

    /**
     * Each override calls super first so the report side runs, then updates task state and
     * forwards to bizAdCallback, which may be null after destroyTask.
     */
    override fun createAdCallback(bean: SlaveBean?): WithReportCallback {
        return object : WithReportCallback(theAdRes, bean) {

            override fun onAdClicked() {
                super.onAdClicked()
                bizAdCallback?.onAdClicked()
            }

            override fun onEnterFullscreen() {
                super.onEnterFullscreen()
                bizAdCallback?.onEnterFullscreen()
            }

            override fun onExitFullscreen() {
                super.onExitFullscreen()
                bizAdCallback?.onExitFullscreen()
            }

            override fun onLoadSuccess() {
                super.onLoadSuccess()
                // The instance is flagged as cached and the status set to 100 before the timer
                // starts and the business is told, so expiry counts from load success.
                adInstanceMap[cusAdType]?.isCacheSuccess = true
                currentStatus = 100
                startTimer()
                bizAdCallback?.onLoadSuccess()
            }

            override fun onLoadFailure(message: String?, code: Int) {
                super.onLoadFailure(message, code)
                // Business code sees a load failure only for the last candidate, with status 97.
                // Otherwise the next node is tried and the status is left unchanged.
                if (innerAdCallback?.isLastCandidate == true) {
                    currentStatus = 97
                    bizAdCallback?.onLoadFailure(message, code)
                } else {
                    loadNextNodeAd()
                }
            }

            override fun onStartLoad() {
                super.onStartLoad()
                currentStatus = 98
            }

            override fun onShowSuccess() {
                // Guards against repeated calls, including the one onShowFailure makes itself.
                // Only the first call sets cusAdExt, reports, stops the timer and notifies the
                // business.
                if (!mIsCallbackShowSuccess) {
                    mIsCallbackShowSuccess = true
                    mAdRes?.cusAdExt = mAdResExt
                    super.onShowSuccess()
                    destroyTimer()
                    bizAdCallback?.onShowSuccess()
                }
            }

            override fun onContentShowFailure(resource: AdvertResource?, candidate: SlaveBean?, message: String?) {
                super.onContentShowFailure(resource, candidate, message)
                bizAdCallback?.onContentShowFailure(resource, candidate, message)
            }

            override fun onShowFailure(message: String?, code: Int) {
                super.onShowFailure(message, code)
                destroyTimer()
                // The task is removed from AdLoadManager before the branch, so both outcomes leave
                // it unregistered.
                AdLoadManager.removeAdTask(mAdPosId, this@RenderAdTask)
                // For this message the business is asked to open the browser, and the event is
                // then counted as a show success through the guarded onShowSuccess.
                if ("ADT_AD_NOT_READY" == message) {
                    bizAdCallback?.openBrowser(mAdRes, bean)
                    onShowSuccess()
                } else {
                    bizAdCallback?.onShowFailure(message, code)
                    // The error message and code are stored on mAdRes before reportAdNoShow, so
                    // the no-show report can read them.
                    mAdRes?.cusErrorMsg = message
                    mAdRes?.cusErrorCode = code.toLong()
                    reportAdNoShow(bean)
                }
            }
        }
    }

    /**
     * The container and both callbacks are dropped, so later SDK events reach no business code.
     */
    override fun destroyTask() {
        super.destroyTask()
        mAdRootContainer?.removeAllViews()
        mAdRootContainer = null
        innerAdCallback = null
        bizAdCallback = null
    }

    /**
     * 开始展示
     */
    override fun showAdFinally(ctx: Context, myAd: AbstractAd, cusAdType: String) {
        // Listeners are registered before showAd, so open-browser events raised during rendering
        // are already forwarded.
        handleDefaultAd(myAd)
        handleOwnAd(myAd)
        if (mAdRootContainer != null) {
            myAd.showAd(ctx, mAdRootContainer!!, mLayoutResMap[cusAdType])
        } else {
            ToastHelper.showError()
        }
    }

    /**
     * 默认广告的打开浏览器事件转发给业务回调
     */
    private fun handleDefaultAd(ad: AbstractAd) {
        if (ad is DefaultInteractionAd ||
            ad is DefaultNativeAd ||
            ad is DefaultBannerAd
        ) {
            // The cast is nullable, so an ad of these types that is not a BaseDefaultNativeAd gets
            // no listener.
            val nativeAd = ad as? BaseDefaultNativeAd
            nativeAd?.registerOpenBrowserListener(object : OpenBrowserListener {
                override fun openBrowser(resource: AdvertResource?, bean: SlaveBean?) {
                    bizAdCallback?.openBrowser(resource, bean)
                }
            })
        }
    }

    /**
     * Same forwarding as handleDefaultAd, for own-ad types cast to BaseOwnNativeAd.
     */
    private fun handleOwnAd(ad: AbstractAd) {
        if (ad is OwnInteractionAd ||
            ad is OwnNativeAd ||
            ad is OwnBannerAd
        ) {
            val nativeAd = ad as? BaseOwnNativeAd
            nativeAd?.registerOpenBrowserListener(object : OpenBrowserListener {
                override fun openBrowser(resource: AdvertResource?, bean: SlaveBean?) {
                    bizAdCallback?.openBrowser(resource, bean)
                }
            })
        }
    }

    /**
     * Runs only when needCacheAfterExpire is set and the weak context is still alive. The new
     * LoadEntity keeps the flag true, so the replacement also re-caches when it expires, and
     * updateAdRes stamps it with this task's cusAdType.
     */
    private fun startCacheNewAd() {
        if (!loadEntity.needCacheAfterExpire) {
            theAdRes.printAd("needCacheAfterExpire is false, don't need cache next ad")
        } else {
            mWeakCtx?.get()?.let { ctx ->
                val entity = LoadEntity(loadEntity.adPosId)
                entity.needCacheAfterExpire = true
                OkAd.startLoad(ctx, entity, object : AdBizCallback() {
                    override fun updateAdRes(adRes: AdvertResource) {
                        adRes.cusAdType = this@RenderAdTask.cusAdType
                    }
                })
            }
        }
    }

    private fun startLeoTimer() {
        theAdRes.printAd("start leo timer")
        // Any earlier timer is cancelled first, so only one Leo timer is active. The 60-second
        // tick does nothing, and only onFinish acts.
        mLeoCountDownTimer?.cancel()
        mLeoCountDownTimer = null
        mLeoCountDownTimer = object : CountDownTimer(TheLeoHomeFeedAd.leoAdTimeoutDuration, 60 * 1000L) {
            override fun onFinish() {
                theAdRes.printAd("←expire leo timer")
                timerFinished()
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }
        mLeoCountDownTimer?.start()
    }

    private fun startMtgTimer() {
        theAdRes.printAd("start mtg timer")
        // Same single-timer rule as startLeoTimer, with the duration taken from BaseMtgAd.
        mMtgCountDownTimer?.cancel()
        mMtgCountDownTimer = null
        mMtgCountDownTimer = object : CountDownTimer(BaseMtgAd.mtgAdTimeoutDuration, 60 * 1000L) {
            override fun onFinish() {
                theAdRes.printAd("←expire mtg timer")
                timerFinished()
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }
        mMtgCountDownTimer?.start()
    }

    /*
     * mtg与leo的超时时间不同，需要分别设置。
     * 总是都会超时，超时触发后，会销毁广告，重新发起缓存，并清除taskMap
     */
    private fun startTimer() {
        if (cusAdType.checkIsMtgNative()) {
            startMtgTimer()
        } else if ("005_01" == cusAdType) {
            // For 005_01, no timer starts when Leo V2 is supported, yet destroyTimer still calls
            // destroyLeoTimer for that type.
            if (!AdSdkHelper.isSupportLeoV2) {
                startLeoTimer()
            }
        }
    }

    private fun destroyTimer() {
        if (cusAdType.checkIsMtgNative()) {
            destroyMtgTimer()
        } else if ("005_01" == cusAdType) {
            destroyLeoTimer()
        }
    }

    private fun timerFinished() {
        // The ad is destroyed and the task removed from AdLoadManager with status 96 before a
        // replacement load is started.
        destroyAd()
        currentStatus = 96
        AdLoadManager.removeAdTask(loadEntity.adPosId, this)
        startCacheNewAd()
    }

    companion object {
        /**
         * Lets Java callers use RenderAdTask.newInstance() without going through Companion.
         */
        @JvmStatic
        fun newInstance(): RenderAdTask {
            return RenderAdTask()
        }
    }

    override fun startShowAd(ctx: Context, adRootContainerView: FrameLayout, layoutResMap: HashMap<String, Int>) {
        // An empty map only shows an error toast and changes no state.
        if (layoutResMap.isEmpty()) {
            //load模式下，要求必须要传入布局的映射
            ToastHelper.showError()
        } else {
            mAdRootContainer = adRootContainerView
            layoutResMap.keys.forEach {
                // Any key missing from ALIAS_MAP throws IllegalArgumentException before
                // mLayoutResMap is touched.
                if (!AdTypeEnum.ALIAS_MAP.containsKey(it)) {
                    throw IllegalArgumentException("illegal adType, please use AdTypeEnum")
                }
            }
            // The map is replaced, not merged, so keys from an earlier call are dropped.
            mLayoutResMap.clear()
            mLayoutResMap.putAll(layoutResMap)

            // The container's context is kept weakly so startCacheNewAd can start a new load after
            // expiry.
            mAdRootContainer?.context?.let {
                saveCtxToWeakRef(it)
            }

            val adRenderNodeList = theAdRes.generateRenderAdNodeList()
            prepareShowAd(ctx, adRenderNodeList)
        }
    }

}
