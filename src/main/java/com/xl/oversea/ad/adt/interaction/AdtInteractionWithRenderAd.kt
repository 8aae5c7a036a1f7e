package com.xl.oversea.ad.adt.interaction

import com.xl.oversea.ad.common.base.NoSdkChannelAd

/**
 * The AdTiming interaction ad rendered into a container node: its SDK is not in this build, so the node fails to load with ADT_AD_NOT_READY.
 */
class AdtInteractionWithRenderAd private constructor() : NoSdkChannelAd("ADT_AD_NOT_READY") {

    companion object {
        @JvmStatic
        fun instance(): AdtInteractionWithRenderAd {
            return AdtInteractionWithRenderAd()
        }
    }
}
