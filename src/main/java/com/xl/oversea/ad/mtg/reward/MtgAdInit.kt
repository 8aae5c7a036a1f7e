/*
 * Initializes the Mintegral SDK for ad source "002" and records the outcome in AdInitMgr. Three
 * preconditions are checked in turn, and the first one that fails registers false and reports
 * onFailure. When all pass, the SDK config is built from appId and appKey, the SDK is initialized,
 * and true is registered before onSuccess.
 */
package com.xl.oversea.ad.mtg.reward

import android.content.Context
import base.lib.app.common.toast.ToastHelper
import com.mintegral.msdk.MIntegralConstans
import com.mintegral.msdk.MIntegralSDK
import com.mintegral.msdk.out.MIntegralSDKFactory
import com.xl.oversea.ad.common.bean.entitiy.InitEntity
import com.xl.oversea.ad.common.init.BaseAdInit
import com.xl.oversea.ad.common.init.InitResultCallback
import com.xl.oversea.ad.common.internal.AdInitMgr
import com.xl.oversea.ad.common.internal.AdSdkHelper

class MtgAdInit : BaseAdInit() {
    override fun init(context: Context?, initEntity: InitEntity?, adInitResultCallback: InitResultCallback?) {
        // Order is cloud switch, then appKey, then appId; each failing branch cancels the toast,
        // registers false, reports a message naming the cause and returns, so later checks do not
        // run.
        if (!AdInitMgr.instance.checkIfCloudSwitchOn("002")) {
            ToastHelper.cancel()
            // 标识mg初始化失败了
            AdInitMgr.instance.registerInitResult("002", false)

            adInitResultCallback?.onFailure("mtg cloudControl off, don't init mtgSdk，so break")
            return
        }

        val appKey = initEntity?.appKey
        if (appKey.isNullOrEmpty()) {
            ToastHelper.cancel()
            // 标识mg初始化失败了
            AdInitMgr.instance.registerInitResult("002", false)

            adInitResultCallback?.onFailure("init mtgSdk，appKey is null or empty，so break")
            return
        }

        val appId = initEntity?.appId
        if (appId.isNullOrEmpty()) {
            ToastHelper.cancel()
            // 标识mg初始化失败了
            AdInitMgr.instance.registerInitResult("002", false)

            adInitResultCallback?.onFailure("init mtgSdk，appId is null or empty，so break")
            return
        }

        ToastHelper.cancel()

        // The SDK debug flag follows the app's debug setting and is set before the SDK instance is
        // obtained and initialized.
        MIntegralConstans.DEBUG = AdSdkHelper.isDebugOn
        val mIntegralSDK: MIntegralSDK = MIntegralSDKFactory.getMIntegralSDK()
        // 调用sdk配置
        val configMap = mIntegralSDK.getMTGConfigurationMap(appId, appKey)
        // 调用sdk初始化代码

        mIntegralSDK.init(configMap, context)

        // Success is registered once mIntegralSDK.init returns without throwing; no other SDK
        // result is checked here.
        ToastHelper.cancel()
        // 标识mg初始化成功了
        AdInitMgr.instance.registerInitResult("002", true)
        adInitResultCallback?.onSuccess()
    }
}
