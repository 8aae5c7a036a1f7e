/*
 * Shared base for the Mintegral interstitial and reward ad classes. It turns Mintegral listener
 * callbacks into calls on mAdCallback, guarded by the load-timeout and load-success checks
 * inherited from WithLoadTimeoutAd. Subclasses call init() to register a connectivity receiver,
 * then attach a listener from one of the produce methods; destroyAd unregisters that receiver.
 * isInvalidated treats a loaded ad as stale once the timeout has passed since its request ended.
 * ifVideoComplete is state shared between the interstitial listener's completion and close
 * callbacks.
 */
package com.xl.oversea.ad.mtg.reward

import android.content.IntentFilter
import android.net.ConnectivityManager
import app.base.AppContext
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener
import com.mintegral.msdk.out.RewardVideoListener
import com.mintegral.msdk.videocommon.download.NetStateOnReceive
import com.xl.oversea.ad.common.base.WithLoadTimeoutAd
import com.xl.oversea.ad.common.internal.AdSdkHelper
import com.xl.oversea.ad.common.util.callbackShowFailure
import com.xl.oversea.ad.common.util.getErrorCode

abstract class BaseMtgAd : WithLoadTimeoutAd() {

    companion object {
        @JvmStatic
        val mtgAdTimeoutDuration: Long
            get() = if (AdSdkHelper.isDebugOn) {
                2 * 60 * 1000L
            } else AdSdkHelper.mtgAdTimeout
    }

    /**
     * Set by initNetStateReceive and cleared by destroyAd; the null check there keeps the same
     * object from being registered twice.
     */
    @JvmField
    var mNetStateOnReceive: NetStateOnReceive? = null

    /**
     * Lets the interstitial close callback know whether completion was already reported; reset
     * whenever a new interstitial listener is produced.
     */
    @JvmField
    var ifVideoComplete = false

    override fun isInvalidated(): Boolean {
        // If theAdRes or its cusRequestEndTimestamp is null, this stays 0, so the elapsed time is
        // the whole epoch and the ad counts as invalidated. Example: timeout 120000, request ended
        // at T, checked at T+130000, 130000 > 120000, invalidated.
        var theTimestamp = 0L
        val tempAdRes = theAdRes
        tempAdRes?.run {
            theTimestamp = cusRequestEndTimestamp ?: 0L
        }

        return System.currentTimeMillis() - theTimestamp > mtgAdTimeoutDuration
    }

    override fun destroyAd() {
        super.destroyAd()

        // Unregistering and nulling together means a second destroyAd skips this block instead of
        // unregistering the same receiver again.
        mNetStateOnReceive?.run {
            AppContext.getContext().unregisterReceiver(this)
            mNetStateOnReceive = null
        }
    }

    /**
     * Each subclass's preloadAd calls this before building its handler; later calls register
     * nothing new.
     */
    fun init() {
        // double check mNetStateOnReceive
        initNetStateReceive()
    }

    /**
     * 初始化 BroadcastReceiver, 判断网络是否了链接状态
     */
    private fun initNetStateReceive() {
        // The receiver listens for CONNECTIVITY_ACTION broadcasts on AppContext's context until
        // destroyAd unregisters it.
        if (mNetStateOnReceive == null) {
            mNetStateOnReceive = NetStateOnReceive()
            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            AppContext.getContext().registerReceiver(mNetStateOnReceive, filter)
        }
    }

    //=============AdImpl 开始===========================================

    private fun loadVideoSuccess() {
        // Results arriving after the load timeout fired are dropped, as are results after a
        // success was already recorded; otherwise the timer is cancelled and the success flag set
        // before the callback.
        if (!checkAdIsLoadTimeout()) {
            // 如果广告成功了，就不认为超时
            if (!checkAdIsLoadSuccess()) {
                // 如果成功了，就不认为失败
                destroyLoadAdTimeoutTimer()
                updateAdIsLoadSuccess()

                mAdCallback?.onLoadVideoSuccess()
            }
        }
    }

    private fun loadAdSuccess() {
        // Only runs the flag checks and reports nothing; the result of checkAdIsLoadSuccess is
        // discarded, and a load counts as successful only through loadVideoSuccess.
        if (!checkAdIsLoadTimeout()) {
            // 如果广告成功了，就不认为超时
            checkAdIsLoadSuccess()
        }
    }

