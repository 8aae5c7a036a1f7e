/*
 * Preloads and shows the native ad of the coin task's reward dialog through the ad middleware,
 * always under one fixed position id. preloadAd starts a load with no listener, and isReady tells
 * whether an ad is waiting. showAd draws that ad into the dialog's container using the app's
 * native layouts.
 */
package app.ads.reward

import android.content.Context
import android.widget.FrameLayout
import app.adsdk.config.AdPosId
import app.remote.RemoteConfigManager
import app.sdk.ads.core.layout.AdLayoutInflater
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.bean.entitiy.ShowEntity
import com.xl.oversea.ad.common.callback.AdBizCallback
import com.xl.oversea.ad.middleware.OkAd

/**
 * The native ad inside the coin task's reward dialog (position RALDADOR_TASK_DIALOG).
 */
class RewardAdManager {

    companion object {
        private val POS_ID = AdPosId.RALDADOR_TASK_DIALOG.posId

        /** Seconds the dialog waits before its close button shows; null for at once. */
        @JvmStatic
        fun getRewardCountDown(): Int? = RemoteConfigManager.getInstance().raldadorRewardAdConfig.countDown

        @JvmStatic
        fun isReady(): Boolean = OkAd.checkAdAvailable(POS_ID)

        @JvmStatic
        fun preloadAd(context: Context) {
            OkAd.startLoad(context, LoadEntity(POS_ID))
        }

        @JvmStatic
        fun showAd(context: Context, container: FrameLayout, callback: AdBizCallback?) {
            // AdSdkInitializer gives this position render mode rather than direct mode, so the
            // show must carry a container and a layout map to draw into.
            val showEntity = ShowEntity(POS_ID)
            showEntity.adRootContainerView = container
            showEntity.layoutResMap = AdLayoutInflater.nativeLayoutMap()
            OkAd.startShow(context, showEntity, callback)
        }
    }
}
