/*
 * Wraps a Facebook Audience Network native ad in the app's load-timeout ad base. preloadAd creates
 * the NativeAd and starts loading it with a listener that reports a single load result to
 * mAdCallback. showAd then inflates the caller's layout, fills its views from the ad and registers
 * them with the SDK. preloadAd must run before showAd, because showAd fails with
 * FB_AD_INSTANCE_EMPTY while no NativeAd exists. destroyAd releases the ad, after which
 * isInvalidated returns true.
 */
package com.xl.oversea.ad.fb.nativead

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import base.lib.app.common.toast.ToastHelper
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.xl.oversea.ad.common.base.WithLoadTimeoutAd
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.callback.internal.IAdCallback
import com.xl.oversea.ad.common.util.DigestUtils
import com.xl.oversea.ad.common.util.callbackShowFailure
import com.xl.oversea.ad.common.util.printAd
import java.util.ArrayList

class FbNativeAd private constructor() : WithLoadTimeoutAd() {

    companion object {
        /**
         * Each call builds a new object, so load state and the click timestamp are never shared
         * between ad slots.
         */
        @JvmStatic
        fun instance(): FbNativeAd {
            return FbNativeAd()
        }
    }

    private var mNativeAd: NativeAd? = null

    /**
     * Starting at 0 lets the first touch always pass the 1500 ms check in showAd. The field is
     * only ever set to non-null values.
     */
    private var mLastClickTimestamp: Long? = 0L

    private fun produceNativeAdListener() = object : NativeAdListener {
        override fun onAdClicked(ad: Ad?) {
            mAdCallback?.onAdClicked()
        }

        override fun onAdLoaded(ad: Ad?) {
            // A late SDK result is dropped once the timeout has fired or success was recorded, so
            // the callback receives at most one terminal load event.
            if (checkAdIsLoadTimeout() || checkAdIsLoadSuccess()) return
            // 加载成功,更新状态
            updateAdIsLoadSuccess()
            destroyLoadAdTimeoutTimer()
            mAdCallback?.onLoadSuccess()
        }

        override fun onError(ad: Ad?, adError: AdError?) {
            if (checkAdIsLoadTimeout() || checkAdIsLoadSuccess()) return
            // 请求失败,终止超时计时器
            destroyLoadAdTimeoutTimer()
            // A missing AdError is reported with code 0 and a null message.
            mAdCallback?.onLoadFailure(adError?.errorMessage, adError?.errorCode ?: 0)
        }

        override fun onLoggingImpression(ad: Ad?) {
            // A show counts as successful when the SDK logs an impression, not when the views are
            // attached.
            mAdCallback?.onShowSuccess()
        }

        override fun onMediaDownloaded(ad: Ad?) {
            printAd(theAdRes, "fb onMediaDownloaded")
        }
    }

    private fun produceFbNativeMediaViewListener() = object : MediaViewListener {
        override fun onEnterFullscreen(mediaView: MediaView) {
            // Going fullscreen on the media view is reported as a click.
            mAdCallback?.onAdClicked()
        }

        override fun onComplete(mediaView: MediaView) {
        }

        override fun onExitFullscreen(mediaView: MediaView) {
        }

        override fun onPause(mediaView: MediaView) {
        }

        override fun onFullscreenForeground(mediaView: MediaView) {
        }

        override fun onPlay(mediaView: MediaView) {
        }

        override fun onVolumeChange(mediaView: MediaView, volume: Float) {
        }

        override fun onFullscreenBackground(mediaView: MediaView) {
        }
    }

    override fun isInvalidated(): Boolean {
        // With no ad loaded yet, or after destroyAd, the ad is treated as invalid.
        return mNativeAd?.isAdInvalidated ?: true
    }

    override fun destroyAd() {
        super.destroyAd()
        ToastHelper.cancel()
        mNativeAd?.let {
            // Views are unregistered before destroy. Setting the field to null makes a later
            // showAd fail fast and isInvalidated return true.
            it.unregisterView()
            it.destroy()
            mNativeAd = null
        }
    }

    override fun preloadAd(ctx: Context, loadEntity: LoadEntity, callback: IAdCallback) {
        super.preloadAd(ctx, loadEntity, callback)
        mNativeAd = NativeAd(ctx, theUnitId)
        mNativeAd?.let {
            it.loadAd(it.buildLoadAdConfig()?.withAdListener(produceNativeAdListener())?.build())
        }
        mAdCallback?.onStartLoad()
    }

