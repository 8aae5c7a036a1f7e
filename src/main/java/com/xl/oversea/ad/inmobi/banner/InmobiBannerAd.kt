package com.xl.oversea.ad.inmobi.banner

import com.xl.oversea.ad.common.base.NoSdkChannelAd

/**
 * The InMobi banner node: its SDK is not in this build, so the node fails to load with INMOBI_INSTANCE_IS_NULL.
 */
class InmobiBannerAd private constructor() : NoSdkChannelAd("INMOBI_INSTANCE_IS_NULL") {

    companion object {
        @JvmStatic
        fun instance(): InmobiBannerAd {
            return InmobiBannerAd()
        }
    }
}
