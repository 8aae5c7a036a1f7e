/*
 * Banner form of BaseOwnNativeAd with no added behavior; instance() builds a new object on every
 * call.
 */
package com.xl.oversea.ad.own.banner

import com.xl.oversea.ad.own.base.BaseOwnNativeAd

class OwnBannerAd private constructor() : BaseOwnNativeAd() {
    companion object {
        @JvmStatic
        fun instance() = OwnBannerAd()
    }
}