    override fun showAd(ctx: Context, adRootContainer: FrameLayout, layRes: Int?) {
        if (layRes == null) {
            callbackShowFailure("LAYOUT_RES_IS_NULL")
            return
        }
        if (mNativeAd == null) {
            callbackShowFailure("FB_AD_INSTANCE_EMPTY")
            return
        }
        // Drops any earlier view binding so this layout can be registered afresh when the ad is
        // shown again.
        mNativeAd?.unregisterView()
        // Inflate NativeAdLayout and add it to the ad view.
        val layout = try {
            LayoutInflater.from(ctx)
                .inflate(layRes, adRootContainer, false) as NativeAdLayout
        } catch (e: ClassCastException) {
            printAd(theAdRes, "catch exception, msg is ${e.message}")
            callbackShowFailure("FB_AD_INSTANCE_EMPTY")
            return
        }
        adRootContainer.removeAllViews()
        adRootContainer.addView(layout)
        // start show
        recordMaterialStartShowTimestamp()
        recordStartShowTimestamp()

        // Create native UI using the ad metadata.
        val adChoicesContainer = layout.findViewById<LinearLayout>(R.id.ad_choices_container)
        if (adChoicesContainer != null) {
            val adOptionsView = AdOptionsView(ctx, mNativeAd, layout)
            adOptionsView.setIconColor(Color.parseColor("#c2c4c5"))
            adChoicesContainer.removeAllViews()
            adChoicesContainer.addView(adOptionsView, 0)
        }

        theAdRes?.cusAdTitle = mNativeAd?.advertiserName
        theAdRes?.cusAdDesc = mNativeAd?.adBodyText
        theAdRes?.cusAdSocialText = mNativeAd?.adSocialContext
        // The material id is the MD5 of title followed by body, so a title of "A" and a body of
        // "B" hash "AB".
        theAdRes?.run { cusAdMaterialId = DigestUtils.md5(cusAdTitle + cusAdDesc) }
        theAdRes?.cusAdIcon = null
        theAdRes?.cusAdUrl = null

        val nativeAdIcon = layout.findViewById<MediaView>(R.id.native_ad_icon)
        val nativeAdTitle = layout.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdBody = layout.findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = layout.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdSocialContext = layout.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdCallToAction = layout.findViewById<Button>(R.id.native_ad_call_to_action)
        val nativeAdMedia = layout.findViewById<MediaView>(R.id.native_ad_media)
        nativeAdMedia.setListener(produceFbNativeMediaViewListener())
        // 自定义Tag
        nativeAdIcon.tag = "nativeAdIcon"
        nativeAdTitle.tag = "nativeAdTitle"
        nativeAdBody.tag = "nativeAdBody"
        sponsoredLabel.tag = "sponsoredLabel"
        nativeAdSocialContext.tag = "nativeAdSocialContext"
        nativeAdCallToAction.tag = "nativeAdCallToAction"
        nativeAdMedia.tag = "nativeAdMedia"

        // Set the Text.
        nativeAdSocialContext.text = mNativeAd?.adSocialContext
        nativeAdCallToAction.text = mNativeAd?.adCallToAction
        nativeAdCallToAction.visibility =
            if (mNativeAd?.hasCallToAction() == true) View.VISIBLE else View.INVISIBLE
        nativeAdTitle.text = mNativeAd?.advertiserName
        nativeAdBody.text = mNativeAd?.adBodyText
        sponsoredLabel.setText(R.string.sponsored)

        // Create a list of clickable views
        val clickableViews = ArrayList<View>()
        clickableViews.add(nativeAdIcon)
        clickableViews.add(nativeAdMedia)
        clickableViews.add(nativeAdCallToAction)
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdBody)
        clickableViews.add(sponsoredLabel)
        clickableViews.add(nativeAdSocialContext)

        // The media and icon views are handed to the SDK separately from the clickable list, which
        // also contains them.
        mNativeAd?.registerViewForInteraction(layout, nativeAdMedia, nativeAdIcon, clickableViews)

        recordMaterialEndShowTimestamp()

        // Each touch event (down, move, up) fires the listener. The 1500 ms gate collapses these
        // into one report: with a report at 10000 ms, a touch at 11000 is ignored and one at 12000
        // is reported. Returning false lets the SDK still handle the click.
        clickableViews.forEach {
            it.setOnTouchListener { _, _ ->
                if (System.currentTimeMillis() - mLastClickTimestamp!! > 1500) {
                    printAd(theAdRes, "setOnTouchListener")
                    // 记录点击成功
                    mAdCallback?.onAdClickedXl()
                    mLastClickTimestamp = System.currentTimeMillis()
                }
                false
            }
        }

        // Marks the views with their SDK component roles. The sponsored label and the media view
        // are not tagged here.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON)
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE)
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY)
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT)
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION)
    }

}
