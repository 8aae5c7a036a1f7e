package com.xl.oversea.ad.common.internal

import java.util.concurrent.ConcurrentHashMap

/**
 * Whether the ad SDK was configured (OkSdk.Builder.build), the cloud switch of each channel
 * (AdChannelEnum code -> on) and the init result of each channel's SDK.
 */
class AdInitMgr private constructor() {

    @Volatile
    private var adInitSuccess = false
    private val cloudControlMap = ConcurrentHashMap<String, Boolean>()
    private val initResultMap = ConcurrentHashMap<String, Boolean>()

    fun setAdInitSuccess() {
        adInitSuccess = true
    }

    /**
     * True until OkSdk.Builder.build() ran: no ad loads before the SDK is configured.
     */
    fun isAdSdkInitFailure(): Boolean {
        return !adInitSuccess
    }

    fun registerCloudControl(adCloudControlMap: Map<String, Boolean>) {
        cloudControlMap.putAll(adCloudControlMap)
    }

    /**
     * A channel is on unless the cloud control switched it off.
     */
    fun checkIfCloudSwitchOn(channel: String?): Boolean {
        if (channel == null) {
            return false
        }
        return cloudControlMap[channel] ?: true
    }

    fun registerInitResult(channel: String, isSuccess: Boolean) {
        initResultMap[channel] = isSuccess
    }

    /**
     * True once the channel's SDK reported a successful init.
     */
    fun checkIfInitSuccess(channel: String?): Boolean {
        return channel != null && initResultMap[channel] == true
    }

    /**
     * The channel's SDK was initialised and its cloud switch is still on.
     */
    fun checkSdkInitSuccess(channel: String?): Boolean {
        return checkIfCloudSwitchOn(channel) && checkIfInitSuccess(channel)
    }

    companion object {
        @JvmStatic
        val instance: AdInitMgr by lazy { AdInitMgr() }
    }
}
