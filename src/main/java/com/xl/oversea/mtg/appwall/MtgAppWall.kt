package com.xl.oversea.mtg.appwall

import com.xl.oversea.ad.common.base.NoSdkChannelAd

/**
 * The Mintegral app wall node: its SDK is not in this build, so the node fails to load with MTG_LOAD_FAILURE.
 */
class MtgAppWall private constructor() : NoSdkChannelAd("MTG_LOAD_FAILURE") {

    companion object {
        @JvmStatic
        fun instance(): MtgAppWall {
            return MtgAppWall()
        }
    }
}
