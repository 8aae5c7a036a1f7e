/*
 * Builds ad lifecycle analytics events (request, preload, show, click, skip, close, reward, page
 * views, switch checks) and sends them, and also fires GET beacons to ad tracking URLs. Each event
 * reporter in the companion object takes an AdvertResource and an optional SlaveBean and resolves
 * which channel to attribute. It then creates an AnalyticsEvent through ReportEvent.crateEvent,
 * attaches fields with ReportEvent's add helpers, and passes the event to doReport as its last
 * step. Every analytics event built here goes through doReport, and it only reaches
 * AnalyticsManager while AdSdkHelper.isNeedReport is true. reportUrl instead runs on AdThreadPool
 * and queues an uncached Volley request on NetworkHelper's client.
 */
package com.xl.oversea.ad.common.report

import android.text.TextUtils
import com.android.volley.Response as HttpResponse
import app.net.request.NetworkRequest
import shared.basic.core.net.request.json.JsonRequest
import analytics.event.AnalyticsManager
import shared.basic.core.net.util.NetworkHelper
import app.analytics.AnalyticsEvent
import com.android.volley.VolleyError
import com.xl.oversea.ad.common.bean.adres.AdvertResource
import com.xl.oversea.ad.common.bean.adres.SlaveBean
import com.xl.oversea.ad.common.internal.AdSdkHelper
import com.xl.oversea.ad.common.util.printAd
import com.xl.oversea.ad.common.util.thread.AdThreadPool
import org.json.JSONArray
import org.json.JSONObject

