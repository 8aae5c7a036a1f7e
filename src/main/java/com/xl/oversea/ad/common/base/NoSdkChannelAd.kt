package com.xl.oversea.ad.common.base

import android.content.Context
import android.widget.FrameLayout
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.callback.internal.IAdCallback
import com.xl.oversea.ad.common.util.callbackLoadFailure
import com.xl.oversea.ad.common.util.callbackShowFailure
import com.xl.oversea.ad.common.util.printAd

/**
 * A channel node whose SDK is not part of this app's build (AdTiming, Leo/Max, InMobi banner, Mi,
 * the MTG app wall): the app initialises none of them, so a load of such a node starts and fails at
 * once with the channel's error, and the task goes on with the next node of the chain.
 */
open class NoSdkChannelAd(private val errorKey: String) : WithLoadTimeoutAd() {

    override fun preloadAd(ctx: Context, loadEntity: LoadEntity, callback: IAdCallback) {
        super.preloadAd(ctx, loadEntity, callback)
        mAdCallback?.onStartLoad()
        printAd(theAdRes, "no sdk for [${theAdRes?.cusAdType}] in this build")
        destroyLoadAdTimeoutTimer()
        updateAdAlreadyGotResult()
        callbackLoadFailure(this, errorKey)
    }

    override fun showAd(ctx: Context) {
        callbackShowFailure(this, errorKey)
    }

    override fun showAd(ctx: Context, adRootContainer: FrameLayout, layoutId: Int?) {
        callbackShowFailure(this, errorKey)
    }

    override fun isInvalidated(): Boolean = true
}
