package com.xl.oversea.ad.leo

import com.xl.oversea.ad.common.base.NoSdkChannelAd

/**
 * The Leo V2 (Max) interstitial ad node: its SDK is not in this build, so the node fails to load with LEO_AD_NOT_LOADED.
 */
class TheMaxInterstitialAd private constructor() : NoSdkChannelAd("LEO_AD_NOT_LOADED") {

    companion object {
        @JvmStatic
        fun instance(): TheMaxInterstitialAd {
            return TheMaxInterstitialAd()
        }
    }
}
