/*
 * Loads and shows an own native ad. preloadAd accepts the top-level ad resource itself, or else
 * the first entry of its slaves, when channel and ad_type equal the literals checked. The accepted
 * ad goes into mOwnAd, and the result is reported through loadAdSuccess or loadAdFailure, which
 * check the base class's timeout and success flags. showAd inflates the given layout, renders
 * mOwnAd into whichever own_channel views exist and sets a click handler that reports clicks and
 * passes the ad to the registered OpenBrowserListener.
 */
package com.xl.oversea.ad.own.base

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.xl.oversea.ad.common.base.WithLoadTimeoutAd
import com.xl.oversea.ad.common.bean.adres.SlaveBean
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.callback.internal.IAdCallback
import com.xl.oversea.ad.common.callback.internal.OpenBrowserListener
import com.xl.oversea.ad.common.util.callbackShowFailure
import com.xl.oversea.ad.common.util.getErrorCode
import com.xl.oversea.ad.common.util.printAd
import com.xl.oversea.ad.common.util.renderMaterial
import com.xl.oversea.ad.common.util.updateAdResCusProperty
import com.xl.oversea.ad.own.nativead.R

/**
 * 自有 原生 广告
 */
open class BaseOwnNativeAd : WithLoadTimeoutAd() {
    /**
     * Optional; clicks are still reported when it is unset.
     */
    private var mOpenBrowserListener: OpenBrowserListener? = null
    /**
     * The accepted ad. If the top level matched, it is a new copy; otherwise it is the matching
     * slave object itself. Null makes isInvalidated return true.
     */
    private var mOwnAd: SlaveBean? = null

    override fun isInvalidated(): Boolean {
        return mOwnAd == null
    }

    fun registerOpenBrowserListener(openBrowserListener: OpenBrowserListener) {
        this.mOpenBrowserListener = openBrowserListener
    }

    override fun preloadAd(
        ctx: Context,
        loadEntity: LoadEntity,
        callback: IAdCallback
    ) {
        // The base preload runs before theAdRes or mAdCallback is read below.
        super.preloadAd(ctx, loadEntity, callback)
        mAdCallback?.onStartLoad()
        // With no ad resource at all the load fails immediately.
        if (null == theAdRes) {
            loadAdFailure()
            return
        }
        //先看第一层下发的数据构造是否符合自有广告条件
        if (theAdRes?.channel == "" && theAdRes?.ad_type == "") {
            // The top-level fields are copied into a new SlaveBean so that showAd handles both
            // sources the same way; a null channel_fetch_timeout becomes 8.
            mOwnAd = SlaveBean()
            mOwnAd?.channel = theAdRes?.channel
            mOwnAd?.channel_unit_ids = theAdRes?.channel_unit_ids
            mOwnAd?.content = theAdRes?.content
            mOwnAd?.click_report_url = theAdRes?.click_report_url
            mOwnAd?.show_report_url = theAdRes?.show_report_url
            mOwnAd?.channel_fetch_timeout = theAdRes?.channel_fetch_timeout ?: 8
            mOwnAd?.ad_type = theAdRes?.ad_type
            loadAdSuccess()
            return
        }
        //否则在 slaves 中取第一个符合自有广告条件的
        val slaves = theAdRes?.slaves
        // This point is reached only when the top level did not match; a null or empty slave list
        // fails.
        if (slaves.isNullOrEmpty()) {
            loadAdFailure()
            return
        }
        // forEach is inline, so return exits preloadAd and the first match wins: for [A not
        // matching, B matching, C matching], B is kept and the failure below is skipped.
        slaves.forEach { ad ->
            if (ad?.channel == "" && ad?.ad_type == "") {
                mOwnAd = ad
                loadAdSuccess()
                return
            }
        }
        // No slave matched, so mOwnAd is cleared before the failure is reported.
        mOwnAd = null
        loadAdFailure()
    }

