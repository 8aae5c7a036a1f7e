package com.xl.oversea.ad.common.internal

import java.util.concurrent.ConcurrentHashMap

/**
 * The ad positions the app registered (7-character id -> AdShowMode), and whether an id is one of
 * them.
 */
class AdPosHelper private constructor() {

    private val adPosMap = ConcurrentHashMap<String, String>()

    fun register(adPosMap: Map<String, String>) {
        this.adPosMap.putAll(adPosMap)
    }

    /**
     * A legal id has 7 characters and was registered with a show mode.
     */
    fun checkIsLegal(adPosId: String?): Boolean {
        return adPosId != null && adPosId.length == 7 && adPosMap.containsKey(adPosId)
    }

    /**
     * The registered AdShowMode of a position, or null for an unknown one.
     */
    fun getShowMode(adPosId: String?): String? {
        return if (adPosId == null) null else adPosMap[adPosId]
    }

    companion object {
        @JvmStatic
        val instance: AdPosHelper by lazy { AdPosHelper() }
    }
}
