/*
 * Loads rewarded ads from a direct node list and passes their load, show and close events on to a
 * business callback. startShowAd builds the node list from theAdRes and hands it to prepareShowAd.
 * showAdFinally attaches browser-open listeners and then shows the ad. The callback from
 * createAdCallback sets status codes: 98 when loading starts, 100 when cached and 97 when the last
 * candidate fails; any earlier failure moves on to the next node. For ads where checkIsMtgReward
 * holds, readiness comes from onLoadVideoSuccess rather than onLoadSuccess and also starts an
 * expiry timer; when the timer fires, the ad is destroyed, the task leaves AdLoadManager and a
 * fresh load may start.
 */
package com.xl.oversea.ad.middleware.task

import android.content.Context
import android.os.CountDownTimer
import com.xl.oversea.ad.common.base.AbstractAd
import com.xl.oversea.ad.common.bean.adres.AdvertResource
import com.xl.oversea.ad.common.bean.adres.SlaveBean
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.callback.AdBizCallback
import com.xl.oversea.ad.common.callback.internal.OpenBrowserListener
import com.xl.oversea.ad.common.callback.internal.WithReportCallback
import com.xl.oversea.ad.common.util.checkIsMtgReward
import com.xl.oversea.ad.common.util.generateDirectAdNodeList
import com.xl.oversea.ad.common.util.printAd
import com.xl.oversea.ad.middleware.OkAd
import com.xl.oversea.ad.middleware.mgr.AdLoadManager
import com.xl.oversea.ad.mtg.reward.BaseMtgAd
import com.xl.oversea.ad.own.reward.DefaultRewardAd
import com.xl.oversea.ad.own.reward.OwnRewardAd

class DirectAdTask : BaseAdTask() {
    companion object {
        @JvmStatic
        fun newInstance() = DirectAdTask()
    }

    /**
     * Acts only when the ad is a DefaultRewardAd, because the safe cast gives null for other
     * types. Browser-open requests go to bizAdCallback, which is read when the request arrives, so
     * a null callback drops them.
     */
    private fun handleDefaultDirectModeAd(ad: AbstractAd) {
        val defAd = ad as? DefaultRewardAd
        defAd?.registerOpenBrowserListener(object : OpenBrowserListener {
            override fun openBrowser(adRes: AdvertResource?, adnBean: SlaveBean?) {
                bizAdCallback?.openBrowser(adRes, adnBean)
            }
        })
    }

    /**
     * Same wiring as the default helper, but for OwnRewardAd; both helpers run on every show, and
     * each ignores ads of the other type.
     */
    private fun handleOwnDirectModeAd(ad: AbstractAd) {
        val ownAd = ad as? OwnRewardAd
        ownAd?.registerOpenBrowserListener(object : OpenBrowserListener {
            override fun openBrowser(adRes: AdvertResource?, adnBean: SlaveBean?) {
                bizAdCallback?.openBrowser(adRes, adnBean)
            }
        })
    }

    override fun startShowAd(ctx: Context) {
        val allNodes = generateDirectAdNodeList(theAdRes)
        prepareShowAd(ctx, allNodes)
    }

    /**
     * The listeners are registered before showAd, so any browser request raised during playback
     * already reaches bizAdCallback.
     */
    override fun showAdFinally(ctx: Context, myAd: AbstractAd, cusAdType: String) {
        //激励视频，处理开始和结束对应内部的相应回调
        handleDefaultDirectModeAd(myAd)

        //自有渠道激励视频
        //处理开始和结束对应内部的相应回调
        handleOwnDirectModeAd(myAd)

        myAd.showAd(ctx)
    }

    /**
     * Cancels and clears any earlier timer first, so a repeated start never leaves two timers
     * expiring the same task. The duration is BaseMtgAd.mtgAdTimeoutDuration in milliseconds, and
     * ticks every 60000 ms are ignored.
     */
    fun startMtgTimer() {
        printAd(theAdRes, "start mtg timer")
        mMtgCountDownTimer?.cancel()
        mMtgCountDownTimer = null
        val duration = BaseMtgAd.mtgAdTimeoutDuration
        //倒计时精度1分钟
        mMtgCountDownTimer = object : CountDownTimer(duration, 60 * 1000) {
            override fun onTick(millisUntilFinished: Long) {
                //DO NOTHING
            }

            override fun onFinish() {
                printAd(theAdRes, "←expire mtg timer")
                timerFinished()
            }

        }
        mMtgCountDownTimer?.start()
    }

    /**
     * The ad is destroyed before the task is unregistered under loadEntity.adPosId, and only then
     * may a replacement load start; status 96 is set on this path.
     */
    fun timerFinished() {
        destroyAd()

        currentStatus = 96
        AdLoadManager.removeAdTask(loadEntity.adPosId, this)
        startCacheNewAd()
    }

