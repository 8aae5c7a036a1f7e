/*
 * Gives business code a do-nothing base for every ad callback: each IAdCallback method and three
 * extra open hooks have empty bodies, so a subclass overrides only the events it needs and the
 * rest stay silent.
 */
package com.xl.oversea.ad.common.callback

import com.xl.oversea.ad.common.bean.adres.AdvertResource
import com.xl.oversea.ad.common.bean.adres.SlaveBean
import com.xl.oversea.ad.common.callback.internal.IAdCallback

/**
 * @des 业务回调实现类
 */
open class AdBizCallback : IAdCallback {

    override fun onShowSuccess() {

    }

    override fun onStartLoad() {

    }

    override fun onLoadSuccess() {

    }

    override fun onLoadVideoSuccess() {

    }

    override fun onAdClicked() {

    }

    override fun onAdClickedVideo() {

    }

    /**
     * Overrides cannot declare their own defaults, but the IAdCallback defaults (shown, no
     * message, zero reward) still apply when callers omit those arguments.
     */
    override fun onAdClose(
        orderId: String?,
        cpShow: Boolean,
        cpShowMsg: String?,
        rewardAmount: Float
    ) {

    }

    override fun onShowFailure(errorMsg: String?, errorCode: Int) {

    }

    override fun onLoadFailure(errorMsg: String?, errorCode: Int) {

    }

    override fun onLoadVideoFailure(errorMsg: String?, errorCode: Int) {

    }

    override fun onVideoComplete() {

    }

    override fun onAdClickedXl() {

    }

    override fun onEnterFullscreen() {

    }

    override fun onExitFullscreen() {

    }

    /**
     * Not part of IAdCallback; this hook, openBrowser and updateAdRes are reachable only through a
     * reference typed as AdBizCallback.
     */
    open fun onNoAdAvailable() {

    }

    open fun openBrowser(
        adRes: AdvertResource?,
        slaveBean: SlaveBean?) {

    }

    override fun onContentShowFailure(adRes: AdvertResource?,
                                      slaveBean: SlaveBean?, url: String?) {

    }

    override fun onContentShowSuccess(adRes: AdvertResource?) {

    }

    override fun onEndCardShow() {

    }

    open fun updateAdRes(adRes: AdvertResource) {

    }

}
