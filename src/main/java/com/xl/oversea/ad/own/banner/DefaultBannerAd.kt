/*
 * Banner form of BaseDefaultNativeAd with no added behavior; instance() builds a new object on
 * every call.
 */
package com.xl.oversea.ad.own.banner

import com.xl.oversea.ad.own.base.BaseDefaultNativeAd

/**
 * 兜底 横幅 广告
 */
class DefaultBannerAd private constructor() : BaseDefaultNativeAd() {
    companion object {
        @JvmStatic
        fun instance() = DefaultBannerAd()
    }
}
