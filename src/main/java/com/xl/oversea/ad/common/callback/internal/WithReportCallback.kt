/*
 * Adds analytics reporting on top of the logging in WithPrintCallback: each event calls super for
 * the log line, then reports through AdReport using mAdRes and the optional slaveBean. Load
 * callbacks stamp request start and end times on the resource and use isRealtimeLoad to pick the
 * preload or realtime report. Load results are routed by ad type: for types that checkIsMtgReward
 * accepts, only the video load callbacks report, and for all others only the plain ones do, so
 * each type reports through one pair. The update methods let the caller point the same instance at
 * another resource, slave or mode.
 */
package com.xl.oversea.ad.common.callback.internal

import com.xl.oversea.ad.common.bean.adres.AdvertResource
import com.xl.oversea.ad.common.bean.adres.SlaveBean
import com.xl.oversea.ad.common.report.AdReport
import com.xl.oversea.ad.common.util.checkIsMtgReward
import com.xl.oversea.ad.common.util.getErrorCode
import com.xl.oversea.ad.common.util.printAd

/**
 * @des 埋点回调
 */
open class WithReportCallback(adRes: AdvertResource?) :
    WithPrintCallback(adRes) {

    /**
     * When set, its report URLs take precedence over the resource's, and load errors are recorded
     * on it instead of on mAdRes.
     */
    var slaveBean: SlaveBean? = null
        private set
    var isLastCandidate: Boolean = false
        private set

    constructor(adRes: AdvertResource?, slaveBean: SlaveBean?)
            : this(adRes) {
        this.slaveBean = slaveBean
    }

    override fun onShowSuccess() {
        super.onShowSuccess()
        // Show is reported twice, as an event and by its show URL; the slave URL wins whenever it
        // is non-null.
        AdReport.reportShow(mAdRes, slaveBean, isRealtimeLoad)
        var posId = mAdRes?.pos_id
        val showUrl = slaveBean?.show_report_url ?: mAdRes?.show_report_url
        AdReport.reportUrl(posId, showUrl)
    }

    override fun onStartLoad() {
        super.onStartLoad()
        // The start time is stamped first so that loadAdSuccess or loadAdFailure can set the
        // matching end time on the same resource.
        mAdRes?.cusRequestStartTimestamp = System.currentTimeMillis()
        if (!isRealtimeLoad) {
            AdReport.reportRequestPreload(mAdRes, slaveBean)
        } else {
            AdReport.reportRequest(mAdRes, slaveBean)
        }
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        // A return inside let leaves the whole method, and a null mAdRes skips success reporting
        // entirely.
        mAdRes?.let { adRes ->
            if (checkIsMtgReward(adRes.cusAdType)) {
                // mtg 激励走 onLoadVideoSuccess 回调
                return
            }
            loadAdSuccess(adRes)
        }

    }

    /**
     * Stamps the end time, then reports a preload success or a realtime success according to
     * isRealtimeLoad.
     */
    private fun loadAdSuccess(adRes: AdvertResource) {
        adRes.cusRequestEndTimestamp = System.currentTimeMillis()

        if (!isRealtimeLoad) {
            AdReport.reportRequestPreloadSuccess(adRes, slaveBean)
        } else {
            AdReport.reportRequestSuccess(adRes, slaveBean)
        }
    }

    override fun onLoadVideoSuccess() {
        super.onLoadVideoSuccess()
        mAdRes?.let { adRes ->
            if (!checkIsMtgReward(adRes.cusAdType)) {
                // 非 mtg 激励不走 onLoadVideoSuccess 回调
                return
            }
            loadAdSuccess(adRes)
        }
    }

    override fun onAdClicked() {
        super.onAdClicked()
        AdReport.reportClick(mAdRes, slaveBean)
        var posId = mAdRes?.pos_id
        val clickUrl = slaveBean?.click_report_url ?: mAdRes?.click_report_url
        AdReport.reportUrl(posId, clickUrl)
    }

    override fun onAdClickedVideo() {
        super.onAdClickedVideo()
        // Reported the same way as onAdClicked, with the event and the click URL.
        AdReport.reportClick(mAdRes, slaveBean)
        var posId = mAdRes?.pos_id
        val clickUrl = slaveBean?.click_report_url ?: mAdRes?.click_report_url
        AdReport.reportUrl(posId, clickUrl)
    }

    override fun onAdClose(
        orderId: String?,
        cpShow: Boolean,
        cpShowMsg: String?,
        rewardAmount: Float
    ) {
        super.onAdClose(orderId, cpShow, cpShowMsg, rewardAmount)
        AdReport.reportAdClose(mAdRes, slaveBean)
    }

    override fun onShowFailure(errorMsg: String?, errorCode: Int) {
        super.onShowFailure(errorMsg, errorCode)
    }

    override fun onLoadFailure(errorMsg: String?, errorCode: Int) {
        super.onLoadFailure(errorMsg, errorCode)
        mAdRes?.let { adRes ->
            if (checkIsMtgReward(adRes.cusAdType)) {
                // mtg 激励不进 onLoadFailure 回调
                return
            }
            loadAdFailure(adRes, errorMsg, errorCode)
        }
    }

    /**
     * Reports the adRes passed in, not mAdRes, while slaveBean still comes from the field.
     */
    override fun onContentShowSuccess(adRes: AdvertResource?) {
        super.onContentShowSuccess(adRes)
        AdReport.reportContentShow(adRes, slaveBean, isRealtimeLoad)
    }

    override fun onEndCardShow() {
        super.onEndCardShow()
    }

    override fun onContentShowFailure(
        adRes: AdvertResource?,
        slaveBean: SlaveBean?,
        url: String?
    ) {
        super.onContentShowFailure(adRes, slaveBean, url)
    }

    override fun onLoadVideoFailure(errorMsg: String?, errorCode: Int) {
        super.onLoadVideoFailure(errorMsg, errorCode)
        // Mirrors onLoadFailure with the test inverted, so only ad types that checkIsMtgReward
        // accepts report here.
        mAdRes?.let { adRes ->
            if (!checkIsMtgReward(adRes.cusAdType)) {
                // 非 mtg 激励不进 onLoadVideoFailure 回调
                return
            }
            loadAdFailure(adRes, errorMsg, errorCode)
        }
    }

    override fun onVideoComplete() {
        super.onVideoComplete()
        AdReport.reportRewardVideo(mAdRes, slaveBean)
    }

    /**
     * Records the error, then reports a failure unless the code means a cloud-control switch is
     * off, in which case it only logs.
     */
    private fun loadAdFailure(adRes: AdvertResource, errorMsg: String?, errorCode: Int) {
        adRes.cusRequestEndTimestamp = System.currentTimeMillis()
        // An explicit code is passed, so the getErrorCode fallback in updateErrorMsg is not used
        // on this path.
        updateErrorMsg(slaveBean, errorMsg, errorCode.toLong())

        if (checkIfCloudControlSwitchOff(errorCode)) {
            // 不需要上报渠道广告请求结果
            val logMsg = "$errorMsg, " + "The cloud control switch is turned off, " +
                    "no need to report the channel ad request result"
            printAd(mAdRes, logMsg)
        } else if (!isRealtimeLoad) {
            AdReport.reportRequestPreloadFail(mAdRes, slaveBean)
        } else {
            AdReport.reportRequestFail(mAdRes, slaveBean)
        }
    }

    fun updateIsLastCandidate(isLastCandidate: Boolean) {
        this.isLastCandidate = isLastCandidate
    }

    /**
     * Affects which report variant the next start, success and failure send.
     */
    fun updateIsRealtimeLoad(isRealtimeLoad: Boolean) {
        this.isRealtimeLoad = isRealtimeLoad
    }

    fun updateSlaveBean(slaveBean: SlaveBean?) {
        this.slaveBean = slaveBean
    }

    /**
     * Unlike the secondary constructor, this leaves mAdPosId unchanged, so logging keeps the old
     * position id.
     */
    fun updateAdRes(adRes: AdvertResource?) {
        mAdRes = adRes
    }

    /**
     * Writes to slaveBean when there is one, otherwise to mAdRes; a null errorCode falls back to
     * getErrorCode of the message.
     */
    private fun updateErrorMsg(slaveBean: SlaveBean?, errorMsg: String?, errorCode: Long? = null) {
        if (slaveBean == null) {
            mAdRes?.cusErrorMsg = errorMsg
            mAdRes?.cusErrorCode = errorCode ?: getErrorCode(errorMsg).toLong()
        } else {
            slaveBean.cusErrorMsg = errorMsg
            slaveBean.cusErrorCode = errorCode ?: getErrorCode(errorMsg).toLong()
        }
    }

    /**
     * 是否是云控开关关闭
     */
    private fun checkIfCloudControlSwitchOff(errorCode: Int): Boolean {
        // Matches against the codes of two named keys; any other code counts as an ordinary
        // failure and is reported.
        return errorCode == getErrorCode("MTG_CLOUD_SWITCH_OFF") ||
                errorCode == getErrorCode("FB_CLOUD_SWITCH_OFF")
    }
}
