/*
 * Declares the ad lifecycle events that WithPrintCallback, WithReportCallback and AdBizCallback
 * implement: load start, success and failure for plain and video loads, plus show, click, close,
 * video completion, end card, fullscreen and content display.
 */
package com.xl.oversea.ad.common.callback.internal

import com.xl.oversea.ad.common.bean.adres.AdvertResource
import com.xl.oversea.ad.common.bean.adres.SlaveBean

interface IAdCallback {

    fun onShowSuccess()

    fun onStartLoad()

    fun onLoadSuccess()

    fun onLoadVideoSuccess()

    fun onAdClicked()

    fun onAdClickedVideo()

    /**
     * Callers may pass only orderId; the rest default to shown, no message and a zero reward.
     */
    fun onAdClose(
        orderId: String?,
        cpShow: Boolean = true,
        cpShowMsg: String? = null,
        rewardAmount: Float = 0F,
    )

    fun onShowFailure(
        errorMsg: String?,
        errorCode: Int
    )

    fun onLoadFailure(
        errorMsg: String?,
        errorCode: Int
    )

    fun onLoadVideoFailure(
        errorMsg: String?,
        errorCode: Int
    )

    fun onVideoComplete()

    fun onAdClickedXl()

    /**
     * adRes defaults to null, so this event can be fired without a resource.
     */
    fun onContentShowSuccess(adRes: AdvertResource? = null)

    fun onContentShowFailure(
        adRes: AdvertResource?, slaveBean: SlaveBean?,
        url: String?
    )

    fun onEndCardShow()

    fun onEnterFullscreen()

    fun onExitFullscreen()

}