    private fun loadVideoFailure(errorMessage: String) {
        // Reported only if neither a timeout nor a prior success was recorded; it cancels the
        // timer but sets no flag.
        if (!checkAdIsLoadTimeout()) {
            // 如果广告成功了，就不认为失败
            if (!checkAdIsLoadSuccess()) {
                destroyLoadAdTimeoutTimer()
                mAdCallback?.onLoadVideoFailure(errorMessage, "UNKNOWN".getErrorCode())
            }
        }
    }

    private fun videoComplete() {
        mAdCallback?.onVideoComplete()
    }

    private fun showAdSuccess() {
        mAdCallback?.onShowSuccess()
    }

    private fun showAdFailure(errorMessage: String) {
        // Show failures go through the shared callbackShowFailure helper with code name "UNKNOWN"
        // rather than through mAdCallback directly.
        callbackShowFailure(errorMessage, "UNKNOWN")
    }

    /**
     * adSortCode tells the two listeners apart: "002_03" comes from the interstitial listener,
     * "002_04" from the reward one.
     */
    private fun closeAd(adSortCode: String, isRewarded: Boolean, bSkippedVideo: String, rewardAmountOrGold: Float) {
        mAdCallback?.onAdClose(adSortCode, isRewarded, bSkippedVideo, rewardAmountOrGold)
    }

    private fun clickVideoAd() {
        mAdCallback?.onAdClickedVideo()
    }

    //=============AdImpl 结束===========================================

    //=============MTGInterstitialVideoListener  开始===========================================

    fun produceMtgInterstitialVideoListener(): InterstitialVideoListener {
        ifVideoComplete = false
        return object : InterstitialVideoListener {
            override fun onVideoLoadSuccess(placementId: String?, unitId: String?) {
                loadVideoSuccess()
            }

            override fun onVideoLoadFail(errorMsg: String) {
                loadVideoFailure(errorMsg)
            }

            override fun onLoadSuccess(placementId: String?, unitId: String?) {
                loadAdSuccess()
            }

            override fun onVideoComplete(placementId: String?, unitId: String?) {
                ifVideoComplete = true
                videoComplete()
            }

            override fun onAdShow() {
                showAdSuccess()
            }

            override fun onShowFail(errorMsg: String) {
                showAdFailure(errorMsg)
            }

            override fun onAdClose(isCompleteView: Boolean) {
                // 不通过参数来判断，手动记录
                if (!ifVideoComplete) {
                    videoComplete()
                }

                // Interstitials carry no reward, so rewarded is fixed to true, the slot named
                // bSkippedVideo gets the label "mtgInterstitialAd", and the amount is 0.
                closeAd("002_03", true, "mtgInterstitialAd", 0F)
            }

            override fun onVideoAdClicked(placementId: String?, unitId: String?) {
                clickVideoAd()
            }

            /**
             * The reward variant of close is not forwarded; only onAdClose reports the close.
             */
            override fun onAdCloseWithIVReward(isCompleteView: Boolean, rewardAmount: Int) {
            }

            override fun onEndcardShow(placementId: String?, unitId: String?) {
                showEndCard()
            }
        }
    }

    private fun showEndCard() {
        mAdCallback?.onEndCardShow()
    }

    //=============MTGInterstitialVideoListener  结束===========================================

    //=============MTGRewardVideoListener 开始===========================================

    fun produceMtgRewardVideoListener(): RewardVideoListener {
        // This listener never touches ifVideoComplete. onAdClose passes the SDK's isCompleteView,
        // reward name (into the bSkippedVideo slot) and amount straight through under code
        // "002_04".
        return object : RewardVideoListener {
            override fun onVideoLoadSuccess(placementId: String?, unitId: String?) {
                loadVideoSuccess()
            }

            override fun onVideoLoadFail(errorMsg: String) {
                loadVideoFailure(errorMsg)
            }

            override fun onLoadSuccess(placementId: String?, unitId: String?) {
                loadAdSuccess()
            }

            override fun onVideoComplete(placementId: String?, unitId: String?) {
                videoComplete()
            }

            override fun onAdShow() {
                showAdSuccess()
            }

            override fun onShowFail(errorMsg: String) {
                showAdFailure(errorMsg)
            }

            override fun onAdClose(isCompleteView: Boolean, rewardName: String, rewardAmountOrGold: Float) {
                closeAd("002_04", isCompleteView, rewardName, rewardAmountOrGold)
            }

            override fun onVideoAdClicked(placementId: String?, unitId: String?) {
                clickVideoAd()
            }

            override fun onEndcardShow(placementId: String?, unitId: String?) {
                showEndCard()
            }
        }
    }

    //=============MTGRewardVideoListener  结束===========================================

}
