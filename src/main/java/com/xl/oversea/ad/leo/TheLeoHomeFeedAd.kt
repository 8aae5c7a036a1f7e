package com.xl.oversea.ad.leo

import com.xl.oversea.ad.common.base.NoSdkChannelAd
import com.xl.oversea.ad.common.constant.AdConstant
import com.xl.oversea.ad.common.internal.AdSdkHelper
import com.xl.oversea.ad.common.util.TheLeoFeedNativeAdHelper
import com.xl.oversea.ad.common.util.checkIsRenderMode

/**
 * The Leo native node of the home feed: its SDK is not in this build, so the node fails to load
 * with LEO_AD_NOT_LOADED.
 */
class TheLeoHomeFeedAd private constructor() : NoSdkChannelAd("LEO_AD_NOT_LOADED") {

    companion object {
        @JvmStatic
        fun instance(): TheLeoHomeFeedAd {
            return TheLeoHomeFeedAd()
        }

        /**
         * A loaded Leo feed ad is dropped and replaced after this time (ms).
         */
        @JvmStatic
        val leoAdTimeoutDuration: Long
            get() = if (AdSdkHelper.isDebugOn) {
                AdConstant.DEFAULT_LEO_AD_TIMEOUT_DEBUG
            } else AdConstant.DEFAULT_LEO_AD_TIMEOUT

        /**
         * Leo native ads go only into a feed the app set an in-feed ad sense for
         * (TheLeoFeedNativeAdHelper), on a position rendered into a container.
         */
        @JvmStatic
        fun isHomeFeedLeoAd(adPosId: String?): Boolean {
            return TheLeoFeedNativeAdHelper.getAdSense() != null && checkIsRenderMode(adPosId)
        }
    }
}
