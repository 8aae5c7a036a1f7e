package com.xl.oversea.ad.leo

import com.xl.oversea.ad.common.base.NoSdkChannelAd

/**
 * The Leo interstitial ad node: its SDK is not in this build, so the node fails to load with LEO_AD_NOT_LOADED.
 */
class TheLeoInterstitialAd private constructor() : NoSdkChannelAd("LEO_AD_NOT_LOADED") {

    companion object {
        @JvmStatic
        fun instance(): TheLeoInterstitialAd {
            return TheLeoInterstitialAd()
        }
    }
}