    override fun createAdCallback(bean: SlaveBean?): WithReportCallback {
        return object : WithReportCallback(theAdRes, bean) {
            override fun onStartLoad() {
                super.onStartLoad()
                currentStatus = 98
            }

            override fun onLoadSuccess() {
                super.onLoadSuccess()
                // Non-MTG ads count as cached here, while MTG rewarded ads wait for
                // onLoadVideoSuccess instead.
                if (!checkIsMtgReward(cusAdType)) {
                    adInstanceMap[cusAdType]?.isCacheSuccess = true
                    currentStatus = 100
                    bizAdCallback?.onLoadSuccess()
                }
            }

            override fun onShowSuccess() {
                // The extension data is copied onto the resource before the parent class handles
                // the show.
                mAdRes?.cusAdExt = mAdResExt
                super.onShowSuccess()
                // A shown MTG ad no longer needs its expiry timer, so it cannot expire after
                // display.
                if (checkIsMtgReward(cusAdType)) {
                    destroyMtgTimer()
                }
                bizAdCallback?.onShowSuccess()
            }

            override fun onLoadFailure(errorMsg: String?, code: Int) {
                super.onLoadFailure(errorMsg, code)
                if (!checkIsMtgReward(cusAdType)) {
                    // Both branches report the failure upward, but only the last candidate sets
                    // status 97. Otherwise the next node is tried, so one load can produce several
                    // failure reports.
                    if (innerAdCallback?.isLastCandidate == true) {
                        currentStatus = 97
                        bizAdCallback?.onLoadFailure(errorMsg, code)
                    } else {
                        //向上层告知失败
                        bizAdCallback?.onLoadFailure(errorMsg, code)
                        //继续查找加载
                        loadNextNodeAd()
                    }
                }
            }

            override fun onLoadVideoSuccess() {
                super.onLoadVideoSuccess()
                // For MTG ads, the video being ready is the cache point, and the expiry countdown
                // starts from here.
                if (checkIsMtgReward(cusAdType)) {
                    adInstanceMap[cusAdType]?.isCacheSuccess = true
                    currentStatus = 100
                    startMtgTimer()
                    bizAdCallback?.onLoadVideoSuccess()
                }
            }

            override fun onLoadVideoFailure(errorMsg: String?, code: Int) {
                super.onLoadVideoFailure(errorMsg, code)
                if (checkIsMtgReward(cusAdType)) {
                    if (innerAdCallback?.isLastCandidate == true) {
                        currentStatus = 97
                        bizAdCallback?.onLoadVideoFailure(errorMsg, code)
                    } else {
                        //向上层告知失败
                        bizAdCallback?.onLoadVideoFailure(errorMsg, code)
                        //继续查找加载
                        loadNextNodeAd()
                    }
                }
            }

            override fun onShowFailure(errorMsg: String?, code: Int) {
                super.onShowFailure(errorMsg, code)
                // A failed show removes the task under mAdPosId before the failure is reported and
                // the no-show is recorded for bean.
                AdLoadManager.removeAdTask(mAdPosId, this@DirectAdTask)
                bizAdCallback?.onShowFailure(errorMsg, code)
                reportAdNoShow(bean)
            }

            override fun onVideoComplete() {
                super.onVideoComplete()
                bizAdCallback?.onVideoComplete()
            }

            override fun onAdClose(adNetworkId: String?, isReward: Boolean, rewardUnit: String?, rewardAmount: Float) {
                super.onAdClose(adNetworkId, isReward, rewardUnit, rewardAmount)
                // With a non-empty network id, a close is forwarded only when rewarded, always
                // with true; unrewarded closes are only logged. An empty id forwards the close
                // unchanged. The task is destroyed in every case.
                if (adNetworkId != "") {
                    if (isReward) {
                        bizAdCallback?.onAdClose(adNetworkId, true, rewardUnit, rewardAmount)
                    } else {
                        printAd(mAdPosId, "mtg reward ad don't finish reading")
                    }
                } else {
                    bizAdCallback?.onAdClose(adNetworkId, isReward, rewardUnit, rewardAmount)
                }
                destroyTask()
            }
        }
    }

    private fun startCacheNewAd() {
        // When the flag is set, a new load starts for the same adPosId with the flag kept on, so
        // each expiry chains another load. Nothing happens if the weak context is gone.
        if (!loadEntity.needCacheAfterExpire) {
            printAd(theAdRes, "mNeedCacheAfterExpire is false, don't need cache next ad")
        } else {
            mWeakCtx?.get()?.let { ctx ->
                OkAd.startLoad(ctx, LoadEntity(loadEntity.adPosId).apply {
                    needCacheAfterExpire = true
                }, object : AdBizCallback() {
                    // Stamps this task's cusAdType onto the resource of the new load.
                    override fun updateAdRes(adRes: AdvertResource) {
                        adRes.cusAdType = cusAdType
                    }
                })
            }
        }
    }
}
