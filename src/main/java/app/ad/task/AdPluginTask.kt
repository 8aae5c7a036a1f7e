package app.ad.task

import android.content.Context
import app.ad.bean.AdConfigCache
import app.adsdk.config.AdPosId
import app.adsdk.config.CacheStatus
import app.base.AppContext
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.bean.entitiy.ShowEntity
import com.xl.oversea.ad.common.callback.AdBizCallback
import com.xl.oversea.ad.middleware.OkAd
import org.json.JSONObject

/**
 * The ad preloaded for one queued ad config (AdConfigCache): it loads the position's ad into the
 * ad middleware's cache, mirrors the load into the entry's status, and shows it on demand.
 */
class AdPluginTask private constructor() {

    /** The position this task loads for, set by preloadCache. */
    var adPosId: AdPosId? = null
        private set
    private var adListener: AdBizCallback? = null
    private var cache: AdConfigCache? = null
    private var reportExt: String? = null

    /**
     * Binds this task to the entry and loads the position's ad; an ad already waiting in the
     * middleware counts as loaded.
     */
    fun preloadCache(context: Context?, adPosId: AdPosId, cache: AdConfigCache) {
        this.adPosId = adPosId
        this.cache = cache
        cache.pluginTask = this
        if (OkAd.checkAdAvailable(adPosId.posId)) {
            cache.status = CacheStatus.CacheSuccess
            return
        }
        cache.status = CacheStatus.InCache
        val ctx = context ?: AppContext.getContext()
        OkAd.startLoad(ctx, LoadEntity(adPosId.posId), object : AdBizCallback() {
            override fun onLoadSuccess() {
                cache.status = CacheStatus.CacheSuccess
            }

            override fun onLoadVideoSuccess() {
                cache.status = CacheStatus.CacheSuccess
            }

            override fun onLoadFailure(errorMsg: String?, errorCode: Int) {
                failed()
            }

            override fun onLoadVideoFailure(errorMsg: String?, errorCode: Int) {
                failed()
            }

            private fun failed() {
                // a node of the chain failed; the entry fails unless another node still loads
                if (!OkAd.checkAdAvailable(adPosId.posId)) {
                    cache.status = CacheStatus.CacheFailure
                }
            }
        })
    }

    /** Whether the position has no ad waiting any more (shown, expired or never loaded). */
    fun needsCache(): Boolean {
        val posId = adPosId?.posId ?: return true
        return !OkAd.checkAdAvailable(posId)
    }

    /** Extra report fields sent with the show (ad_ext). */
    fun setReportParams(params: Map<String, String>?) {
        reportExt = if (params == null) null else JSONObject(params).toString()
    }

    /**
     * Shows the waiting ad full screen; the entry is used up once the ad shows.
     */
    fun showRewardVideo(callback: AdBizCallback?) {
        setAdListener(callback)
        show(null)
    }

    /** The listener of the next show(). */
    fun setAdListener(listener: AdBizCallback?) {
        adListener = listener
    }

    /**
     * Shows the waiting ad with the given show parameters (or the position's own), telling the
     * listener set before.
     */
    fun show(params: ShowEntity?) {
        val callback = adListener
        val posId = adPosId?.posId
        if (posId == null) {
            callback?.onNoAdAvailable()
            return
        }
        val entity = params ?: ShowEntity(posId)
        if (entity.adResExt == null) {
            entity.adResExt = reportExt
        }
        OkAd.startShow(AppContext.getContext(), entity, object : AdBizCallback() {
            override fun onShowSuccess() {
                cache?.status = CacheStatus.CacheInvalidate
                cache?.ready = false
                callback?.onShowSuccess()
            }

            override fun onShowFailure(errorMsg: String?, errorCode: Int) {
                callback?.onShowFailure(errorMsg, errorCode)
            }

            override fun onNoAdAvailable() {
                callback?.onNoAdAvailable()
            }

            override fun onAdClicked() {
                callback?.onAdClicked()
            }

            override fun onVideoComplete() {
                callback?.onVideoComplete()
            }

            override fun onAdClose(orderId: String?, cpShow: Boolean, cpShowMsg: String?, rewardAmount: Float) {
                callback?.onAdClose(orderId, cpShow, cpShowMsg, rewardAmount)
            }
        })
    }

    /** Drops the entry's ad. */
    fun release() {
        adPosId?.let { OkAd.removeCache(it.posId) }
        cache?.status = CacheStatus.CacheInvalidate
    }

    companion object {
        /** A new task; each queued entry gets its own. */
        @JvmStatic
        fun getInstance(): AdPluginTask = AdPluginTask()
    }
}
