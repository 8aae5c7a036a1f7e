/*
 * Loads a reward ad from either the ad response itself or one of its slaves, then shows it by
 * passing it to a registered browser listener. preloadAd first checks whether the top-level
 * response carries an accepted channel and ad_type; if it does, those fields are copied into a new
 * SlaveBean, and otherwise the slaves are scanned for the first match. The result goes through
 * loadAdSuccess or loadAdFailure, which fill the custom fields of theAdRes and report once through
 * mAdCallback, guarded by the timeout and success flags of WithLoadTimeoutAd. A non-null mOwnAd is
 * what isInvalidated and showAd treat as a usable ad.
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
 * @Title OwnRewardAd
 */
class OwnRewardAd private constructor() : WithLoadTimeoutAd() {

    /**
     * The built or chosen slave: null until preloadAd finds a match, and reset to null when none
     * is found.
     */
    private var mOwnAd: SlaveBean? = null
    /**
     * Cleared by destroyAd, while mOwnAd is kept, so isInvalidated stays false after destroy.
     */
    private var mOpenBrowserListener: OpenBrowserListener? = null

    companion object {
        @JvmStatic
        fun instance(): OwnRewardAd {
            return OwnRewardAd()
        }
    }

    override fun destroyAd() {
        super.destroyAd()
        printAd(theAdRes, "destroy OwnRewardAd")

        // 释放自定义广告持有资源
        mOpenBrowserListener = null
    }

    override fun isInvalidated(): Boolean {
        // 通过持有的广告对象数据进行判定
        return mOwnAd == null
    }

    override fun preloadAd(ctx: Context, loadEntity: LoadEntity, callback: IAdCallback) {
        super.preloadAd(ctx, loadEntity, callback)
        mAdCallback?.onStartLoad()

        // Without a response there is nothing to match, so the load fails before either path runs.
        if (theAdRes == null) {
            loadAdFailure()
            return
        }

        // Records whether either path found a usable ad; the check below uses it to choose success
        // or failure.
        var existSlaveCpm = false
        if ("" == theAdRes?.channel && ("" == theAdRes?.ad_type || "" == theAdRes?.ad_type)) {
            existSlaveCpm = true
            // The top-level response is wrapped in a new SlaveBean, so loadAdSuccess and showAd
            // can treat both paths the same way.
            mOwnAd = SlaveBean()
            mOwnAd?.channel = theAdRes?.channel
            mOwnAd?.channel_unit_ids = theAdRes?.channel_unit_ids
            mOwnAd?.content = theAdRes?.content
            mOwnAd?.click_report_url = theAdRes?.click_report_url
            mOwnAd?.show_report_url = theAdRes?.show_report_url
            // When the response has no fetch timeout, the value falls back to 8.
            mOwnAd?.channel_fetch_timeout = theAdRes?.channel_fetch_timeout ?: 8
            mOwnAd?.ad_type = theAdRes?.ad_type
        } else {
            // 获取广告资源集合
            val theSlaves = theAdRes?.slaves
            if (theSlaves.isNullOrEmpty()) {
                loadAdFailure()
                return
            }
            // The first matching non-null slave wins and the loop stops; null entries are skipped,
            // and any later matches are ignored.
            for (slaveBean in theSlaves) {
                if (slaveBean == null) {
                    continue
                } else if ("" == slaveBean.channel &&
                    ("" == slaveBean.ad_type || "" == slaveBean.ad_type)
                ) {
                    existSlaveCpm = true
                    mOwnAd = slaveBean
                    break
                }
            }
        }

        // 判定是否找到可用广告
        if (existSlaveCpm) {
            loadAdSuccess()
        } else {
            // Clears any ad left over from an earlier preload, so isInvalidated reports true after
            // a failed load.
            mOwnAd = null
            loadAdFailure()
        }
    }

    private fun loadAdSuccess() {
        theAdRes?.cusAdTitle = mOwnAd?.content?.name
        theAdRes?.cusAdDesc = mOwnAd?.content?.desc
        theAdRes?.cusAdSocialText = ""
        // The material id is the MD5 of title followed by description; a null part becomes the
        // text null under Kotlin concatenation.
        theAdRes?.cusAdMaterialId = DigestUtils.md5(theAdRes?.cusAdTitle + theAdRes?.cusAdDesc)
        theAdRes?.cusAdIcon = mOwnAd?.content?.icon
        theAdRes?.cusAdUrl = mOwnAd?.content?.url
        // Only the state update and callback are guarded; a result arriving after a timeout or an
        // earlier success still rewrites the fields above but fires no callback.
        if (!checkAdIsLoadTimeout() && !checkAdIsLoadSuccess()) {
            updateAdIsLoadSuccess()
            // 销毁定时器
            destroyLoadAdTimeoutTimer()
            // 加载回调
            mAdCallback?.onLoadSuccess()
        }
    }

    private fun loadAdFailure() {
        // After a timeout or an earlier success, a failure is silently dropped.
        if (!checkAdIsLoadTimeout() && !checkAdIsLoadSuccess()) {
            // 销毁定时器
            destroyLoadAdTimeoutTimer()
            // 加载回调
            mAdCallback?.onLoadFailure("OWN_REWARD_AD_EMPTY", getErrorCode("OWN_REWARD_AD_EMPTY"))
        }
    }

    /**
     * Must be called before showAd; otherwise showAd opens nothing but still reports success.
     */
    fun registerOpenBrowserListener(openBrowserListener: OpenBrowserListener) {
        this.mOpenBrowserListener = openBrowserListener
    }

    /**
     * Timestamps are recorded around the synchronous browser hand-off; the failure path passes an
     * empty message along with the error key.
     */
    override fun showAd(ctx: Context) {
        if (mOwnAd != null) {
            // 更新广告素材开始展示时间
            recordMaterialStartShowTimestamp()
            // 更新广告开始展示时间
            recordStartShowTimestamp()
            //  打开浏览器处理广告逻辑
            mOpenBrowserListener?.openBrowser(theAdRes, mOwnAd)
            // 更新广告素材展示结束时间
            recordMaterialEndShowTimestamp()
            // 展示回调成功
            mAdCallback?.onShowSuccess()
        } else {
            // 展示回调失败
            callbackShowFailure(this, "", "OWN_REWARD_AD_EMPTY")
        }
    }
}