class AdReport {
    companion object {
        /**
         * Reads AdSdkHelper.isDebugOn on each call, so a change of debug mode applies to the next
         * event built. With the current branches, "ad_show" in either mode comes back as
         * "ad_show".
         */
        private fun generatorEventName(eventName: String): String {
            // 调试与非调试模式目前都使用原始事件名
            return if (!AdSdkHelper.isDebugOn) {
                eventName
            } else {
                eventName
            }
        }

        /**
         * Called last by every event reporter in this class. When AdSdkHelper.isNeedReport is
         * false, the fully built event is dropped here without queueing or retry. The flag is read
         * at send time, not at build time, so all fields must already be attached before this
         * call.
         */
        private fun doReport(event: AnalyticsEvent) {
            if (AdSdkHelper.isNeedReport) {
                // Added only to events that pass the gate, just before sending, so every event
                // this class sends carries ad_report_from_oksdk set to "true".
                event.add("ad_report_from_oksdk", "true")
                AnalyticsManager.instance.send(event)
            }
        }

        /**
         *  展示
         */
        @JvmStatic
        fun reportShow(
            resource: AdvertResource?,
            bean: SlaveBean? = null,
            bMobPreload: Boolean = false,
            requestType: String? = null
        ) {
            // A null resource means nothing is built or sent. The other resource-based reporters
            // below use the same early return, so callers get no signal that the event was
            // skipped.
            if (resource == null) {
                return
            }
            // The single channel object returned here feeds both the category field and the
            // channel-id field, so those two fields always describe the same channel within one
            // event.
            val rightChannel = ReportEvent.getRightChannel(bean, resource)
            generatorEventName("ad_show")

            // The event name passed to crateEvent is the literal "ad_show". The fields below are
            // attached to this one event object in order before it is handed to doReport.
            val analyticsEvent = ReportEvent.crateEvent(
                "ad_show"
            )
            ReportEvent.addAdCategoryEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdChannelIdEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionEvent(analyticsEvent, resource)
            ReportEvent.addAdFromEvent(analyticsEvent, resource)
            ReportEvent.addAdOrderNumberEvent(analyticsEvent, resource)
            ReportEvent.addAdIntervalEvent(analyticsEvent, resource)
            // requestType and the slave bean are forwarded together so the ad-type helper can take
            // both the caller's request type and the bean into account.
            ReportEvent.addAdTypeEvent(analyticsEvent, resource, requestType, bean)
            ReportEvent.addAdStyleEvent(analyticsEvent, resource)
            ReportEvent.addAdPositionIdEvent(analyticsEvent, resource)
            ReportEvent.addAdIdEvent(analyticsEvent, resource)
            // The material, material-type and creativity helpers receive the slave bean too, so a
            // show served through a slave bean can report that bean's material rather than only
            // the resource's own.
            ReportEvent.addAdMaterialEvent(analyticsEvent, resource, bean)
            ReportEvent.addAdMaterialTypeEvent(analyticsEvent, resource, bean)
            ReportEvent.addAdCreativityEvent(analyticsEvent, resource, bean)
            // Show is one of the richer events: it carries load-duration and
            // material-load-duration fields as well as the creative text, icon, URL, ext and
            // sponsor fields below.
            ReportEvent.addLoadDurationEvent2(analyticsEvent, resource)
            ReportEvent.addMaterialLoadDurationEvent(analyticsEvent, resource)
            ReportEvent.addAdXlMaterialEvent(analyticsEvent, resource)
            ReportEvent.addAdTitleEvent(analyticsEvent, resource)
            ReportEvent.addAdDescriberEvent(analyticsEvent, resource)
            ReportEvent.addAdSocialElementEvent(analyticsEvent, resource)
            ReportEvent.addAdIconEvent(analyticsEvent, resource)
            ReportEvent.addAdUrlEvent(analyticsEvent, resource)
            ReportEvent.addAdExtEvent(analyticsEvent, resource)
            ReportEvent.addStartupModeEvent(analyticsEvent)
            ReportEvent.addSponsorEvent(analyticsEvent, resource, bean)
            // Sends only if reporting is enabled; the event object is not reused after this call.
            doReport(analyticsEvent)
        }

        /**
         * 内容展示上报
         */
        @JvmStatic
        fun reportContentShow(
            resource: AdvertResource?,
            bean: SlaveBean? = null,
            bPreload: Boolean = false,
            requestType: String? = null
        ) {
            // Content show reports a narrower field set than reportShow. It has no material type,
            // creative text, icon, URL or sponsor fields, and it adds the use-duration field
            // instead of the load durations.
            if (resource == null) {
                return
            }
            val rightChannel = ReportEvent.getRightChannel(bean, resource)
            generatorEventName("ad_content_show")
            val analyticsEvent = ReportEvent.crateEvent(
                "ad_content_show"
            )
            ReportEvent.addAdCategoryEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdChannelIdEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionEvent(analyticsEvent, resource)
            ReportEvent.addAdFromEvent(analyticsEvent, resource)
            ReportEvent.addAdOrderNumberEvent(analyticsEvent, resource)
            ReportEvent.addAdIntervalEvent(analyticsEvent, resource)
            ReportEvent.addAdTypeEvent(analyticsEvent, resource, requestType, bean)
            ReportEvent.addAdStyleEvent(analyticsEvent, resource)
            ReportEvent.addAdIdEvent(analyticsEvent, resource)
            ReportEvent.addAdMaterialEvent(analyticsEvent, resource, bean)
            ReportEvent.addAdCreativityEvent(analyticsEvent, resource, bean)
            // The use-duration field comes from the resource alone; no slave bean is involved.
            ReportEvent.addAdUseDurationEvent(analyticsEvent, resource)
            ReportEvent.addAdPositionIdEvent(analyticsEvent, resource)
            ReportEvent.addStartupModeEvent(analyticsEvent)
            doReport(analyticsEvent)
        }

        /**
         * 广告点击
         */
        @JvmStatic
        fun reportClick(
            resource: AdvertResource?,
            mSlaveBean: SlaveBean? = null,
            pull: String? = null
        ) {
            // Click mirrors reportShow's creative fields but swaps the load durations for use
            // duration. pull takes the place of the request type when the ad type is resolved.
            if (resource == null) {
                return
            }
            val rightChannel = ReportEvent.getRightChannel(mSlaveBean, resource)
            generatorEventName("ad_click")
            val analyticsEvent = ReportEvent.crateEvent(
                "ad_click"
            )
            ReportEvent.addAdCategoryEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdChannelIdEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionEvent(analyticsEvent, resource)
            ReportEvent.addAdFromEvent(analyticsEvent, resource)
            ReportEvent.addAdOrderNumberEvent(analyticsEvent, resource)
            ReportEvent.addAdIntervalEvent(analyticsEvent, resource)
            // pull is passed in the request-type position of addAdTypeEvent, so a null pull
            // behaves like a show reported without a request type.
            ReportEvent.addAdTypeEvent(analyticsEvent, resource, pull, mSlaveBean)
            ReportEvent.addAdStyleEvent(analyticsEvent, resource)
            ReportEvent.addAdPositionIdEvent(analyticsEvent, resource)
            ReportEvent.addAdIdEvent(analyticsEvent, resource)
            ReportEvent.addAdMaterialEvent(analyticsEvent, resource, mSlaveBean)
            ReportEvent.addAdMaterialTypeEvent(analyticsEvent, resource, mSlaveBean)
            ReportEvent.addAdCreativityEvent(analyticsEvent, resource, mSlaveBean)
            // Click reports use duration, not the load durations that reportShow attaches, so the
            // two events cannot be compared on load time.
            ReportEvent.addAdUseDurationEvent(analyticsEvent, resource)
            ReportEvent.addAdXlMaterialEvent(analyticsEvent, resource)

            // The title, description, social element, icon, URL and ext fields are all read from
            // the resource, never from the slave bean, even when one is supplied.
            ReportEvent.addAdTitleEvent(analyticsEvent, resource)
            ReportEvent.addAdDescriberEvent(analyticsEvent, resource)
            ReportEvent.addAdSocialElementEvent(analyticsEvent, resource)
            ReportEvent.addAdIconEvent(analyticsEvent, resource)
            ReportEvent.addAdUrlEvent(analyticsEvent, resource)
            ReportEvent.addAdExtEvent(analyticsEvent, resource)
            ReportEvent.addStartupModeEvent(analyticsEvent)
            ReportEvent.addSponsorEvent(analyticsEvent, resource, mSlaveBean)
            doReport(analyticsEvent)
        }

        /**
         * 广告点击（xl）
         */
        @JvmStatic
        fun reportAdClickXl(
            resource: AdvertResource?,
            mSlaveBean: SlaveBean? = null
        ) {
            // This click variant fills the same field set as reportClick apart from two things: it
            // always passes null as the request type, and it attaches neither startup mode nor
            // sponsor.
            if (resource == null) {
                return
            }
            val rightChannel = ReportEvent.getRightChannel(mSlaveBean, resource)
            generatorEventName("ad_click_xl")
            val analyticsEvent = ReportEvent.crateEvent(
                "ad_click_xl"
            )
            ReportEvent.addAdCategoryEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdChannelIdEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionEvent(analyticsEvent, resource)
            ReportEvent.addAdFromEvent(analyticsEvent, resource)
            ReportEvent.addAdOrderNumberEvent(analyticsEvent, resource)
            ReportEvent.addAdIntervalEvent(analyticsEvent, resource)
            // The request type is fixed to null here because this reporter takes no pull or type
            // parameter.
            ReportEvent.addAdTypeEvent(analyticsEvent, resource, null, mSlaveBean)
            ReportEvent.addAdStyleEvent(analyticsEvent, resource)
            ReportEvent.addAdPositionIdEvent(analyticsEvent, resource)
            ReportEvent.addAdIdEvent(analyticsEvent, resource)
            ReportEvent.addAdMaterialEvent(analyticsEvent, resource, mSlaveBean)
            ReportEvent.addAdMaterialTypeEvent(analyticsEvent, resource, mSlaveBean)
            ReportEvent.addAdCreativityEvent(analyticsEvent, resource, mSlaveBean)
            ReportEvent.addAdUseDurationEvent(analyticsEvent, resource)
            ReportEvent.addAdXlMaterialEvent(analyticsEvent, resource)
            ReportEvent.addAdTitleEvent(analyticsEvent, resource)
            ReportEvent.addAdDescriberEvent(analyticsEvent, resource)
            ReportEvent.addAdSocialElementEvent(analyticsEvent, resource)
            ReportEvent.addAdIconEvent(analyticsEvent, resource)
            ReportEvent.addAdUrlEvent(analyticsEvent, resource)
            ReportEvent.addAdExtEvent(analyticsEvent, resource)
            // Without addStartupModeEvent, events named ad_click_xl carry no startup-mode field,
            // unlike ad_click.
            doReport(analyticsEvent)
        }

        /**
         * 广告跳过
         */
        @JvmStatic
        fun reportSkip(
            resource: AdvertResource?,
            mSlaveBean: SlaveBean? = null,
            pull: String? = null
        ) {
            // Skip reports the same identification fields as close, plus a skip-specific duration
            // alongside the general use duration.
            if (resource == null) {
                return
            }
            val rightChannel = ReportEvent.getRightChannel(mSlaveBean, resource)
            generatorEventName("ad_skip")
            val analyticsEvent = ReportEvent.crateEvent(
                "ad_skip"
            )
            ReportEvent.addAdCategoryEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdChannelIdEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionEvent(analyticsEvent, resource)
            ReportEvent.addAdFromEvent(analyticsEvent, resource)
            ReportEvent.addAdOrderNumberEvent(analyticsEvent, resource)
            ReportEvent.addAdIntervalEvent(analyticsEvent, resource)
            ReportEvent.addAdTypeEvent(analyticsEvent, resource, pull, mSlaveBean)
            ReportEvent.addAdStyleEvent(analyticsEvent, resource)
            ReportEvent.addAdIdEvent(analyticsEvent, resource)
            ReportEvent.addAdMaterialEvent(analyticsEvent, resource, mSlaveBean)
            ReportEvent.addAdCreativityEvent(analyticsEvent, resource, mSlaveBean)
            ReportEvent.addAdPositionIdEvent(analyticsEvent, resource)
            ReportEvent.addAdUseDurationEvent(analyticsEvent, resource)
            // The skip duration is added after the general use duration; both are read from the
            // resource.
            ReportEvent.addAdSkipUseDurationEvent(analyticsEvent, resource)
            ReportEvent.addStartupModeEvent(analyticsEvent)
            doReport(analyticsEvent)
        }

        /**
         * 广告请求
         */
        @JvmStatic
        fun reportRequest(
            resource: AdvertResource?,
            mSlaveBean: SlaveBean? = null,
            pull: String? = null
        ) {
            // The request event carries only identification, type, style and server-type fields.
            // No ad id, material or duration is attached at request time.
            if (resource == null) {
                return
            }
            val rightChannel = ReportEvent.getRightChannel(mSlaveBean, resource)
            generatorEventName("ad_request")
            val analyticsEvent = ReportEvent.crateEvent(
                "ad_request"
            )
            ReportEvent.addAdCategoryEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdChannelIdEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionEvent(analyticsEvent, resource)
            ReportEvent.addAdFromEvent(analyticsEvent, resource)
            ReportEvent.addAdOrderNumberEvent(analyticsEvent, resource)
            ReportEvent.addAdIntervalEvent(analyticsEvent, resource)
            ReportEvent.addAdTypeEvent(analyticsEvent, resource, pull, mSlaveBean)
            ReportEvent.addAdStyleEvent(analyticsEvent, resource)
            // The server type is derived from the resolved channel, not from the resource, so it
            // follows the same slave-bean choice as the category and channel-id fields.
            ReportEvent.addAdServerTypeEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionIdEvent(analyticsEvent, resource)
            ReportEvent.addStartupModeEvent(analyticsEvent)
            doReport(analyticsEvent)
        }

        /**
         * 广告请求失败
         */
        @JvmStatic
        fun reportRequestFail(
            resource: AdvertResource?,
            mSlaveBean: SlaveBean? = null,
            pull: String? = null
        ) {
            if (resource == null) {
                return
            }
            // Failure shares the request fields and adds load duration and the error code and
            // message taken from the resource.
            val rightChannel = ReportEvent.getRightChannel(mSlaveBean, resource)
            generatorEventName("ad_request_fail")
            val analyticsEvent = ReportEvent.crateEvent(
                "ad_request_fail"
            )
            ReportEvent.addAdCategoryEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdChannelIdEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionEvent(analyticsEvent, resource)
            ReportEvent.addAdFromEvent(analyticsEvent, resource)
            ReportEvent.addAdOrderNumberEvent(analyticsEvent, resource)
            ReportEvent.addAdIntervalEvent(analyticsEvent, resource)
            ReportEvent.addAdTypeEvent(analyticsEvent, resource, pull, mSlaveBean)
            ReportEvent.addAdStyleEvent(analyticsEvent, resource)
            ReportEvent.addLoadDurationEvent2(analyticsEvent, resource)
            // The two-argument error helpers are used here, so no slave bean is involved in the
            // error fields even if one was passed in. Compare reportRequestPreloadFail, which
            // passes it.
            ReportEvent.addAdErrorCodeEvent(analyticsEvent, resource)
            ReportEvent.addAdErrorMsgEvent(analyticsEvent, resource)
            ReportEvent.addAdServerTypeEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionIdEvent(analyticsEvent, resource)
            ReportEvent.addStartupModeEvent(analyticsEvent)
            doReport(analyticsEvent)
        }

        /**
         * 广告请求成功
         */
        @JvmStatic
        fun reportRequestSuccess(
            resource: AdvertResource?,
            mSlaveBean: SlaveBean? = null,
            pull: String? = null
        ) {
            if (resource == null) {
                return
            }
            // Success carries the request fields plus load duration, with no error fields.
            val rightChannel = ReportEvent.getRightChannel(mSlaveBean, resource)
            generatorEventName("ad_request_success")
            val analyticsEvent = ReportEvent.crateEvent(
                "ad_request_success"
            )
            ReportEvent.addAdCategoryEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdChannelIdEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionEvent(analyticsEvent, resource)
            ReportEvent.addAdFromEvent(analyticsEvent, resource)
            ReportEvent.addAdOrderNumberEvent(analyticsEvent, resource)
            ReportEvent.addAdIntervalEvent(analyticsEvent, resource)
            ReportEvent.addAdTypeEvent(analyticsEvent, resource, pull, mSlaveBean)
            ReportEvent.addAdStyleEvent(analyticsEvent, resource)
            ReportEvent.addLoadDurationEvent2(analyticsEvent, resource)
            ReportEvent.addAdServerTypeEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionIdEvent(analyticsEvent, resource)
            ReportEvent.addStartupModeEvent(analyticsEvent)
            doReport(analyticsEvent)
        }

        /**
         * Preload request reports the same field set as reportRequest under the name
         * ad_request_preload. That lets preloads be counted apart from on-demand requests.
         */
        @JvmStatic
        fun reportRequestPreload(
            resource: AdvertResource?,
            mSlaveBean: SlaveBean? = null,
            pull: String? = null
        ) {
            if (null == resource) {
                return
            }
            // The channel is resolved the same way as for a normal request, so preload and normal
            // request events for one bean carry identical channel fields.
            val rightChannel = ReportEvent.getRightChannel(mSlaveBean, resource)
            generatorEventName("ad_request_preload")

            val analyticsEvent =
                ReportEvent.crateEvent("ad_request_preload")
            ReportEvent.addAdCategoryEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdChannelIdEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionEvent(analyticsEvent, resource)
            ReportEvent.addAdFromEvent(analyticsEvent, resource)
            ReportEvent.addAdOrderNumberEvent(analyticsEvent, resource)
            ReportEvent.addAdIntervalEvent(analyticsEvent, resource)
            ReportEvent.addAdTypeEvent(analyticsEvent, resource, pull, mSlaveBean)
            ReportEvent.addAdStyleEvent(analyticsEvent, resource)
            ReportEvent.addAdServerTypeEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionIdEvent(analyticsEvent, resource)
            ReportEvent.addStartupModeEvent(analyticsEvent)
            doReport(analyticsEvent)
        }

        /**
         * Preload failure differs from reportRequestFail in its error fields, which here are built
         * with the slave bean as well as the resource.
         */
        @JvmStatic
        fun reportRequestPreloadFail(
            resource: AdvertResource?,
            mSlaveBean: SlaveBean? = null,
            pull: String? = null
        ) {
            if (resource == null) {
                return
            }
            val rightChannel = ReportEvent.getRightChannel(mSlaveBean, resource)
            generatorEventName("ad_request_preload_fail")
            val analyticsEvent =
                ReportEvent.crateEvent("ad_request_preload_fail")
            ReportEvent.addAdCategoryEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdChannelIdEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionEvent(analyticsEvent, resource)
            ReportEvent.addAdFromEvent(analyticsEvent, resource)
            ReportEvent.addAdOrderNumberEvent(analyticsEvent, resource)
            ReportEvent.addAdIntervalEvent(analyticsEvent, resource)
            ReportEvent.addAdTypeEvent(analyticsEvent, resource, pull, mSlaveBean)
            ReportEvent.addAdStyleEvent(analyticsEvent, resource)
            ReportEvent.addAdServerTypeEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionIdEvent(analyticsEvent, resource)
            // These three-argument overloads take the slave bean. When a bean is given, the error
            // code and message can come from that bean rather than only from the resource.
            ReportEvent.addAdErrorCodeEvent(analyticsEvent, resource, mSlaveBean)
            ReportEvent.addAdErrorMsgEvent(analyticsEvent, resource, mSlaveBean)
            // Load duration is attached after the error fields here, while reportRequestFail
            // attaches it before them. Field order only matters if a helper overwrites a key set
            // by another.
            ReportEvent.addLoadDurationEvent2(analyticsEvent, resource)
            ReportEvent.addStartupModeEvent(analyticsEvent)
            doReport(analyticsEvent)
        }

        /**
         * Preload success mirrors the preload request fields and adds load duration.
         */
        @JvmStatic
        fun reportRequestPreloadSuccess(
            resource: AdvertResource?,
            mSlaveBean: SlaveBean? = null,
            pull: String? = null
        ) {
            if (resource == null) {
                return
            }
            val rightChannel = ReportEvent.getRightChannel(mSlaveBean, resource)
            generatorEventName("ad_request_preload_success")
            val analyticsEvent =
                ReportEvent.crateEvent("ad_request_preload_success")
            ReportEvent.addAdCategoryEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdChannelIdEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionEvent(analyticsEvent, resource)
            ReportEvent.addAdFromEvent(analyticsEvent, resource)
            ReportEvent.addAdOrderNumberEvent(analyticsEvent, resource)
            ReportEvent.addAdIntervalEvent(analyticsEvent, resource)
            ReportEvent.addAdTypeEvent(analyticsEvent, resource, pull, mSlaveBean)
            ReportEvent.addAdStyleEvent(analyticsEvent, resource)
            ReportEvent.addAdServerTypeEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionIdEvent(analyticsEvent, resource)
            ReportEvent.addLoadDurationEvent2(analyticsEvent, resource)
            ReportEvent.addStartupModeEvent(analyticsEvent)
            doReport(analyticsEvent)
        }

        /**
         * A no-page-view event resolves no channel at all. It reports only source, style, position
         * id, the resource's error fields and startup mode, so it has no category or channel-id
         * fields.
         */
        @JvmStatic
        fun reportNoPageView(resource: AdvertResource?) {
            if (resource == null) {
                return
            }
            // This reporter has no slave bean parameter, so its error fields always come from the
            // two-argument helpers and therefore from the resource.
            generatorEventName("ad_nopv")
            val analyticsEvent = ReportEvent.crateEvent("ad_nopv")
            ReportEvent.addAdFromEvent(analyticsEvent, resource)
            ReportEvent.addAdStyleEvent(analyticsEvent, resource)
            ReportEvent.addAdPositionIdEvent(analyticsEvent, resource)
            ReportEvent.addAdErrorMsgEvent(analyticsEvent, resource)
            ReportEvent.addAdErrorCodeEvent(analyticsEvent, resource)
            ReportEvent.addStartupModeEvent(analyticsEvent)
            doReport(analyticsEvent)
        }

        /**
         * No-show attaches the full identification block, fixes the request type to null, and
         * takes its error fields from the slave-bean overloads.
         */
        @JvmStatic
        fun reportNoShow(
            resource: AdvertResource?,
            mSlaveBean: SlaveBean? = null
        ) {
            if (resource == null) {
                return
            }
            val rightChannel = ReportEvent.getRightChannel(mSlaveBean, resource)
            generatorEventName("ad_noshow")
            val analyticsEvent = ReportEvent.crateEvent(
                "ad_noshow"
            )
            ReportEvent.addAdCategoryEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdChannelIdEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionEvent(analyticsEvent, resource)
            ReportEvent.addAdFromEvent(analyticsEvent, resource)
            ReportEvent.addAdOrderNumberEvent(analyticsEvent, resource)
            ReportEvent.addAdIntervalEvent(analyticsEvent, resource)
            // The request type is null because this reporter takes no pull or type argument.
            ReportEvent.addAdTypeEvent(analyticsEvent, resource, null, mSlaveBean)
            ReportEvent.addAdStyleEvent(analyticsEvent, resource)
            ReportEvent.addAdPositionIdEvent(analyticsEvent, resource)
            // The message is added before the code here, the reverse of the failure reporters.
            // Both come from the slave-bean-aware overloads.
            ReportEvent.addAdErrorMsgEvent(analyticsEvent, resource, mSlaveBean)
            ReportEvent.addAdErrorCodeEvent(analyticsEvent, resource, mSlaveBean)
            ReportEvent.addStartupModeEvent(analyticsEvent)
            doReport(analyticsEvent)
        }

        /**
         * Page view takes only a resource, so channel resolution cannot consider a slave bean.
         */
        @JvmStatic
        fun reportPageView(resource: AdvertResource?) {
            if (resource == null) {
                return
            }
            // The channel comes straight from resource.channel rather than from getRightChannel.
            // Category and channel id therefore always reflect the resource's own channel.
            val rightChannel = resource.channel
            generatorEventName("ad_pv")
            val analyticsEvent = ReportEvent.crateEvent("ad_pv")
            ReportEvent.addAdCategoryEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdChannelIdEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionEvent(analyticsEvent, resource)
            ReportEvent.addAdFromEvent(analyticsEvent, resource)
            ReportEvent.addAdOrderNumberEvent(analyticsEvent, resource)
            ReportEvent.addAdIntervalEvent(analyticsEvent, resource)
            // The short overload of addAdTypeEvent is used, with no request type and no bean.
            ReportEvent.addAdTypeEvent(analyticsEvent, resource)
            ReportEvent.addAdStyleEvent(analyticsEvent, resource)
            ReportEvent.addAdPositionIdEvent(analyticsEvent, resource)
            ReportEvent.addStartupModeEvent(analyticsEvent)
            doReport(analyticsEvent)
        }

        /**
         * Close attaches identification, ad id, material, creativity and use duration, the same
         * core set as skip but without the skip-specific duration.
         */
        @JvmStatic
        fun reportAdClose(
            resource: AdvertResource?,
            mSlaveBean: SlaveBean? = null,
            pull: String? = null
        ) {
            if (resource == null) {
                return
            }
            val rightChannel =
                ReportEvent.getRightChannel(mSlaveBean, resource)
            generatorEventName("ad_close")
            val analyticsEvent = ReportEvent.crateEvent("ad_close")
            ReportEvent.addAdCategoryEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdChannelIdEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionEvent(analyticsEvent, resource)
            ReportEvent.addAdFromEvent(analyticsEvent, resource)
            ReportEvent.addAdOrderNumberEvent(analyticsEvent, resource)
            ReportEvent.addAdIntervalEvent(analyticsEvent, resource)
            // pull is forwarded as the request type, as in the click and skip reporters.
            ReportEvent.addAdTypeEvent(analyticsEvent, resource, pull, mSlaveBean)
            ReportEvent.addAdStyleEvent(analyticsEvent, resource)
            ReportEvent.addAdIdEvent(analyticsEvent, resource)
            ReportEvent.addAdMaterialEvent(analyticsEvent, resource, mSlaveBean)
            ReportEvent.addAdCreativityEvent(analyticsEvent, resource, mSlaveBean)
            ReportEvent.addAdPositionIdEvent(analyticsEvent, resource)
            ReportEvent.addAdUseDurationEvent(analyticsEvent, resource)
            ReportEvent.addStartupModeEvent(analyticsEvent)
            doReport(analyticsEvent)
        }

        /**
         * Reward video has no startup-mode field. type is forwarded in the request-type position
         * of addAdTypeEvent.
         */
        @JvmStatic
        fun reportRewardVideo(
            resource: AdvertResource?,
            mSlaveBean: SlaveBean? = null,
            type: String? = null
        ) {
            if (resource == null) {
                return
            }
            val rightChannel =
                ReportEvent.getRightChannel(mSlaveBean, resource)
            generatorEventName("ad_reward_video")
            val analyticsEvent =
                ReportEvent.crateEvent("ad_reward_video")
            ReportEvent.addAdCategoryEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdChannelIdEvent(analyticsEvent, rightChannel)
            ReportEvent.addAdPositionEvent(analyticsEvent, resource)
            ReportEvent.addAdFromEvent(analyticsEvent, resource)
            ReportEvent.addAdOrderNumberEvent(analyticsEvent, resource)
            ReportEvent.addAdIntervalEvent(analyticsEvent, resource)
            // A null type gives the same ad-type resolution as a call with no request type.
            ReportEvent.addAdTypeEvent(analyticsEvent, resource, type, mSlaveBean)
            ReportEvent.addAdStyleEvent(analyticsEvent, resource)
            ReportEvent.addAdIdEvent(analyticsEvent, resource)
            ReportEvent.addAdMaterialEvent(analyticsEvent, resource, mSlaveBean)
            ReportEvent.addAdCreativityEvent(analyticsEvent, resource, mSlaveBean)
            ReportEvent.addAdUseDurationEvent(analyticsEvent, resource)
            ReportEvent.addAdPositionIdEvent(analyticsEvent, resource)
            // Reached only after the null-resource check, so a reward event is never sent without
            // a resource.
            doReport(analyticsEvent)
        }

        /**
         * 广告开关校验：每个渠道的服务端状态与实际状态
         */
        @JvmStatic
        fun reportAdSwitchCheck(
            serverStatus: HashMap<String, Boolean>,
            realStatus: HashMap<String, Boolean>
        ) {
            // This is the one reporter that passes generatorEventName's result to crateEvent. It
            // also builds a list instead of per-ad fields and never checks for a null resource.
            val analyticsEvent = ReportEvent.crateEvent(generatorEventName("ad_switch_check"))
            val array = JSONArray()
            // Only channels present in realStatus are reported. A channel that appears only in
            // serverStatus produces no entry, and an empty realStatus yields "[]".
            for (channelId in realStatus.keys) {
                val map = HashMap<String, String>()
                map["ad_channelid"] = channelId
                // 只有明确为 false 时才记为 "0"
                map["server_status"] = if (serverStatus[channelId] != false) "1" else "0"
                map["real_status"] = if (realStatus[channelId] != false) "1" else "0"
                // Each channel becomes one JSON object with string values. Array order follows
                // HashMap key iteration order, so entry order is not stable between runs.
                array.put(JSONObject(map))
            }
            // The whole list is sent as one string parameter, switch_list, not as nested event
            // fields.
            analyticsEvent.add("switch_list", array.toString())
            doReport(analyticsEvent)
        }

        /**
         * Fires a GET to a tracking URL. adPosId is used only to tag log lines through printAd.
         */
        @JvmStatic
        fun reportUrl(adPosId: String?, url: String?) {
            // The work, including the emptiness check, runs on AdThreadPool, so this method
            // returns at once. A null or empty url still costs one pool task but sends nothing.
            AdThreadPool.execute(Runnable {
                if (TextUtils.isEmpty(url)) {
                    return@Runnable
                }
                printAd(adPosId, "reportUrl is $url")
                // The request has a null body, and its only listener in the arguments shown is the
                // error listener, so a response body is not used here.
                val jsonObjectRequest: NetworkRequest = JsonRequest(
                    0, // GET
                    url,
                    null,
                    object : HttpResponse.ErrorListener {
                        // Failures are only logged with the position id. There is no retry, so a
                        // failed beacon is lost.
                        override fun onErrorResponse(volleyError: VolleyError) {
                            val errorMsg = "reportUrl failure, errorMsg is " + volleyError.localizedMessage
                            printAd(adPosId, errorMsg)
                        }
                    }
                )
                // With caching off, repeating the same URL goes to the network each time and is
                // not served from Volley's response cache, so each call can register its own hit.
                jsonObjectRequest.shouldCache = false
                // Enqueued on the shared request client returned by NetworkHelper; the request
                // runs asynchronously after the pool task ends.
                NetworkHelper.getRequestClient().add(jsonObjectRequest)
            })
        }
    }
}
