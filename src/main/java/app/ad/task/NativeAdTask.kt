package app.ad.task

import android.content.Context
import app.ad.bean.NativeAdCache
import app.adsdk.config.AdPosId
import app.adsdk.config.CacheStatus
import app.base.AppContext
import com.cyvolio.vc.ad.bean.OldAdvertResource
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.callback.AdBizCallback
import com.xl.oversea.ad.middleware.OkAd
import java.lang.ref.WeakReference

/**
 * Loads the video tab's native ad into the ad middleware for its cache entry (NativeAdCache) and
 * keeps the entry's status.
 */
class NativeAdTask private constructor() {

    var contextRef: WeakReference<Context>? = null
    var param: AdPosId? = null
    var cache: NativeAdCache? = null
    var adConfig: OldAdvertResource? = null

    /**
     * Requests the position's ad (in realtime: past the position's cache limit).
     */
    fun fetch(callback: AdBizCallback?, isRealtimeLoad: Boolean) {
        val posId = param?.posId ?: return
        val entry = cache
        entry?.status = CacheStatus.InCache
        val ctx = contextRef?.get() ?: AppContext.getContext()
        val loadEntity = LoadEntity(posId)
        loadEntity.isRealtimeLoad = isRealtimeLoad
        OkAd.startLoad(ctx, loadEntity, object : AdBizCallback() {
            override fun onLoadSuccess() {
                entry?.status = CacheStatus.CacheSuccess
                callback?.onLoadSuccess()
            }

            override fun onLoadFailure(errorMsg: String?, errorCode: Int) {
                if (!OkAd.checkAdAvailable(posId)) {
                    entry?.status = CacheStatus.CacheFailure
                }
                callback?.onLoadFailure(errorMsg, errorCode)
            }
        })
    }

    /**
     * Like fetch, unless an ad of the position is already waiting: then the entry counts as
     * loaded at once.
     */
    fun load(callback: AdBizCallback?, isRealtimeLoad: Boolean) {
        val posId = param?.posId ?: return
        if (OkAd.checkAdAvailable(posId)) {
            cache?.status = CacheStatus.CacheSuccess
            callback?.onLoadSuccess()
            return
        }
        fetch(callback, isRealtimeLoad)
    }

    /** Drops the entry and the ad waiting for it. */
    fun stop() {
        param?.let { OkAd.removeCache(it.posId) }
        cache?.valid = false
        cache?.status = CacheStatus.CacheInvalidate
    }

    companion object {
        @JvmStatic
        fun getInstance(): NativeAdTask = NativeAdTask()
    }
}
