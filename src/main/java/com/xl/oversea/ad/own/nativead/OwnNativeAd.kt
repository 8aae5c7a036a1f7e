/*
 * Gives the native slot an own native ad type whose behaviour all comes from BaseOwnNativeAd; each
 * instance() call returns a new object.
 */
package com.xl.oversea.ad.own.nativead

import com.xl.oversea.ad.own.base.BaseOwnNativeAd

class OwnNativeAd private constructor() : BaseOwnNativeAd() {

    companion object{
        @JvmStatic
        fun instance():OwnNativeAd{
            return OwnNativeAd()
        }
    }
}
