/*
 * Initializes the Facebook Audience Network SDK behind a cloud switch and reports the result both
 * to AdInitMgr under the key "011" and to an optional InitResultCallback. The three-argument init
 * checks the switch first; when the switch is off, it records a failure and returns. Otherwise it
 * stores the callback, and then initialize either starts SDK setup with this object as listener or
 * reports success at once when the SDK is already up. When setup starts, the result arrives later
 * in onInitialized, which reads the stored callback, so the field must be set before initialize
 * runs.
 */
package com.xl.oversea.ad.fb

import android.content.Context
import android.os.StrictMode
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.internal.settings.AdInternalSettings
import com.xl.oversea.ad.common.bean.entitiy.InitEntity
import com.xl.oversea.ad.common.init.BaseAdInit
import com.xl.oversea.ad.common.init.InitResultCallback
import com.xl.oversea.ad.common.internal.AdInitMgr
import com.xl.oversea.ad.common.internal.AdSdkHelper
import com.xl.oversea.ad.common.util.printAd

class FbAdInit : BaseAdInit(), AudienceNetworkAds.InitListener {
    /**
     * Each init call that passes the switch replaces this value, so a pending onInitialized
     * reports to whichever callback was stored last.
     */
    var callback: InitResultCallback? = null
    override fun init(context: Context?) {
        // Passes no entity or callback, so the result is only registered with AdInitMgr.
        init(context, null, null)
    }

    private fun initialize(context: Context?) {
        // If the SDK is already initialized, nothing is built. onInitialized then never runs from
        // this call, so success is registered and reported to the callback here directly.
        if (!AudienceNetworkAds.isInitialized(context)) {
            printAd("FacebookSdk.fullyInitialized()-可以统计应用主动拉活指标的前提")
            // Debug builds turn on the SDK debugger and test mode and request test ads of the type
            // below.
            if (AdSdkHelper.isDebugOn) {
                printAd("FbAdInit initialize，这是打包出来的debug版本")
                AdInternalSettings.turnOnSDKDebugger(context)
                AdInternalSettings.setTestMode(true)
                //Video HD, 16:9 ratio, 15 seconds, App Install
                AdSettings.setTestAdType(AdSettings.TestAdType.VIDEO_HD_16_9_15S_APP_INSTALL)
            }
            AudienceNetworkAds
                .buildInitSettings(context)
                .withInitListener(this)
                .initialize()
        } else {
            AdInitMgr.instance.registerInitResult("011", true)
            callback?.onSuccess()
        }
    }

    override fun init(context: Context?, entity: InitEntity?, callback: InitResultCallback?) {
        if (!AdInitMgr.instance.checkIfCloudSwitchOn("011")) {
            printAd("fb cloudControl off, don't init fbSdk，so break")
            AdInitMgr.instance.registerInitResult("011", false)
            callback?.onFailure("fb cloudControl off, don't init fbSdk，so break")
            return
        }
        this.callback = callback
        initialize(context)
        // StrictMode policies are applied after SDK setup has started, and they log every detected
        // thread and VM violation in debug builds.
        if (AdSdkHelper.isDebugOn) {
            StrictMode.setThreadPolicy(
                StrictMode
                    .ThreadPolicy
                    .Builder()
                    .detectAll()
                    .penaltyLog()
                    .build()
            )
            StrictMode.setVmPolicy(
                StrictMode
                    .VmPolicy
                    .Builder()
                    .detectAll()
                    .penaltyLog()
                    .build()
            )
        }
    }

    override fun onInitialized(initResult: AudienceNetworkAds.InitResult) {
        val isSuccess = initResult.isSuccess
        val errorMsg = initResult.message
        AdInitMgr.instance.registerInitResult("011", isSuccess)
        if (isSuccess) {
            printAd("fbSdk init successfully")
            callback?.onSuccess()
        } else {
            printAd("init fbSdk failure，errorMsg is $errorMsg")
            callback?.onFailure(errorMsg)
        }
    }
}
