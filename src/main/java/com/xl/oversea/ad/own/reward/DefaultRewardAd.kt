/*
 * Loads a reward ad from a default creative carried in the ad response and shows it by handing it
 * to a registered browser listener. After the base class starts the load, preloadAd picks the last
 * slave, copies its content into the custom fields of theAdRes, and reports success or failure
 * through mAdCallback. The timeout and load-success flags shared with WithLoadTimeoutAd ensure
 * that only the first outcome is reported. registerOpenBrowserListener must run before showAd for
 * anything to open, and a null mDefaultAd marks the ad as invalid.
 */
package com.xl.oversea.ad.own.reward

import android.content.Context
import com.xl.oversea.ad.common.base.WithLoadTimeoutAd
import com.xl.oversea.ad.common.bean.adres.SlaveBean
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.callback.internal.IAdCallback
import com.xl.oversea.ad.common.callback.internal.OpenBrowserListener
import com.xl.oversea.ad.common.util.DigestUtils
import com.xl.oversea.ad.common.util.callbackShowFailure
import com.xl.oversea.ad.common.util.getErrorCode
import com.xl.oversea.ad.common.util.printAd

/**
 * @Title DefaultRewardAd
 */
class DefaultRewardAd private constructor() : WithLoadTimeoutAd() {

    /**
     * The chosen slave, set only when preloadAd accepts it; isInvalidated and showAd both test
     * whether it is null.
     */
    private var mDefaultAd: SlaveBean? = null
    /**
     * destroyAd clears this listener but leaves mDefaultAd in place, so isInvalidated still
     * returns false after destroy.
     */
    private var mOpenBrowserListener: OpenBrowserListener? = null

    companion object {
        @JvmStatic
        fun instance(): DefaultRewardAd {
            return DefaultRewardAd()
        }
    }

    override fun destroyAd() {
        super.destroyAd()
        printAd(theAdRes, "destroy DefaultRewardAd")

        // 释放自定义默认广告持有资源
        mOpenBrowserListener = null
    }

    override fun isInvalidated(): Boolean {
        // 通过持有的广告对象数据进行判定
        return mDefaultAd == null
    }

    override fun preloadAd(ctx: Context, loadEntity: LoadEntity, callback: IAdCallback) {
        super.preloadAd(ctx, loadEntity, callback)
        mAdCallback?.onStartLoad()
        // 获取广告资源集合
        val theSlaves = theAdRes?.slaves
        // A null or empty slave list fails the load at once, before any slave is chosen.
        if (theSlaves.isNullOrEmpty()) {
            loadAdFailure()
            return
        }
        // 选取默认广告素材
        mDefaultAd = theSlaves.last()
        if (mDefaultAd?.channel == "" && mDefaultAd?.ad_type == "") {
            // 加载成功
            loadAdSuccess()
        } else if (mDefaultAd?.channel == "" && mDefaultAd?.ad_type == "") {
            // 加载成功
            loadAdSuccess()
        } else {
            // 加载失败
            loadAdFailure()
            // The rejected slave is cleared after the failure callback, so isInvalidated reports
            // true.
            mDefaultAd = null
        }
    }

    private fun loadAdSuccess() {
        theAdRes?.cusAdTitle = mDefaultAd?.content?.name
        theAdRes?.cusAdDesc = mDefaultAd?.content?.desc
        theAdRes?.cusAdSocialText = ""
        // The material id is the MD5 of title followed by description; Kotlin string concatenation
        // turns a null part into the text null, so two nulls hash "nullnull".
        theAdRes?.cusAdMaterialId = DigestUtils.md5(theAdRes?.cusAdTitle + theAdRes?.cusAdDesc)
        theAdRes?.cusAdIcon = mDefaultAd?.content?.icon
        theAdRes?.cusAdUrl = mDefaultAd?.content?.url
        // The custom fields above are written even after a timeout or an earlier success; only the
        // state update and callback are guarded, so a late result never fires a second callback.
        if (!checkAdIsLoadTimeout() && !checkAdIsLoadSuccess()) {
            updateAdIsLoadSuccess()
            // 销毁定时器
            destroyLoadAdTimeoutTimer()
            // 加载回调
            mAdCallback?.onLoadSuccess()
        }
    }

    private fun loadAdFailure() {
        // Uses the same guard as the success path: after a timeout or an earlier success, nothing
        // is reported.
        if (!checkAdIsLoadTimeout() && !checkAdIsLoadSuccess()) {
            // 销毁定时器
            destroyLoadAdTimeoutTimer()
            // 加载回调
            mAdCallback?.onLoadFailure("DEFAULT_NATIVE_AD_EMPTY", getErrorCode("DEFAULT_NATIVE_AD_EMPTY"))
        }
    }

    /**
     * Must be called before showAd; without a listener, showAd opens nothing but still records
     * timestamps and reports success.
     */
    fun registerOpenBrowserListener(openBrowserListener: OpenBrowserListener) {
        this.mOpenBrowserListener = openBrowserListener
    }

    /**
     * The show runs synchronously: start timestamps, the browser hand-off, the end timestamp, and
     * then onShowSuccess, in that order.
     */
    override fun showAd(ctx: Context) {
        if (mDefaultAd != null) {
            // 更新广告素材开始展示时间
            recordMaterialStartShowTimestamp()
            // 更新广告开始展示时间
            recordStartShowTimestamp()
            //  打开浏览器处理广告逻辑
            mOpenBrowserListener?.openBrowser(theAdRes, mDefaultAd)
            // 更新广告素材展示结束时间
            recordMaterialEndShowTimestamp()
            // 展示回调成功
            mAdCallback?.onShowSuccess()
        } else {
            // 展示回调失败
            callbackShowFailure(this, "DEFAULT_AD_SHOW_FAILURE")
        }
    }
}
