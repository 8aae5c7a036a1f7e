/*
 * Loads and shows a fallback native ad taken from the last slave of the ad resource. preloadAd
 * runs the base preload, then keeps that slave in mDefaultAd and reports success only when its
 * channel and ad_type equal the literals checked; otherwise it reports failure. showAd uses what
 * preloadAd stored: it inflates the given layout into the container, fills whichever views it
 * finds through renderMaterial and sets a click handler that reports clicks and hands the ad to
 * the registered OpenBrowserListener. loadAdSuccess and loadAdFailure both check the base class's
 * timeout and success flags, so no result is reported after a timeout or after a success.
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
 *  兜底 原生 广告
 */
open class BaseDefaultNativeAd : WithLoadTimeoutAd() {
    /**
     * The chosen slave. It is null before a matching load and again after a mismatch, and
     * isInvalidated reports that null as true.
     */
    private var mDefaultAd: SlaveBean? = null
    private var mOpenBrowserListener: OpenBrowserListener? = null

    override fun isInvalidated(): Boolean {
        return mDefaultAd == null
    }

    /**
     * Optional; without it clicks are still reported but nothing is opened.
     */
    fun registerOpenBrowserListener(openBrowserListener: OpenBrowserListener) {
        this.mOpenBrowserListener = openBrowserListener
    }

    override fun preloadAd(
        ctx: Context,
        loadEntity: LoadEntity,
        callback: IAdCallback
    ) {
        // The base preload runs before anything below reads theAdRes or mAdCallback.
        super.preloadAd(ctx, loadEntity, callback)
        mAdCallback?.onStartLoad()
        val slaves = theAdRes?.slaves
        // A null or empty slave list fails at once and leaves mDefaultAd unset.
        if (slaves.isNullOrEmpty()) {
            loadAdFailure()
            return
        }
        // Only the last slave is tried: for slaves [A matching, B not matching], B is taken and
        // the load fails.
        mDefaultAd = slaves.last()
        if (mDefaultAd?.channel == "" && mDefaultAd?.ad_type == "") {
            loadAdSuccess()
        } else {
            // The failure is reported first and the field is cleared afterwards, so a later
            // isInvalidated returns true.
            loadAdFailure()
            mDefaultAd = null
        }
    }

    override fun showAd(
        ctx: Context,
        adRootContainer: FrameLayout,
        layout: Int?
    ) {
        // Without a layout nothing is inflated and the container keeps its current views.
        if (null == layout) {
            callbackShowFailure(
                this, "LAYOUT_RES_IS_NULL"
            )
            return
        }

        val adView: ConstraintLayout

        try {
            // attachToRoot is false because the view is added by hand below; the layout's root
            // must be a ConstraintLayout, or the cast throws and the show fails.
            adView = LayoutInflater.from(adRootContainer.context)
                .inflate(layout, adRootContainer, false) as ConstraintLayout
        } catch (e: ClassCastException) {
            printAd(theAdRes, "catch exception, msg is ${e.message}")
            callbackShowFailure(
                this, "DEFAULT_AD_SHOW_FAILURE"
            )
            return
        }

        // The container is emptied first so that it holds only this ad.
        adRootContainer.removeAllViews()
        adRootContainer.addView(adView)

        recordMaterialStartShowTimestamp()

        recordStartShowTimestamp()

        // Each lookup catches NoSuchFieldError, so an id missing from the resources gives a null
        // view and rendering goes on with the other views.
        val ivContent = try {
            adView?.findViewById<ImageView>(R.id.default_channel_iv_content)
        } catch (error: NoSuchFieldError) {
            printAdNoField("default_channel_iv_content")
            null
        }

        val ivAuthor = try {
            adView?.findViewById<ImageView>(R.id.default_channel_iv_author)
        } catch (error: NoSuchFieldError) {
            printAdNoField("default_channel_iv_author")
            null
        }

        val tvAuthor = try {
            adView?.findViewById<TextView>(R.id.default_channel_tv_author)
        } catch (error: NoSuchFieldError) {
            printAdNoField("default_channel_tv_author")
            null
        }
        val tvCTA = try {
            adView?.findViewById<TextView>(R.id.default_channel_tv_cta)
        } catch (error: NoSuchFieldError) {
            printAdNoField("default_channel_tv_cta")
            null
        }

        val tvTitle = try {
            adView?.findViewById<TextView>(R.id.default_channel_tv_title)
        } catch (error: NoSuchFieldError) {
            printAdNoField("default_channel_tv_title")
            null
        }
        val tvDesc = try {
            adView?.findViewById<TextView>(R.id.default_channel_tv_desc)
        } catch (error: NoSuchFieldError) {
            printAdNoField("default_channel_tv_desc")
            null
        }

        updateAdResCusProperty(this, mDefaultAd)
        renderMaterial(
            this, ctx,
            tvTitle, tvDesc, tvAuthor, tvCTA, ivContent, ivAuthor, mDefaultAd
        )
        // For this ad_type, displaying the ad is itself reported as a successful show.
        if (mDefaultAd?.ad_type == "") {
            recordMaterialEndShowTimestamp()
            mAdCallback?.onShowSuccess()
        }

        // Every click fires both click callbacks and opens the browser. For the same ad_type as
        // above it also records the end timestamp and fires onShowSuccess again; any other type
        // stops after opening.
        adView?.setOnClickListener {
            mAdCallback?.onAdClickedXl()
            mAdCallback?.onAdClicked()
            //根据 广告数据体 和 广告属性，加载和处理 广告内容
            mOpenBrowserListener?.openBrowser(
                theAdRes, mDefaultAd
            )
            // 这里扩展一个类型，用于 兜底处理具体逻辑，有些是点击就算成功
            if (mDefaultAd?.ad_type != "") {
                return@setOnClickListener
            }
            recordMaterialEndShowTimestamp()
            mAdCallback?.onShowSuccess()
        }
    }

    private fun loadAdSuccess() {
        // A result that arrives after the load timeout or after a success is dropped.
        if (checkAdIsLoadTimeout() || checkAdIsLoadSuccess()) {
            return
        }

        // The success flag is set before the callback, so any later success or failure report is
        // dropped by the guard above.
        updateAdIsLoadSuccess()

        destroyLoadAdTimeoutTimer()

        mAdCallback?.onLoadSuccess()
    }

    private fun loadAdFailure() {
        if (checkAdIsLoadTimeout() || checkAdIsLoadSuccess()) {
            return
        }

        // Failure stops the timeout timer but sets no flag.
        destroyLoadAdTimeoutTimer()

        mAdCallback?.onLoadFailure(
            "DEFAULT_NATIVE_AD_EMPTY",
            getErrorCode("DEFAULT_NATIVE_AD_EMPTY")
        )

    }

    override fun destroyAd() {
        super.destroyAd()
        printAd(theAdRes, "destroy DefaultNativeAd")
        // With the listener dropped, a click after destroy reports the click but opens nothing.
        mOpenBrowserListener = null
    }
}
