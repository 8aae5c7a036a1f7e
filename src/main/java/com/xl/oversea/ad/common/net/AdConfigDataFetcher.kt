/*
 * Fetches one ad configuration for an ad position over a Volley GET and hands the result to a
 * listener. fetchAdConfig builds the URL through generateUrl, which takes its base from NetHelper,
 * then queues the request from createRequest via the inherited addRequest. The response handler
 * parses the JSON into AdConfigResponse with Gson and ends in onSuccess with the advert detail, or
 * in onFail with a code from getErrorCode and a message.
 */
package com.xl.oversea.ad.common.net

import android.text.TextUtils

import appbase.kit.core.network.error.ErrorInfo
import shared.basic.core.net.request.json.JsonRequest
import base.lib.app.common.toast.ToastHelper
import app.base.common.util.thread.TaskExecutor

import com.android.volley.Request
import com.android.volley.Response
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher
import com.google.gson.Gson
import com.xl.oversea.ad.common.bean.adres.AdvertResource
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.bean.resp.AdConfigResponse
import com.xl.oversea.ad.common.util.getErrorCode
import com.xl.oversea.ad.common.util.printAd

import org.json.JSONObject

/**
 * 获取广告基本信息拉取器
 */
class AdConfigDataFetcher(tagPrefix: String) : UiBaseNetDataFetcher(tagPrefix, true) {

    /**
     * Only the success path goes through TaskExecutor.post; every failure reaches the listener
     * directly from the response callback.
     */
    private fun createRequest(url: String, listener: ResponseListener?) : JsonRequest {
        return JsonRequest(
            Request.Method.GET, url,
            Response.Listener<JSONObject> { response ->
                var failMessage: String
                // Parsing is only tried when a response object exists and its text is non-empty;
                // otherwise the outer else branch reports a failure.
                if (response != null && !TextUtils.isEmpty(response.toString())) {
                    try {
                        val gson = Gson()
                        val adConfigResponse = gson.fromJson(
                            response.toString(), AdConfigResponse::class.java)
                        when {
                            adConfigResponse == null -> {
                                failMessage = "parse response string error"
                                listener?.onFail(getErrorCode("RESPONSE_IS_NOT_SUCCESS"), failMessage)
                                ToastHelper.addToast()
                            }
                            // Success needs ret 0, msg equal to success ignoring case (so SUCCESS
                            // matches), and non-null data, advert and detail; a response missing
                            // any of these falls to the else branch with RESPONSE_IS_NOT_SUCCESS.
                            adConfigResponse.ret == 0 && RESULT_OK.equals(adConfigResponse.msg, true)
                                    && adConfigResponse.data != null
                                    && adConfigResponse.data.advert != null
                                    && adConfigResponse.data.advert.detail != null -> {
                                // The has_advert flag is only read once that chain is non-null,
                                // and a false flag stops before onSuccess with
                                // RESPONSE_IS_NOT_HAS_ADVERT.
                                if (!adConfigResponse.data.isHas_advert) {
                                    failMessage = "has not advert, strategyGroup is " +
                                            adConfigResponse.data.advert_group
                                    listener?.onFail(getErrorCode("RESPONSE_IS_NOT_HAS_ADVERT"), failMessage)
                                    ToastHelper.addToast()
                                    return@Listener
                                }
                                val advertResource = adConfigResponse.data.advert.detail
                                var advertMessage = "get an ad config, group is [${adConfigResponse.data.advert_group}], " +
                                        "strategy is [${adConfigResponse.data.advert.res_id}], " +
                                        "adPosId is [${advertResource.pos_id}]"
                                advertResource.pos_id.printAd(advertMessage)
                                TaskExecutor.post {
                                    listener?.onSuccess(advertResource)
                                }
                            }
                            else -> {
                                failMessage = "response is not success, strategyGroup is " +
                                        "${adConfigResponse.data?.advert_group}"
                                listener?.onFail(getErrorCode("RESPONSE_IS_NOT_SUCCESS"), failMessage)
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception in the try block, from Gson parsing or from a listener
                        // call made there, is reported here as a further onFail with the exception
                        // message.
                        failMessage = "parse response string exception , msg is ${e.message}"
                        listener?.onFail(getErrorCode("RESPONSE_IS_NOT_SUCCESS"), failMessage)
                        ToastHelper.addToast()
                    }
                } else {
                    failMessage = "response is null"
                    listener?.onFail(getErrorCode("RESPONSE_IS_NOT_SUCCESS"), failMessage)
                }
            },
            Response.ErrorListener {
                // Network and HTTP failures from Volley get the same RESPONSE_IS_NOT_SUCCESS code
                // as parse failures, so callers cannot tell them apart by code.
                val errorMsg = ErrorInfo.parseVolleyError(it).toString()
                val errorMessage = "error msg is $errorMsg"
                ToastHelper.addToast()
                listener?.onFail(getErrorCode("RESPONSE_IS_NOT_SUCCESS"), errorMsg)
            }
        )
    }

    private fun generateUrl(
            adPosId: String?,
            times: String,
            lastCustomContentId: String? = null,
            lastDefaultContentId: String? = null
    ) : String {
        // Position and times go in as given; each optional content id is appended only when
        // non-blank after trimming, using the trimmed value: " 42 " adds &last_ccid=42, while "
        // " or null adds nothing.
        val result = ((NetHelper.generateBaseUrl()!! +
                AD_POSITION_GET_PATH) +
                "?" +
                "get_slaves=true" +
                "&position=" +
                adPosId +
                "&times=" +
                times) +
                ((lastCustomContentId?.trim()?.isNotEmpty()
                    ?: false).let {
                    if (it) {
                        "&last_ccid=${lastCustomContentId?.trim()}"
                    } else {
                        ""
                    }
                }) +
                ((lastDefaultContentId?.trim()?.isNotEmpty() ?: false).let {
                    if (it) {
                        "&last_dcid=${lastDefaultContentId?.trim()}"
                    } else {
                        ""
                    }
                })
        return result
    }

    /**
     * Only the first three characters of adPosId are sent as the position, with times fixed at
     * "0"; "1234567" gives position=123&times=0, and an id shorter than three characters makes
     * substring throw before any request is queued.
     */
    fun fetchAdConfig(loadEntity: LoadEntity, listener: ResponseListener?) {
        val adPosId = loadEntity.adPosId
        val adPosGroup = adPosId.substring(0, 3)
        val url = generateUrl(adPosGroup, "0", loadEntity.lastCustomContentId, loadEntity.lastDefaultContentId)
        val urlMessage = "url is $url"
        ToastHelper.addToast()
        addRequest(createRequest(url, listener))
    }

    interface ResponseListener {
        fun onSuccess(advertResource: AdvertResource)
        fun onFail(errorCode: Int, message: String)
    }

    companion object {
        const val AD_POSITION_GET_PATH = "/api/advert/v1/advert/position/get"
        const val RESULT_OK = "success"
    }
}
