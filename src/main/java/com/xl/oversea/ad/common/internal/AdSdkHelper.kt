package com.xl.oversea.ad.common.internal

/**
 * The settings OkSdk.Builder writes, read by the loader, the tasks and the reports.
 */
object AdSdkHelper {

    /** Whether the ad events go to the reporting at all. */
    @JvmStatic
    var isNeedReport: Boolean = true

    /** The report name every ad event is created under. */
    @JvmStatic
    var reportEventName: String = ""

    /** How the app was started (-1 unknown, 0 cold, 1 hot); reported as ad_startup_type. */
    @JvmStatic
    var launchMode: Int = -1

    @JvmStatic
    var isNeedCacheAfterConsume: Boolean = true

    /** ms */
    @JvmStatic
    var loadAdTimeout: Long = 8000L

    /** ms */
    @JvmStatic
    var loadAdDelay: Long = 2000L

    /** How long a loaded MTG ad stays usable, in ms. */
    @JvmStatic
    var mtgAdTimeout: Long = 3600000L

    @JvmStatic
    var isDebugOn: Boolean = false

    /** AdPvModeEnum: when the page view of a position is reported (config fetched or ad shown). */
    @JvmStatic
    var adPvMode: String? = null

    /** Tasks a position may hold in its queue; a position not named here holds one. */
    @JvmStatic
    var maximumCacheMap: Map<String, Int>? = null

    @JvmStatic
    var isSupportLeoV2: Boolean = false

    @JvmStatic
    var supportLeoV2AdPosIdList: ArrayList<String>? = null
}
