/*
 * Holds one in-feed ad sense object and a feed slot position in a process-wide singleton. Static
 * accessors serve Java callers, and values persist until they are replaced.
 */
package com.xl.oversea.ad.common.util

import com.android.impl.LInFeedAdSense

object TheLeoFeedNativeAdHelper {
    @JvmField
    var mInFeedAdSense: LInFeedAdSense? = null

    //feed信息流 - 广告展示的相对位置
    @JvmField
    var mShowPosition: Int = 3

    @JvmStatic
    fun getAdSense(): LInFeedAdSense? {
        return mInFeedAdSense
    }

    @JvmStatic
    fun getAdShowPosition(): Int {
        return mShowPosition
    }

    @JvmStatic
    fun setAdSense(mInFeedAdSense: LInFeedAdSense?) {
        this.mInFeedAdSense = mInFeedAdSense
    }

    @JvmStatic
    fun setAdShowPosition(mShowPosition: Int) {
        this.mShowPosition = mShowPosition
    }
}
