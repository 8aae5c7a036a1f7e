/*
 * Collects ad SDK settings through a builder whose setters check their input, store it in builder
 * fields and at once push the same value into the shared AdSdkHelper, AdPosHelper or AdInitMgr
 * singletons. Global state therefore changes as each setter runs, even if build is never called or
 * later throws. build checks that reporting has an event name, marks ad init as successful, then
 * copies the builder fields into a new OkSdk.
 */
package com.xl.oversea.ad.middleware

import android.text.TextUtils
import com.xl.oversea.ad.common.constant.AdChannelEnum
import com.xl.oversea.ad.common.constant.AdShowMode
import com.xl.oversea.ad.common.internal.AdInitMgr
import com.xl.oversea.ad.common.internal.AdPosHelper
import com.xl.oversea.ad.common.internal.AdSdkHelper

/**
 * Only Builder.build can create an instance, because the constructor is private.
 */
class OkSdk private constructor(
        val isNeedReport: Boolean,
        val reportEventName: String?,
        val launchMode: Int,
        val isNeedCacheAfterConsume: Boolean,
        val loadAdTimeout: Long,
        val loadAdDelay: Long,
        val mtgAdTimeout: Long,
        val adPosMap: Map<String, String>,
        val adCloudControlMap: Map<String, Boolean>,
        val isDebugOn: Boolean,
        val adPvMode: String?,
        val maximumCacheMap: Map<String, Int>,
        val isSupportLeoV2: Boolean,
        val supportLeoV2AdPosIdList: ArrayList<String>
) {

    /**
     * These defaults become OkSdk fields when a setter is skipped, but they never reach
     * AdSdkHelper, because only the setters write to it.
     */
    data class Builder(
            private var isNeedReport: Boolean = true,
            private var reportEventName: String? = null,
            private var launchMode: Int = -1,
            private var isNeedCacheAfterConsume: Boolean = true,
            private var loadAdTimeout: Long = 8000L,
            private var loadAdDelay: Long = 2000L,
            private var mtgAdTimeout: Long = 3600000L,
            private val adPosMap: MutableMap<String, String> = HashMap(),
            private val adCloudControlMap: MutableMap<String, Boolean> = HashMap(),
            private var isDebugOn: Boolean = false,
            private var adPvMode: String? = null,
            private val maximumCacheMap: MutableMap<String, Int> = HashMap(),
            private var isSupportLeoV2: Boolean = false,
            private val supportLeoV2AdPosIdList: ArrayList<String> = ArrayList()
    ) {

        fun build(): OkSdk {
            // isNeedReport defaults to true, so a builder that never calls setReportEventName or
            // setNeedReport(false) throws here. Because the check reads the final field values,
            // the two setters may be called in either order.
            if (this.isNeedReport && TextUtils.isEmpty(this.reportEventName)) {
                throw IllegalArgumentException("report event name must not be null")
            }
            // mark the ad SDK as initialized
            AdInitMgr.instance.setAdInitSuccess()
            // The maps and the list passed here are the builder's own mutable objects, not copies.
            // Later setter calls on the same builder therefore change what this OkSdk sees.
            return OkSdk(
                    isNeedReport = isNeedReport,
                    reportEventName = reportEventName,
                    launchMode = launchMode,
                    isNeedCacheAfterConsume = isNeedCacheAfterConsume,
                    loadAdTimeout = loadAdTimeout,
                    loadAdDelay = loadAdDelay,
                    mtgAdTimeout = mtgAdTimeout,
                    adPosMap = adPosMap,
                    adCloudControlMap = adCloudControlMap,
                    isDebugOn = isDebugOn,
                    adPvMode = adPvMode,
                    maximumCacheMap = maximumCacheMap,
                    isSupportLeoV2 = isSupportLeoV2,
                    supportLeoV2AdPosIdList = supportLeoV2AdPosIdList
            )
        }

        fun setNeedCacheAfterConsume(isNeedCacheAfterConsume: Boolean): Builder {
            this.isNeedCacheAfterConsume = isNeedCacheAfterConsume
            // This setter and the ones below follow the same pattern: store the value in the
            // builder field, then mirror it into the global helper.
            AdSdkHelper.isNeedCacheAfterConsume = this.isNeedCacheAfterConsume
            return this
        }
        /**
         * Registers ad position ids (7 characters each) with their show mode.
         */
        fun setAdPosMap(adPosMap: Map<String, String>?): Builder {
            // Both null and empty input are rejected. After this check the compiler treats
            // adPosMap as non-null for the rest of the method.
            if (adPosMap.isNullOrEmpty()) throw IllegalArgumentException("AdPosMap must not be empty")
            // The whole map is checked before anything is stored, so one bad entry leaves the
            // builder and AdPosHelper unchanged.
            for (entry in adPosMap.entries) {
                val adPosId = entry.key
                val showMode = entry.value
                // Ids must be exactly 7 characters long: "abc1234" passes, while "abc123" throws.
                if (TextUtils.isEmpty(adPosId) || adPosId.length != 7) {
                    throw IllegalArgumentException("illegal adPosId, adPosId length must be 7")
                }
                if (!AdShowMode.SHOW_MODE_MAP.containsKey(showMode)) {
                    throw IllegalArgumentException("illegal adPosModeType, see AdPosMode")
                }
            }
            // Entries merge into earlier calls' entries, and a repeated id takes the newer show
            // mode.
            this.adPosMap += adPosMap
            // Only the map from this call is registered, not the merged builder map.
            AdPosHelper.instance.register(adPosMap)
            return this
        }
        /**
         * Cloud control switches per ad channel; keys must be AdChannelEnum short aliases.
         */
        fun setAdCloudControlMap(adCloudControlMap: Map<String, Boolean>?): Builder {
            if (adCloudControlMap.isNullOrEmpty()) throw IllegalArgumentException("map must not be empty")
            val keySet = adCloudControlMap.keys
            for (key in keySet) {
                // Only the keys are checked, so any Boolean value is accepted for a valid channel
                // alias.
                if (!AdChannelEnum.SHORT_ALIAS_MAP.containsKey(key)) {
                    throw IllegalArgumentException("illegal channel, please use AdChannelEnum")
                }
            }
            this.adCloudControlMap += adCloudControlMap
            AdInitMgr.instance.registerCloudControl(adCloudControlMap)
            return this
        }


        fun setAdPvMode(adPvMode: String): Builder {
            // Only these two exact strings are accepted. Any other value throws before the builder
            // field or AdSdkHelper changes.
            if (adPvMode != "config_mode" && adPvMode != "show_mode") {
                throw IllegalArgumentException("adPvMode must be @AdPvModeEnum")
            }
            this.adPvMode = adPvMode
            AdSdkHelper.adPvMode = adPvMode
            return this
        }

        fun setDebugOn(isDebugOn: Boolean): Builder {
            this.isDebugOn = isDebugOn
            AdSdkHelper.isDebugOn = isDebugOn
            return this
        }

        fun setLaunchMode(launchMode: Int): Builder {
            // The default -1 is also a legal value, so callers can set it back explicitly.
            if (launchMode != 0 && launchMode != 1 && launchMode != -1) {
                throw IllegalArgumentException("launch mode must be @LaunchModeEnum")
            }
            this.launchMode = launchMode
            AdSdkHelper.launchMode = launchMode
            return this
        }

        fun setLoadAdDelay(loadAdDelay: Long): Builder {
            // Only strictly positive values pass, so 0 throws just like negative numbers.
            if (loadAdDelay <= 0) {
                throw IllegalArgumentException("load ad delay must be no less than 0")
            }
            this.loadAdDelay = loadAdDelay
            AdSdkHelper.loadAdDelay = loadAdDelay
            return this
        }

        fun setLoadAdTimeout(loadAdTimeout: Long): Builder {
            // Same rule as setLoadAdDelay: a value of 0 or less throws.
            if (loadAdTimeout <= 0) {
                throw IllegalArgumentException("load ad timeout must be no less than 0")
            }
            this.loadAdTimeout = loadAdTimeout
            AdSdkHelper.loadAdTimeout = loadAdTimeout
            return this
        }

        fun setMtgAdTimeout(mtgAdTimeout: Long): Builder {
            // Same positive-only rule as the other timeout setters.
            if (mtgAdTimeout <= 0) {
                throw IllegalArgumentException("mtg ad timeout must be no less than 0")
            }
            this.mtgAdTimeout = mtgAdTimeout
            AdSdkHelper.mtgAdTimeout = mtgAdTimeout
            return this
        }

        fun setMaximumCacheMap(maximumCacheMap: Map<String, Int>?): Builder {
            // A null map leaves the builder map unchanged, but AdSdkHelper.maximumCacheMap is
            // still set to null on the next line.
            if (maximumCacheMap != null) {
                this.maximumCacheMap += maximumCacheMap
            }
            AdSdkHelper.maximumCacheMap = maximumCacheMap
            return this
        }

        fun setNeedReport(isNeedReport: Boolean): Builder {
            this.isNeedReport = isNeedReport
            AdSdkHelper.isNeedReport = this.isNeedReport
            return this
        }

        fun setReportEventName(reportEventName: String): Builder {
            // The empty string is rejected here, so a successful call always satisfies build's
            // report check.
            if (TextUtils.isEmpty(reportEventName)) {
                throw IllegalArgumentException("report event name must no be empty")
            }
            this.reportEventName = reportEventName
            AdSdkHelper.reportEventName = reportEventName
            return this
        }

        fun setSupportLeoV2(supportLeoV2: Boolean): Builder {
            this.isSupportLeoV2 = supportLeoV2
            AdSdkHelper.isSupportLeoV2 = this.isSupportLeoV2
            return this
        }

        fun setSupportLeoV2AdPosIdList(adPosIdList: List<String>): Builder {
            // Ids are appended, so repeated calls add to the list and duplicates are kept. The
            // builder's own list object is then handed to AdSdkHelper.
            this.supportLeoV2AdPosIdList.addAll(adPosIdList)
            AdSdkHelper.supportLeoV2AdPosIdList = supportLeoV2AdPosIdList
            return this
        }

    }

}
