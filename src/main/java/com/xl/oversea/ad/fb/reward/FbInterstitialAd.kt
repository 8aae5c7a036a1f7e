/*
 * Wraps a Facebook interstitial in the shared load-timeout ad base and forwards SDK events to the
 * stored ad callback. preloadAd creates the SDK ad and starts loading it with a listener. showAd
 * works only after a successful load, and destroyAd releases the SDK ad and clears the reference.
 */
package com.xl.oversea.ad.fb.reward

import android.content.Context
import base.lib.app.common.toast.ToastHelper
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.xl.oversea.ad.common.base.WithLoadTimeoutAd
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.callback.internal.IAdCallback
import com.xl.oversea.ad.common.util.callbackShowFailure

class FbInterstitialAd : WithLoadTimeoutAd() {

	/**
	 * Null before preloadAd and after destroyAd; showAd and isInvalidated treat null as unusable.
	 */
	private var mInterstitialAd: InterstitialAd? = null

	companion object {
		// Every call creates a new ad instance
		@JvmStatic
		fun instance() = FbInterstitialAd()
	}

	private fun createInterstitialAdListener(): InterstitialAdListener {
		return object : InterstitialAdListener {
			override fun onInterstitialDisplayed(ad: Ad) {
			}

			/**
			 * A dismissal reports completion first, then close.
			 */
			override fun onInterstitialDismissed(ad: Ad) {
				mAdCallback?.onVideoComplete()
				mAdCallback?.onAdClose("011_03")
			}

			override fun onError(ad: Ad, adError: AdError) {
				// Ignores a late error once the timeout has fired or a load has succeeded, so the
				// callback gets only one load outcome.
				if (checkAdIsLoadTimeout() || checkAdIsLoadSuccess()) {
					return
				}
				destroyLoadAdTimeoutTimer()
				mAdCallback?.onLoadFailure(adError.errorMessage, adError.errorCode)
			}

			override fun onLoggingImpression(ad: Ad) {
				mAdCallback?.onShowSuccess()
			}

			override fun onAdLoaded(ad: Ad) {
				if (checkAdIsLoadTimeout() || checkAdIsLoadSuccess()) {
					return
				}
				// Success is recorded before the timer stops, so later onError or onAdLoaded calls
				// return early.
				updateAdIsLoadSuccess()
				destroyLoadAdTimeoutTimer()
				mAdCallback?.onLoadSuccess()
			}

			override fun onAdClicked(ad: Ad) {
				mAdCallback?.onAdClicked()
			}

		}
	}

	override fun preloadAd(ctx: Context, loadEntity: LoadEntity, callback: IAdCallback) {
		super.preloadAd(ctx, loadEntity, callback)

		mInterstitialAd = InterstitialAd(ctx, theUnitId)
		mInterstitialAd?.let {
			val builder = it.buildLoadAdConfig()
				?.withAdListener(createInterstitialAdListener())
			val loadAdConfig = builder?.build()
			it.loadAd(loadAdConfig)
		}
		// Fires right after loadAd is called; the load result arrives later through the listener.
		mAdCallback?.onStartLoad()
	}

	override fun showAd(ctx: Context) {
		if (mInterstitialAd == null) {
			callbackShowFailure(this, "FB_AD_INSTANCE_EMPTY")
			return
		}
		// Checks run in order (instance, loaded, not invalidated); the first failing reason is
		// reported and the ad is not shown.
		if (!mInterstitialAd!!.isAdLoaded) {
			callbackShowFailure(this, "FB_AD_NOT_LOADED")
			return
		}
		if (isInvalidated()) {
			callbackShowFailure(this, "FB_AD_INVALIDATE")
			return
		}
		recordMaterialStartShowTimestamp()
		recordStartShowTimestamp()
		mInterstitialAd!!.show()
		recordMaterialEndShowTimestamp()
	}

	override fun isInvalidated(): Boolean {
		// A missing ad counts as invalidated.
		return if (mInterstitialAd != null) mInterstitialAd!!.isAdInvalidated else true
	}

	override fun destroyAd() {
		super.destroyAd()
		ToastHelper.cancel()
		if (mInterstitialAd != null) {
			mInterstitialAd!!.destroy()
		}
		mInterstitialAd = null
	}

}
