package app.adsdk.router

import android.content.Context
import app.ad.bean.AdConfigCache
import app.ad.task.AdPluginTask
import app.adsdk.config.AdPosId

/**
 * Hands a position's fresh ad config to the task that preloads its ad.
 */
class AdRouter private constructor() {

    fun route(context: Context?, adPosId: AdPosId, adCache: AdConfigCache) {
        AdPluginTask.getInstance().preloadCache(context, adPosId, adCache)
    }

    companion object {
        private val INSTANCE = AdRouter()

        @JvmStatic
        fun getInstance(): AdRouter = INSTANCE
    }
}
