package app.ad.vtask

import android.content.Context
import app.ad.bean.AdConfigCache
import app.ad.task.AdPluginTask
import app.adsdk.config.AdPosId

/**
 * Preloads the ads of the video task page's configs, with the application context it was set up
 * with.
 */
class VTaskCacheManager private constructor() {

    private var appContext: Context? = null

    fun setup(context: Context) {
        appContext = context.applicationContext
    }

    fun putCache(adPosId: AdPosId, adCache: AdConfigCache) {
        AdPluginTask.getInstance().preloadCache(appContext, adPosId, adCache)
    }

    companion object {
        private val INSTANCE = VTaskCacheManager()

        @JvmStatic
        fun manager(): VTaskCacheManager = INSTANCE
    }
}
