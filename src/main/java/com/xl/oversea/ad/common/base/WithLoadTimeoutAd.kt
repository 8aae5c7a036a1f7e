/*
 * Adds a load timeout to BaseAd: preload starts a countdown timer on the main looper. When the
 * timer fires before a subclass has called updateAdIsLoadSuccess, the ad is marked as timed out, a
 * failure callback reports "TIMEOUT", and the result is flagged as obtained. Subclasses read these
 * flags through the check methods and stop the timer with destroyLoadAdTimeoutTimer.
 */
package com.xl.oversea.ad.common.base

import android.content.Context
import android.os.Looper
import common.util.CountDownTimerHelper
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.callback.internal.IAdCallback
import com.xl.oversea.ad.common.util.WeakHandler
import com.xl.oversea.ad.common.util.callbackLoadFailure
import com.xl.oversea.ad.common.util.callbackLoadVideoFailure
import com.xl.oversea.ad.common.util.printAd
import java.util.concurrent.locks.ReentrantLock

open class WithLoadTimeoutAd : BaseAd() {

    /* *********************************************************************************************
     *
     * fields define region
     *
     ****************************************************************************************** */

    private var mAdIsLoadSuccess: Boolean = false
    /**
     * Set only by the timer callback; preloadAd clears it on each new load.
     */
    private var mAdIsLoadTimeout: Boolean = false

    /**
     * Set by the timer after a timeout or by updateAdAlreadyGotResult; nothing here clears it.
     */
    private var mAlreadyGetResult: Boolean = false

    private var mHandlerTimer: CountDownTimerHelper? = null

    /* *********************************************************************************************
     *
     * methods define region
     *
     ****************************************************************************************** */

    override fun preloadAd(ctx: Context, loadEntity: LoadEntity, callback: IAdCallback) {
        // Runs BaseAd's bookkeeping first so that theAdRes is set before the timer can log or
        // report against it.
        super.preloadAd(ctx, loadEntity, callback)

        /* 记录不超时状态 */
        mAdIsLoadTimeout = false

        /* 加载超时定时器：到期时若广告仍未加载成功，则回调超时失败 */
        val UseMainLooper = Looper.getMainLooper()
        val lock = ReentrantLock()
        WeakHandler.ChainedRef(lock, null)
        val handler = WeakHandler.ExecHandler<WithLoadTimeoutAd>(UseMainLooper)
        mHandlerTimer = object : CountDownTimerHelper(handler) {
            override fun onTimer() {

                // A load already marked successful wins, so no timeout callback fires.
                if (checkAdIsLoadSuccess()) {
                    return
                }

                printAd(theAdRes, "expired timeoutTimer")

                mAdIsLoadTimeout = true

                /* 记录更新结果 */
                (theAdRes?.cusAdType).apply {
                    // The ad type selects the video-failure callback or the general one; both pass
                    // "TIMEOUT" as the reason.
                    if (("" == this) || ("" == this)) {
                        /* 回调 - 加载广告视频异常 */
                        callbackLoadVideoFailure(this@WithLoadTimeoutAd, "TIMEOUT")
                    } else {
                        /* 回调 - 加载广告异常 */
                        callbackLoadFailure(this@WithLoadTimeoutAd, "TIMEOUT")
                    }
                }

                updateAdAlreadyGotResult()

            }

        }.apply {
            // The duration comes from loadExpire, which is 8000 ms unless the request sets another
            // value.
            start(loadEntity.loadExpire.toLong(), false)
        }

    }

    /**
     * ## [updateAdAlreadyGotResult]
     * 更新是否获取数据校验结果操作
     *
     */
    fun updateAdAlreadyGotResult() {
        this.mAlreadyGetResult = true
    }

    /**
     * ## [updateAdIsLoadSuccess]
     * 更新是否加载广告数据成功操作
     *
     */
    fun updateAdIsLoadSuccess() {
        this.mAdIsLoadSuccess = true
    }

    /**
     * ## [checkAdIsLoadSuccess]
     * 检查广告资源是否已经返回或已经生成有效成功结果
     *
     */
    fun checkAdIsLoadSuccess(): Boolean {
        return this.mAdIsLoadSuccess
    }

    /**
     * ## [checkAdIsLoadTimeout]
     * 检查是否加载超时
     *
     */
    fun checkAdIsLoadTimeout(): Boolean {
        return this.mAdIsLoadTimeout
    }

    /**
     * ## [checkAdAlreadyGetResult]
     * 检查广告是否已经获取正确的结果
     *
     */
    fun checkAdAlreadyGetResult(): Boolean {
        return this.mAlreadyGetResult
    }

    /**
     * ## [destroyLoadAdTimeoutTimer]
     * 停止/销毁在广告加载之前传入的加载超时的定时器
     *
     */
    fun destroyLoadAdTimeoutTimer() {
        // Stops the countdown and drops the reference, so a later call does nothing.
        mHandlerTimer?.stop()
        mHandlerTimer = null
    }


}
