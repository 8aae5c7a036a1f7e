/*
 * Fetches a list of feed ad configurations for a seven-character ad position id and delivers the
 * whole list to a listener. fetchAdConfigList checks the id, builds the URL with generateUrl on
 * top of NetHelper's base, and queues the request from createRequest. The response handler parses
 * the JSON into AdFeedResponse with Gson, logs outcomes under the full ad position id through
 * printAd, and calls onSuccess through TaskExecutor.post or onFail directly.
 */
package com.xl.oversea.ad.common.net

import android.text.TextUtils

import appbase.kit.core.network.error.ErrorInfo
import shared.basic.core.net.request.json.JsonRequest
import app.base.common.util.thread.TaskExecutor

import com.android.volley.Request
import com.android.volley.Response
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher
import com.google.gson.Gson
import com.xl.oversea.ad.common.bean.resp.AdFeedAdvertResponse
import com.xl.oversea.ad.common.bean.resp.AdFeedResponse
import com.xl.oversea.ad.common.util.getErrorCode
import com.xl.oversea.ad.common.util.printAd

import org.json.JSONObject

/**
 * 获取广告基本信息拉取器
 */
class AdConfigListDataFetcher(tagPrefix: String) : UiBaseNetDataFetcher(tagPrefix, true) {

    /**
     * adPosId only tags the log lines; the request itself depends on url alone.
     */
    private fun createRequest(adPosId: String, url: String, listener: ResponseListener?) : JsonRequest {
        return JsonRequest(
            Request.Method.GET, url,
            Response.Listener<JSONObject> { response ->
                var failMessage: String
                if (response != null && !TextUtils.isEmpty(response.toString())) {
                    try {
                        val adFeedResponse =
                            Gson().fromJson(response.toString(), AdFeedResponse::class.java)
                        when {
                            adFeedResponse == null -> {
                                failMessage = "parse ad feed response string error"
                                listener?.onFail(getErrorCode("RESPONSE_IS_NOT_SUCCESS"), failMessage)
                                adPosId.printAd(failMessage)
                            }
                            // Success needs ret 0, msg equal to success ignoring case, and a
                            // non-null, non-empty advert_list; an empty list or null data falls to
                            // the else branch with RESPONSE_IS_NOT_SUCCESS.
                            adFeedResponse.ret == 0 && RESULT_OK.equals(adFeedResponse.msg, true)
                                    && adFeedResponse.data != null
                                    && adFeedResponse.data.advert_list != null
                                    && adFeedResponse.data.advert_list.size != 0 -> {
                                // A false has_advert flag fails with RESPONSE_IS_NOT_HAS_ADVERT,
                                // but only for responses that already carry a non-empty advert
                                // list.
                                if (!adFeedResponse.data.isHas_advert) {
                                    failMessage = "has not advert, adStrategyGroup is " +
                                            adFeedResponse.data.advert_group
                                    listener?.onFail(getErrorCode("RESPONSE_IS_NOT_HAS_ADVERT"), failMessage)
                                    adPosId.printAd(failMessage)
                                    return@Listener
                                }
                                // Only the first entry is read, to build the log message, and its
                                // detail may be null so pos_id is read with a safe call; the
                                // listener still receives the whole advert_list.
                                val adConfigAdvertResponse = adFeedResponse.data.advert_list[0].advert
                                val advertMessage = "get an advert, strategyGroup is " +
                                        "${adFeedResponse.data.advert_group}, strategy is " +
                                        "${adConfigAdvertResponse.res_id}, posIs is " +
                                        adConfigAdvertResponse.detail?.pos_id
                                adPosId.printAd(advertMessage)
                                TaskExecutor.post {
                                    listener?.onSuccess(adFeedResponse.data.advert_list)
                                }
                            }
                            else -> {
                                failMessage = "response is not success, strategyGroup is " +
                                        "${adFeedResponse.data?.advert_group}"
                                listener?.onFail(getErrorCode("RESPONSE_IS_NOT_SUCCESS"), failMessage)
                            }
                        }
                    } catch (e: Exception) {
                        // Exceptions from parsing, or from a listener call inside the try block,
                        // are reported as another onFail with the exception message.
                        failMessage = "parse response string exception, msg is ${e.message}"
                        listener?.onFail(getErrorCode("RESPONSE_IS_NOT_SUCCESS"), failMessage)
                        adPosId.printAd(failMessage)
                    }
                } else {
                    failMessage = "response is null"
                    listener?.onFail(getErrorCode("RESPONSE_IS_NOT_SUCCESS"), failMessage)
                }
            },
            Response.ErrorListener {
                // Volley errors share the RESPONSE_IS_NOT_SUCCESS code with parse failures, and
                // the listener gets the parsed error text without the logged prefix.
                val errorMsg = ErrorInfo.parseVolleyError(it).toString()
                adPosId.printAd("error msg is $errorMsg")
                listener?.onFail(getErrorCode("RESPONSE_IS_NOT_SUCCESS"), errorMsg)
            }
        )
    }

    private fun generateUrl(adPosId: String, times: String, feedCount: Int) : String {
        // For example "1234567", times "0" and feedCount 3 give
        // "?get_slaves=true&position=123&times=0&ad_pos_id=1234567&feed_count=3".
        return NetHelper.generateBaseUrl() +
                AD_POSITION_GET_PATH +
                "?" +
                "get_slaves=" +
                "true" +
                "&position=" +
                adPosId.substring(0, 3) +
                "&times=" +
                times +
                "&ad_pos_id=" +
                adPosId +
                "&feed_count=" +
                feedCount
    }

    /**
     * The id must be exactly seven characters, which also keeps substring(0, 3) in generateUrl
     * from throwing; any other length fails synchronously with AD_POS_ID_LENGTH_IS_ILLEGAL and no
     * request is queued.
     */
    fun fetchAdConfigList(adPosId: String, times: String, feedCount: Int, listener: ResponseListener?) {
        if (adPosId.length != 7) {
            listener?.onFail(getErrorCode("AD_POS_ID_LENGTH_IS_ILLEGAL"),
                "AD_POS_ID_LENGTH_IS_ILLEGAL")
            return
        }
        val url = generateUrl(adPosId, times, feedCount)
        adPosId.printAd("url is $url")
        addRequest(createRequest(adPosId, url, listener))
    }

    /**
     * Success gets the full feed list in response order; failure gets an error code from
     * getErrorCode and a message.
     */
    interface ResponseListener {
        fun onSuccess(advertResources: List<AdFeedAdvertResponse>)
        fun onFail(errorCode: Int, message: String)
    }

    companion object {
        const val AD_POSITION_GET_PATH = "/api/advert/v1/advert/feed/get"
        const val RESULT_OK = "success"
    }
}
