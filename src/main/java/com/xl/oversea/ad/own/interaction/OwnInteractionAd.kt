/*
 * Gives the interaction slot an own native ad type whose behaviour all comes from BaseOwnNativeAd;
 * with the constructor private, each instance() call returns a new object.
 */
package com.xl.oversea.ad.own.interaction

import com.xl.oversea.ad.own.base.BaseOwnNativeAd

class OwnInteractionAd private constructor() : BaseOwnNativeAd() {

    companion object{
        @JvmStatic
        fun instance():OwnInteractionAd{
            return OwnInteractionAd()
        }
    }
}
