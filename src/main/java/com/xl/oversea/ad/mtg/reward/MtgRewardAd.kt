/*
 * Wraps MTGRewardVideoHandler in the same way MtgInterstitialAd wraps the interstitial handler,
 * using the reward listener from BaseMtgAd. preloadAd registers the network receiver, builds the
 * handler for theUnitId, reports onStartLoad and loads. Failures here are reported through
 * onLoadVideoFailure, and exceptions are also logged with printAd. showAd passes theUnitId to
 * show(), and destroyAd detaches the listener and drops the handler.
 */
package com.xl.oversea.ad.mtg.reward

import android.content.Context
import base.lib.app.common.toast.ToastHelper
import com.mintegral.msdk.out.MTGRewardVideoHandler
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.callback.internal.IAdCallback
import com.xl.oversea.ad.common.util.callbackShowFailure
import com.xl.oversea.ad.common.util.getErrorCode
import com.xl.oversea.ad.common.util.printAd

class MtgRewardAd private constructor() : BaseMtgAd() {

    companion object {
        @JvmStatic
        fun instance(): MtgRewardAd {
            // A new instance each call; nothing is shared between callers.
            return MtgRewardAd()
        }
    }

    @JvmField
    var mMtgRewardVideoHandler: MTGRewardVideoHandler? = null

    override fun destroyAd() {
        // The receiver is unregistered first. After the handler is cleared, showAd reports
        // "handler is null".
        super.destroyAd()

        ToastHelper.cancel()

        mMtgRewardVideoHandler?.run {
            setRewardVideoListener(null)
            mMtgRewardVideoHandler = null
        }
    }

    override fun preloadAd(ctx: Context, loadEntity: LoadEntity, callback: IAdCallback) {
        super.preloadAd(ctx, loadEntity, callback)

        // Registers the connectivity receiver before the handler exists.
        init()

        try {
            mMtgRewardVideoHandler = MTGRewardVideoHandler(ctx, null, theUnitId)
            mMtgRewardVideoHandler?.setRewardVideoListener(produceMtgRewardVideoListener())

            if (null == mMtgRewardVideoHandler) {
                mAdCallback?.onStartLoad()

                mAdCallback?.onLoadVideoFailure("MTG_INIT_FAILURE", "MTG_INIT_FAILURE".getErrorCode())
                return
            }

            // The start of the load is reported before load() is called.
            mAdCallback?.onStartLoad()

            mMtgRewardVideoHandler?.load()
        } catch (e: Exception) {
            // Exceptions are logged and reported as a load failure rather than thrown to the caller.
            printAd(theAdRes, "init MTGRewardVideoHandler exception, the msg is ${e.message}")
            // Unlike the interstitial class, exceptions here go to onLoadVideoFailure, the same
            // callback as SDK video load failures.
            mAdCallback?.onLoadVideoFailure("init MTGRewardVideoHandler exception, the msg is ${e.message}", "MTG_INIT_FAILURE".getErrorCode())
        }
    }

    override fun showAd(ctx: Context) {
        // double check
        if (null == mMtgRewardVideoHandler) {
            callbackShowFailure("handler is null", "MTG_SHOW_FAILURE")
            return
        }

        // Only a ready handler is shown, and show receives theUnitId explicitly. The material end
        // timestamp is recorded after show() returns.
        if (mMtgRewardVideoHandler!!.isReady) {
            recordMaterialStartShowTimestamp()
            recordStartShowTimestamp()

            mMtgRewardVideoHandler?.show(theUnitId)

            recordMaterialEndShowTimestamp()
        } else {
            callbackShowFailure("is not ready", "MTG_SHOW_FAILURE")
        }
    }
}
