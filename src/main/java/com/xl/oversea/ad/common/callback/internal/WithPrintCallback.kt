/*
 * Logs each ad lifecycle event it receives, labelled with a method name from the call stack, an
 * alias of the ad type and the unit id in use. Every override goes through print, which reads
 * mAdRes and mAdPosId. Both should be set, by the secondary constructor or the public fields,
 * before events arrive; while the position id is empty nothing is logged. WithReportCallback calls
 * super first in its overrides, so this log line comes before its report.
 */
package com.xl.oversea.ad.common.callback.internal

import android.text.TextUtils

import com.xl.oversea.ad.common.bean.adres.AdvertResource
import com.xl.oversea.ad.common.bean.adres.SlaveBean
import com.xl.oversea.ad.common.util.getCusAdTypeAlias
import com.xl.oversea.ad.common.util.printAd

open class WithPrintCallback() : IAdCallback {

    /**
     * Not read here; subclasses use it to choose between realtime and preload reporting.
     */
    @JvmField
    var isRealtimeLoad: Boolean = false
    /**
     * Acts as the logging switch: print returns at once while this is null or empty.
     */
    @JvmField
    var mAdPosId: String? = null
    @JvmField
    var mAdRes: AdvertResource? = null

    /**
     * Takes pos_id from the resource, so a resource without a position id leaves logging off.
     */
    constructor(mAdRes: AdvertResource?) : this() {
        this.mAdRes = mAdRes
        this.mAdPosId = mAdRes?.pos_id
    }

    private fun print(msg: String? = null) {
        if (TextUtils.isEmpty(mAdPosId)) return
        val sb = StringBuilder()
        val currentThread = Thread.currentThread()
        val stacks: Array<StackTraceElement> = currentThread.stackTrace
        // The frame at a fixed depth supplies the method name for the entry; the size check avoids
        // an index error on a shallow stack.
        if (stacks.size >= 5) {
            val callerStack = stacks[4]
            sb.append(callerStack.methodName)
        }
        // Null type or unit id values are written as they come, for example "[null]" for a missing
        // unit id.
        sb.append("[").append(getCusAdTypeAlias(mAdRes?.cusAdType)).append("], ")
            .append("unitId is ").append("[").append(mAdRes?.cusCurrentUseUnitId).append("]")
        if (!TextUtils.isEmpty(msg)) {
            sb.append(", ").append(msg)
        }
        printAd(mAdPosId, sb.toString())
    }

    override fun onShowSuccess() {
        print()
    }

    override fun onStartLoad() {
        print()
    }

    override fun onLoadSuccess() {
        print()
    }

    override fun onLoadVideoSuccess() {
        print()
    }

    override fun onAdClicked() {
        print()
    }

    override fun onAdClickedVideo() {
        print()
    }

    override fun onAdClose(
        orderId: String?,
        cpShow: Boolean,
        cpShowMsg: String?,
        rewardAmount: Float
    ) {
        // Close is the only event that logs its reward; a reward of 5.0 ends the line with ",
        // rewardAmount is 5.0".
        print("rewardAmount is $rewardAmount")
    }

    override fun onShowFailure(errorMsg: String?, errorCode: Int) {
        print("errorMsg is [$errorMsg], errorCode is [$errorCode]")
    }

    override fun onLoadFailure(errorMsg: String?, errorCode: Int) {
        print("errorMsg is [$errorMsg], errorCode is [$errorCode]")
    }

    override fun onLoadVideoFailure(errorMsg: String?, errorCode: Int) {
        print("errorMsg is [$errorMsg], errorCode is [$errorCode]")
    }

    override fun onVideoComplete() {
        print()
    }

    override fun onAdClickedXl() {
        print()
    }

    override fun onEnterFullscreen() {
        print()
    }

    override fun onExitFullscreen() {
        print()
    }

    override fun onContentShowSuccess(adRes: AdvertResource?) {
        print()
    }

    override fun onContentShowFailure(
        adRes: AdvertResource?, slaveBean: SlaveBean?,
        url: String?
    ) {
        print()
    }

    override fun onEndCardShow() {
        print()
    }

}
