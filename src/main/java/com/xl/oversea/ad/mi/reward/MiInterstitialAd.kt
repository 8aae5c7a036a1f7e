package com.xl.oversea.ad.mi.reward

import com.xl.oversea.ad.common.base.NoSdkChannelAd

/**
 * The Mi interstitial ad node: its SDK is not in this build, so the node fails to load with MI_AD_NOT_READY.
 */
class MiInterstitialAd private constructor() : NoSdkChannelAd("MI_AD_NOT_READY") {

    companion object {
        @JvmStatic
        fun instance(): MiInterstitialAd {
            return MiInterstitialAd()
        }
    }
}
