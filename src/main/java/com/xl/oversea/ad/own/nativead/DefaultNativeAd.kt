/*
 * Gives the native slot a default native ad type whose behaviour all comes from
 * BaseDefaultNativeAd; with the constructor private, each instance() call returns a new object.
 */
package com.xl.oversea.ad.own.nativead

import com.xl.oversea.ad.own.base.BaseDefaultNativeAd

class DefaultNativeAd private constructor() : BaseDefaultNativeAd() {

    companion object{
        @JvmStatic
        fun instance():DefaultNativeAd{
            return DefaultNativeAd()
        }
    }
}
