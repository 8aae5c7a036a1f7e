package app.ads.reward

import android.content.Context
import app.adsdk.config.AdPosId
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.bean.entitiy.ShowEntity
import com.xl.oversea.ad.common.callback.AdBizCallback
import com.xl.oversea.ad.middleware.OkAd

/**
 * The reward video a coin task offers for extra coins (position RALDADOR_TASK_REWARD).
 */
class AdLoader {

    companion object {
        /** The position the reward video is requested for. */
        @JvmField
        val adSource: String = AdPosId.RALDADOR_TASK_REWARD.posId

        @JvmStatic
        fun isReady(): Boolean = OkAd.checkAdAvailable(adSource)

        /**
         * Gets a video ready: the callback hears the load (at once when one is waiting).
         */
        @JvmStatic
        fun showAd(context: Context, readyCallback: AdBizCallback) {
            if (isReady()) {
                readyCallback.onLoadVideoSuccess()
                return
            }
            OkAd.startLoad(context, LoadEntity(adSource), readyCallback)
        }

        /**
         * Plays the waiting video (show) or loads one; the callback hears the show and the close
         * with its reward.
         */
        @JvmStatic
        fun loadAd(context: Context, show: Boolean, resultCallback: AdBizCallback) {
            if (show) {
                OkAd.startShow(context, ShowEntity(adSource), resultCallback)
            } else {
                OkAd.startLoad(context, LoadEntity(adSource), resultCallback)
            }
        }
    }
}
