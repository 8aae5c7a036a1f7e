/*
 * Wraps MTGInterstitialVideoHandler for one load-and-show cycle. preloadAd runs the base setup,
 * registers the network receiver through init(), builds a handler for theUnitId with the
 * interstitial listener from BaseMtgAd, reports onStartLoad and calls load. showAd shows only when
 * the handler reports ready and records show timestamps around it. destroyAd detaches the listener
 * and drops the handler.
 */
package com.xl.oversea.ad.mtg.reward

import android.content.Context
import base.lib.app.common.toast.ToastHelper
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.callback.internal.IAdCallback
import com.xl.oversea.ad.common.util.callbackShowFailure
import com.xl.oversea.ad.common.util.getErrorCode

class MtgInterstitialAd private constructor() : BaseMtgAd() {

    companion object {
        /**
         * Each call returns a new instance; nothing is cached.
         */
        @JvmStatic
        fun instance() = MtgInterstitialAd()
    }

    @JvmField
    var mMtgInterstitialHandler: MTGInterstitialVideoHandler? = null

    /**
     * Base cleanup (unregistering the receiver) runs first. Once the handler is cleared, a later
     * showAd reports "handler is null".
     */
    override fun destroyAd() {
        super.destroyAd()

        ToastHelper.cancel()

        mMtgInterstitialHandler?.run {
            setRewardVideoListener(null)
            mMtgInterstitialHandler = null
        }
    }

    override fun preloadAd(ctx: Context, loadEntity: LoadEntity, callback: IAdCallback) {
        super.preloadAd(ctx, loadEntity, callback)

        // Runs before the handler is built so the network receiver is registered first.
        init()

        try {
            mMtgInterstitialHandler = MTGInterstitialVideoHandler(ctx, null, theUnitId)
            mMtgInterstitialHandler?.setRewardVideoListener(produceMtgInterstitialVideoListener())

            if (null == mMtgInterstitialHandler) {
                mAdCallback?.onStartLoad()

                mAdCallback?.onLoadFailure("init MTGInterstitialVideoHandler fail", "MTG_INIT_FAILURE".getErrorCode())
                return
            }

            // onStartLoad is reported before load() starts the request.
            mAdCallback?.onStartLoad()

            mMtgInterstitialHandler?.load()
        } catch (e: Exception) {
            // Construction or load exceptions become onLoadFailure, unlike MtgRewardAd, which uses
            // onLoadVideoFailure. onStartLoad may already have been called, depending on where the
            // exception was thrown.
            mAdCallback?.onLoadFailure("init mtgInterstitialHandler exception, the msg is " + e.message, "MTG_INIT_FAILURE".getErrorCode())
            ToastHelper.cancel()
        }
    }

    override fun showAd(ctx: Context) {
        // double check
        if (null == mMtgInterstitialHandler) {
            callbackShowFailure("handler is null", "MTG_SHOW_FAILURE")
            return
        }

        // A handler that is not ready reports a show failure instead of showing. The start
        // timestamps are recorded before show() and the material end timestamp after show()
        // returns.
        if (mMtgInterstitialHandler!!.isReady) {
            recordMaterialStartShowTimestamp()
            recordStartShowTimestamp()

            mMtgInterstitialHandler?.show()

            recordMaterialEndShowTimestamp()
        } else {
            callbackShowFailure("is not ready", "MTG_SHOW_FAILURE")
        }
    }
}
