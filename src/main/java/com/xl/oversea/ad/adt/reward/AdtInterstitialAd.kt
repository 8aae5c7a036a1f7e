package com.xl.oversea.ad.adt.reward

import com.xl.oversea.ad.common.base.NoSdkChannelAd

/**
 * The AdTiming interstitial ad node: its SDK is not in this build, so the node fails to load with ADT_AD_NOT_READY.
 */
class AdtInterstitialAd private constructor() : NoSdkChannelAd("ADT_AD_NOT_READY") {

    companion object {
        @JvmStatic
        fun instance(): AdtInterstitialAd {
            return AdtInterstitialAd()
        }
    }
}
