/*
 * Gives the interaction slot a default native ad type whose behaviour all comes from
 * BaseDefaultNativeAd; with the constructor private, each instance() call returns a new object.
 */
package com.xl.oversea.ad.own.interaction

import com.xl.oversea.ad.own.base.BaseDefaultNativeAd

class DefaultInteractionAd private constructor() : BaseDefaultNativeAd() {

    companion object{
        @JvmStatic
        fun instance():DefaultInteractionAd{
            return DefaultInteractionAd()
        }
    }
}