    override fun showAd(
        ctx: Context,
        adRootContainer: FrameLayout,
        layout: Int?
    ) {
        // Without a layout nothing is inflated and the container is untouched.
        if (null == layout) {
            callbackShowFailure(this, "LAYOUT_RES_IS_NULL")
            return
        }
        val adView: ConstraintLayout =
            try {
                // The view is not attached by the inflater; its root must be a ConstraintLayout,
                // or the cast throws and the show fails with OWN_NATIVE_AD_SHOW_FAILURE.
                LayoutInflater.from(adRootContainer.context)
                    .inflate(layout, adRootContainer, false) as ConstraintLayout
            } catch (e: ClassCastException) {
                printAd(theAdRes, "catch exception, msg is ${e.message}")
                callbackShowFailure(
                    this, "OWN_NATIVE_AD_SHOW_FAILURE"
                )
                return
            }
        // Existing children are removed so that only this ad is shown.
        adRootContainer.removeAllViews()
        adRootContainer.addView(adView)

        recordMaterialStartShowTimestamp()

        recordStartShowTimestamp()

        // A NoSuchFieldError for a missing id yields a null view, and rendering continues with the
        // views that do exist.
        val ivContent = try {
            adView?.findViewById<ImageView>(R.id.own_channel_iv_content)
        } catch (e1: NoSuchFieldError) {
            printAdNoField("own_channel_iv_content")
            null
        }
        val ivAuthor = try {
            adView?.findViewById<ImageView>(R.id.own_channel_iv_author)
        } catch (e1: NoSuchFieldError) {
            printAdNoField("own_channel_iv_author")
            null
        }
        val tvAuthor = try {
            adView?.findViewById<TextView>(R.id.own_channel_tv_author)
        } catch (e1: NoSuchFieldError) {
            printAdNoField("own_channel_tv_author")
            null
        }

        val tvCTA = try {
            adView?.findViewById<TextView>(R.id.own_channel_tv_cta)
        } catch (e1: NoSuchFieldError) {
            printAdNoField("")
            null
        }
        val tvTitle = try {
            adView?.findViewById<TextView>(R.id.own_channel_tv_title)
        } catch (e1: NoSuchFieldError) {
            printAdNoField("own_channel_tv_title")
            null
        }
        val tvDesc = try {
            adView?.findViewById<TextView>(R.id.own_channel_tv_desc)
        } catch (e1: NoSuchFieldError) {
            printAdNoField("own_channel_tv_desc")
            null
        }

        updateAdResCusProperty(this, mOwnAd)
        renderMaterial(
            this,
            ctx,
            tvTitle,
            tvDesc,
            tvAuthor,
            tvCTA,
            ivContent,
            ivAuthor,
            mOwnAd
        )
        // For this ad_type, displaying the ad counts as a successful show right away.
        if (mOwnAd?.ad_type == "") {
            recordMaterialEndShowTimestamp()
            mAdCallback?.onShowSuccess()
        }

        // Every click fires both click callbacks and opens the browser. For the same ad_type as
        // above it also records the end timestamp and repeats onShowSuccess; any other type
        // returns after opening.
        adView?.setOnClickListener {
            mAdCallback?.onAdClickedXl()
            mAdCallback?.onAdClicked()
            //根据 广告数据体 和 广告属性，加载和处理 广告内容
            mOpenBrowserListener?.openBrowser(theAdRes, mOwnAd)
            if (mOwnAd?.ad_type != "") {
                return@setOnClickListener
            }
            recordMaterialEndShowTimestamp()
            mAdCallback?.onShowSuccess()
        }
    }

    private fun loadAdSuccess() {
        // A late result, after the timeout or after a prior success, is ignored.
        if (checkAdIsLoadTimeout() || checkAdIsLoadSuccess()) {
            return
        }

        // The flag is set before the callback so the guard drops any later report.
        updateAdIsLoadSuccess()

        destroyLoadAdTimeoutTimer()

        mAdCallback?.onLoadSuccess()
    }

    private fun loadAdFailure() {
        if (checkAdIsLoadTimeout() || checkAdIsLoadSuccess()) {
            return
        }

        // The timer stops here, but no failure flag is set.
        destroyLoadAdTimeoutTimer()

        mAdCallback?.onLoadFailure(
            "OWN_NATIVE_AD_EMPTY",
            getErrorCode("OWN_NATIVE_AD_EMPTY")
        )

    }

    override fun destroyAd() {
        super.destroyAd()
        printAd(theAdRes, "destroy OwnNativeAd")
        // After destroy, clicks still report but no browser is opened.
        mOpenBrowserListener = null
    }
}
