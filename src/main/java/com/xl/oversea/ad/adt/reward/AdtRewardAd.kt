package com.xl.oversea.ad.adt.reward

import com.xl.oversea.ad.common.base.NoSdkChannelAd

/**
 * The AdTiming reward video node: its SDK is not in this build, so the node fails to load with ADT_AD_NOT_READY.
 */
class AdtRewardAd private constructor() : NoSdkChannelAd("ADT_AD_NOT_READY") {

    companion object {
        @JvmStatic
        fun instance(): AdtRewardAd {
            return AdtRewardAd()
        }
    }
}
