/*
 * Builds analytics report events that describe one ad and its lifecycle timings. A caller first
 * obtains an event from crateEvent and then calls whichever add helpers it needs; each helper
 * writes one keyed field taken from an AdvertResource, an optional SlaveBean or a channel string.
 * When a SlaveBean is passed, most helpers read from it and ignore the resource entirely, even if
 * the bean's own value is null. Durations measured up to "now" use System.currentTimeMillis at the
 * moment the helper runs, so they should be added when the event is actually being reported.
 * Missing values fall back to fixed defaults such as "UNKNOWN", "no-ad-type" or "", or are passed
 * to put as null.
 */
package com.xl.oversea.ad.common.report

import app.analytics.AnalyticsEvent as AnalyticsEventFactory
import app.analytics.AnalyticsEvent
import com.xl.oversea.ad.common.bean.adres.AdvertResource
import com.xl.oversea.ad.common.bean.adres.SlaveBean
import com.xl.oversea.ad.common.internal.AdSdkHelper
import com.xl.oversea.ad.common.util.getAdChannelAlias
import com.xl.oversea.ad.common.util.getErrorCode

/**
 * 数据上报事件
 */
internal class ReportEvent {
    companion object {
        /**
         * The SDK-wide AdSdkHelper.reportEventName goes in as the first argument and the caller's
         * event name as the second; every helper below writes into an event obtained this way.
         */
        internal fun crateEvent(eventName: String): AnalyticsEvent {
            return AnalyticsEventFactory.newReport(AdSdkHelper.reportEventName, eventName)
        }

        internal fun addStartupModeEvent(event: AnalyticsEvent) {
            val mode = AdSdkHelper.launchMode
            // A launch mode of -1 is skipped, so the key is left out rather than reported as -1.
            if (mode != -1) {
                event.put("ad_startup_type", mode)
            }
        }

        internal fun addAdTypeEvent(
            event: AnalyticsEvent, adRes: AdvertResource, adType: String? = null,
            bean: SlaveBean? = null
        ) {
            // An explicit adType wins; otherwise the bean's ad_type is used whenever a bean is
            // given, and only then the resource's, ending at "no-ad-type".
            val type = adType ?: getAdOriginalTypeByPosId(adRes, bean)
            event.put("ad_type", type)
        }

        fun addAdPositionIdEvent(event: AnalyticsEvent, adRes: AdvertResource) {
            event.put("ad_positon_id", adRes.pos_id)
        }

        internal fun addAdPositionEvent(event: AnalyticsEvent, adRes: AdvertResource) {
            event.put("ad_position", adRes.category)
        }

        internal fun addAdIdEvent(event: AnalyticsEvent, adRes: AdvertResource) {
            event.put("ad_id", adRes.advert_id)
        }

        internal fun addLoadDurationEvent2(event: AnalyticsEvent, adRes: AdvertResource) {
            val end = adRes.cusRequestEndTimestamp
            // The field is written only when an end timestamp above zero exists; a missing start
            // counts as 0, so end 1700 with start 1200 reports 500, but end 1700 with no start
            // reports 1700 itself. It writes the same key as addAdLoadDurationEvent, but as a Long
            // rather than a String.
            if (end != null && end > 0L) {
                event.put(
                    "load_duration",
                    end - (adRes.cusRequestStartTimestamp ?: 0L)
                )
            }
        }

        /**
         *  加载时长：按 isRequestDuration 从请求开始或展示开始计算到当前的时间
         */
        internal fun addAdLoadDurationEvent(
            event: AnalyticsEvent,
            adRes: AdvertResource, isRequestDuration: Boolean
        ) {
            // The elapsed time runs up to the current clock rather than to a stored end timestamp.
            event.put("load_duration", getLoadDuration(adRes, isRequestDuration))
        }

        internal fun addAdCreativityEvent(
            event: AnalyticsEvent, resource: AdvertResource? = null,
            bean: SlaveBean?
        ) {
            event.put("ad_creativity", getCreativityId(resource, bean))
        }

        internal fun addAdMaterialTypeEvent(
            event: AnalyticsEvent,
            resource: AdvertResource?,
            bean: SlaveBean?
        ) {
            event.put("ad_material_type", getMaterialType(resource, bean))
        }

        internal fun addAdDescriberEvent(event: AnalyticsEvent, adRes: AdvertResource) {
            event.put("ad_describe", adRes.cusAdDesc)
        }

        internal fun addAdTitleEvent(event: AnalyticsEvent, adRes: AdvertResource) {
            event.put("ad_title", adRes.cusAdTitle)
        }

        internal fun addAdUseDurationEvent(event: AnalyticsEvent, adRes: AdvertResource) {
            event.put("use_duration", getLengthOfShowTime(adRes))
        }

        internal fun addAdIconEvent(event: AnalyticsEvent, adRes: AdvertResource) {
            event.put("ad_icon", adRes.cusAdIcon)
        }

        internal fun addAdStyleEvent(event: AnalyticsEvent, adRes: AdvertResource) {
            // The key is added only when style is non-null.
            adRes.style?.let {
                event.put("ad_style", it)
            }
        }

        internal fun addAdUrlEvent(event: AnalyticsEvent, adRes: AdvertResource) {
            event.put("ad_url", adRes.cusAdUrl)
        }

        internal fun addAdXlMaterialEvent(event: AnalyticsEvent, adRes: AdvertResource) {
            event.put("ad_xl_material", adRes.cusAdMaterialId)
        }

        internal fun addAdSkipUseDurationEvent(
            event: AnalyticsEvent,
            adRes: AdvertResource
        ) {
            // getSkipDuration falls back to 3 when show_config or countdown is missing, so that
            // case reports 3000 here; a countdown of 5 reports 5000.
            event.put("ad_skip_use_duration", getSkipDuration(adRes) * 1000L)
        }

        internal fun addAdSocialElementEvent(
            event: AnalyticsEvent,
            adRes: AdvertResource
        ) {
            event.put("ad_social_elements", adRes.cusAdSocialText)
        }

        internal fun addAdChannelIdEvent(
            event: AnalyticsEvent,
            channelId: String?
        ) {
            event.put("ad_channelid", channelId)
        }

        internal fun addAdCategoryEvent(
            event: AnalyticsEvent,
            channel: String?
        ) {
            event.put("ad_category", getAdCategory(channel))
        }

        internal fun addAdErrorCodeEvent(
            event: AnalyticsEvent,
            adRes: AdvertResource, bean: SlaveBean? = null
        ): AnalyticsEvent {
            // The bean's code is chosen whenever a bean is present, even if that code is null; in
            // that case the UNKNOWN code is used and the resource's code is never consulted.
            event.put(
                "errorcode",
                (if (bean != null) bean.cusErrorCode else adRes.cusErrorCode)
                    ?: getErrorCode("UNKNOWN").toLong()
            )
            return event
        }

        internal fun addAdErrorMsgEvent(
            event: AnalyticsEvent,
            adRes: AdvertResource, bean: SlaveBean? = null
        ) {
            // The source is picked the same way as for errorcode: a null message from a present
            // bean becomes "UNKNOWN" rather than falling back to the resource.
            event.put(
                "error_msg",
                ((if (bean != null) bean.cusErrorMsg else adRes.cusErrorMsg) ?: "UNKNOWN")
            )
        }

        internal fun addAdServerTypeEvent(
            event: AnalyticsEvent,
            channel: String?
        ) {
            event.put("ad_servertype", getServerTypeByChannel(channel))
        }

        internal fun addAdExtEvent(event: AnalyticsEvent, adRes: AdvertResource) {
            event.put("ad_ext", adRes.cusAdExt)
        }

        internal fun addAdFromEvent(event: AnalyticsEvent, adRes: AdvertResource) {
            // A non-null pos_id must have at least three characters, because substring(0, 3)
            // throws otherwise; "1230045" reports "123", and a null pos_id reports null.
            event.put("ad_from", adRes.pos_id?.substring(0, 3))
        }

        internal fun addAdIntervalEvent(event: AnalyticsEvent, adRes: AdvertResource) {
            // The value is null when either show_config or interval is missing.
            event.put("ad_interval", adRes.show_config?.interval?.toString())
        }

        internal fun addAdMaterialEvent(
            event: AnalyticsEvent,
            resource: AdvertResource?,
            bean: SlaveBean?
        ) {
            event.put("ad_metearial", getMaterialId(resource, bean))
        }

        internal fun addAdOrderNumberEvent(event: AnalyticsEvent, adRes: AdvertResource) {
            event.put("ad_order_number", getAdOrderNum(adRes))
        }

        internal fun addMaterialLoadDurationEvent(
            event: AnalyticsEvent,
            adRes: AdvertResource
        ) {
            event.put("material_load_duration", getMaterialLoadDuration(adRes))
        }

        internal fun addSponsorEvent(
            event: AnalyticsEvent,
            resource: AdvertResource?,
            bean: SlaveBean?
        ) {
            event.put(
                "ad_advertiser",
                bean?.content?.sponsor ?: resource?.content?.sponsor
            )
        }

        /**
         * The result is the difference of the material show timestamps as text, for example 4200
         * minus 4000 gives "200", and null if either timestamp is absent.
         */
        fun getMaterialLoadDuration(ar: AdvertResource): String? {
            val end = ar.cusMaterialEndShowTimestamp
            val start = ar.cusMaterialStartShowTimestamp
            return if (end != null && start != null) (end - start).toString() else null
        }

        private fun getAdOrderNum(resource: AdvertResource): String {
            // A missing show_config or order_number yields an empty string rather than null.
            return resource.show_config?.order_number?.toString() ?: ""
        }

        private fun getSkipDuration(resource: AdvertResource): Int {
            return resource.show_config?.countdown ?: 3
        }

        private fun getLengthOfShowTime(resource: AdvertResource): String? {
            // The result is the elapsed time from the show start to now, or null if the show never
            // started.
            return resource.cusStartShowTimestamp?.let {
                (System.currentTimeMillis() - it).toString()
            }
        }

        fun getServerTypeByChannel(channel: String?): String? {
            // A null channel is looked up as "999"; a non-null channel whose alias lookup returns
            // null stays null and does not fall back.
            return channel?.let { getAdChannelAlias(it) } ?: getAdChannelAlias("999")
        }

        /**
         * True measures from the request start and false from the show start, each up to the
         * current time, and either gives null when its start timestamp is missing.
         */
        fun getLoadDuration(ar: AdvertResource, isRequestDuration: Boolean): String? {
            return if (isRequestDuration) {
                ar.cusRequestStartTimestamp?.let {
                    (System.currentTimeMillis() - it).toString()
                }
            } else {
                ar.cusStartShowTimestamp?.let {
                    (System.currentTimeMillis() - it).toString()
                }
            }
        }

        /**
         * The bean is used when present, otherwise the resource; img is returned only for source
         * "cus", and every other case, including both arguments being null, returns "".
         */
        fun getCreativityId(resource: AdvertResource?, bean: SlaveBean?): String? {
            if (bean == null) {
                resource?.apply {
                    content?.source?.let {
                        if (it == "cus") {
                            return content?.img
                        }
                    }
                }
            } else {
                bean.apply {
                    content?.source?.let {
                        if (it == "cus") {
                            return content?.img
                        }
                    }
                }
            }
            return ""
        }

        /**
         * The bean is preferred as elsewhere; the result is null only when both arguments are null
         * or the chosen content or source is null.
         */
        fun getMaterialType(resource: AdvertResource?, bean: SlaveBean?): String? {
            if (bean == null) {
                resource?.apply {
                    return content?.source
                }
            } else {
                bean.apply {
                    return content.source
                }
            }
            return null
        }

        /**
         * This mirrors getCreativityId but returns content_id: only "cus" content yields an id,
         * otherwise "".
         */
        fun getMaterialId(resource: AdvertResource?, bean: SlaveBean?): String? {
            if (bean == null) {
                resource?.apply {
                    content?.source?.let {
                        if (it == "cus") {
                            return content?.content_id
                        }
                    }
                }
            } else {
                bean.apply {
                    content?.source?.let {
                        if (it == "cus") {
                            return content?.content_id
                        }
                    }
                }
            }
            return ""
        }

        internal fun getRightChannel(bean: SlaveBean?, adRes: AdvertResource): String? {
            // A present bean always supplies the channel, even a null one.
            return if (bean == null) adRes.channel else bean.channel
        }

        private fun getLaunchMode() = AdSdkHelper.launchMode
        /**
         * The fallback chain matches addAdTypeEvent's: a present bean with a null ad_type gives
         * "no-ad-type" without checking the resource.
         */
        private fun getAdOriginalTypeByPosId(
            resource: AdvertResource,
            bean: SlaveBean?
        ) =
            (if (bean != null) bean.ad_type else resource.ad_type) ?: "no-ad-type"

        /**
         * "999" and "001" map to "sell"; every other value, null included, maps to "sdk".
         */
        fun getAdCategory(channel: String?): String {
            return when (channel) {
                "999", "001" -> "sell"
                else -> "sdk"
            }
        }
    }


}
