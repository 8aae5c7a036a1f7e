/*
 * Keeps a FIFO queue of loaded ad configurations for each ad position and drives their loading.
 * preloadAd decides whether the cached head can still be used; if not, it drops the head and
 * requests a new config. The network result comes back through AdConfigLoadCallback into
 * onLoadSuccess or onLoadFail. onLoadSuccess enqueues the result and, only when adName is empty,
 * passes the same cache object to a router, a plugin task, the VTask manager or the native task.
 * Consumers read the queues with peek or poll, and release tears everything down.
 */
package app.ad.cache

import android.content.Context
import app.share.ads.AdReportUtils
import app.ad.bean.AdConfigCache
import app.ad.bean.NativeAdCache
import app.ad.vtask.VTaskCacheManager
import app.ad.task.AdPluginTask
import app.ad.task.NativeAdTask
import base.lib.app.common.toast.ToastHelper
import app.adsdk.config.AdPosId
import app.adsdk.config.CacheStatus
import app.adsdk.router.AdRouter
import com.brinelin.clipstatusvideo.detail.network.AdConfigNetRequest
import com.xl.oversea.ad.common.util.printAd
import com.cyvolio.vc.ad.bean.OldAdvertResource
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

class AdPosCacheMgr {
    companion object {
        /**
         * Built by AdPosCacheMgrFactory, whose invoke creates a new manager; getInstance exposes
         * this same object as a static method for Java callers.
         */
        @JvmField val instance: AdPosCacheMgr = AdPosCacheMgrFactory()
        @JvmStatic fun getInstance() = instance

        /**
         * These maps live in the companion, so every AdPosCacheMgr object shares them;
         * adConfigQueues holds AdConfigCache entries per position, and videoTabQueues holds only
         * the video tab native entries.
         */
        private val adConfigQueues: ConcurrentHashMap<AdPosId, LinkedBlockingQueue<AdConfigCache>> = ConcurrentHashMap()
        private val videoTabQueues: ConcurrentHashMap<AdPosId, LinkedBlockingQueue<NativeAdCache>> = ConcurrentHashMap()
    }

    /**
     * 释放所有广告队列。
     */
    fun release() {
        ToastHelper.cancelAll()
        // Releases each queued plugin and stops each native task before the maps are cleared, so
        // nothing a cache still references keeps running after the queues are emptied.
        for (entry in adConfigQueues) {
            for (ad in entry.value) {
                ad.plugin?.release()
            }
        }
        for (entry in videoTabQueues) {
            for (ad in entry.value) {
                ad.task?.stop()
            }
        }
        adConfigQueues.clear()
        videoTabQueues.clear()
    }

    fun peekVideoTabCache(adPosId: AdPosId): NativeAdCache? {
        return videoTabQueues[adPosId]?.peek()
    }

    /**
     * 询问本地缓存队列，消费该队列中的第一条数据。
     */
    fun pollAdConfig(adPosId: AdPosId): AdConfigCache? {
        // Returns and removes the head, or null when the position has no queue or the queue is
        // empty; removeAdConfig does the same but discards the result.
        return adConfigQueues[adPosId]?.poll()
    }

    /**
     * 通过特定的广告位id，找到该缓存队列，并移除队首元素。
     */
    fun removeAdConfig(adPosId: AdPosId) {
        adConfigQueues[adPosId]?.poll()?.let { printAd(adPosId.key, "removeAdConfig success, by adPosId") }
    }

    fun removeVideoTabCache(adPosId: AdPosId) {
        videoTabQueues[adPosId]?.poll()?.let {
            printAd(adPosId.key, "removeAdConfig")
        }
    }

    fun peekAdConfig(adPosId: AdPosId): AdConfigCache? {
        return adConfigQueues[adPosId]?.peek()
    }

    /**
     * 请求广告数据。
     */
    fun requestAdConfig(adPosition: String, listener: AdConfigNetRequest.AdConfigCallback) {
        AdConfigNetRequest("").fetchAdConfig(adPosition, "0", listener)
    }

    fun onLoadFail(errorMsg: String, adPosId: AdPosId) {
        printAd(adPosId.key, "load adConfig fail, errorMsg is $errorMsg")
        // Drops the whole queue for this position, not just one entry, so earlier successful
        // caches for it are discarded too.
        adConfigQueues.remove(adPosId)
    }

    /**
     * 预加载广告。对部分广告位先检查缓存是否仍可用，并清理缓存队列，再请求广告配置。
     */
    fun preloadAd(context: Context, adPosId: AdPosId) {
        /*
        配置广告达到一定条件时，应该重新加载（配置缓存条件）。
         */
        when (adPosId) {
            // Only these positions can reuse a cached config. The head is kept when it is valid,
            // has CacheSuccess and its plugin reports needsCache as false. A null plugin does not
            // count as still cached, so loading continues.
            AdPosId.VTASK_MAGIC_PLUGIN, AdPosId.VTASK_PAGE, AdPosId.VIDEO_PAGE, AdPosId.ENJOY_STATUS,
            AdPosId.GAMBLING_SCRATCH_CARD_UNLOCK, AdPosId.GAMBLING_LOTTO_CARD_REWARD -> {
                val adConfig = peekAdConfig(adPosId)
                if (adConfig != null && adConfig.valid && adConfig.status == CacheStatus.CacheSuccess) {
                    adConfig.plugin?.let { p ->
                        if (!p.needsCache()) {
                            printAd(adPosId.key, "don't need cache again, so return it")
                            return
                        }
                    }
                }
                // Reached whenever the head cannot be reused; the stale head is polled off before
                // a fresh request is made.
                removeAdConfig(adPosId)
                if (adConfig?.status == CacheStatus.CacheFailure) {
                    printAd(adPosId.key, "cacheStatus is CacheFailure")
                    removeAdConfigEntry(adPosId, adConfig)
                }
            }
            else -> {}
        }

        /*
        合适时机的旁路处理（视频Tab）。
         */
        if (adPosId == AdPosId.VIDEO_TAB_NATIVE) {
            // The video tab keeps its own queue, so it is checked separately; unlike the positions
            // above, its stale head is not removed here.
            peekVideoTabCache(adPosId)?.let {
                if (it.valid && it.status == CacheStatus.CacheSuccess) {
                    printAd(adPosId.key, "don't need cache again, so return it")
                    return
                }
            }
        }

        printAd(adPosId.key, "👉 start load adConfig, [${adPosId.key}]")
        // 取广告位key的前三个字符作为请求参数
        val advertPosition = adPosId.key.substring(0, 3)
        // The callback carries this manager, the position and the context, so the asynchronous
        // result reaches onLoadSuccess or onLoadFail for the right queue.
        requestAdConfig(advertPosition, AdConfigLoadCallback(this, adPosId, context))
    }

    /**
     * 成功回调。
     */
    fun onLoadSuccess(adPosId: AdPosId, adRes: OldAdvertResource, context: Context) {
        // 字符串拼接，打印日志串联一个请求的广告链路
        printAd(adPosId.key, adRes.run {
            // For adId 7, adName "x" and groups "g1" and "g2", the log reads "load adConfig
            // success, adStrategyId is 7, adChain is [ x - g1 - g2 ]"; a null group appears as
            // null.
            var adChainLog = "adStrategyId is $adId, adChain is [ $adName"
            adGroups?.takeIf { !it.isEmpty() }?.forEach {
                adChainLog = "$adChainLog - ${it?.groupName}"
            }
            "load adConfig success, $adChainLog ]"
        })
        AdReportUtils.reportPageView(adRes)

        when (adPosId) {
            AdPosId.ME_PAGE_MINE -> {
                // Each branch enqueues before checking adName, so the entry stays in the queue
                // even when no routing or preloading follows.
                val adCache = enqueueAdConfig(adRes, adPosId)

                // adName 非空时不做后续缓存
                if (adRes.adName != "") {
                    return
                }
                // The router receives the queued object itself, so any change made to it is seen
                // later through peek and poll.
                AdRouter.getInstance().route(context, AdPosId.ME_PAGE_MINE, adCache)
            }

            AdPosId.ME_PAGE_VISITOR -> {
                val adCache = enqueueAdConfig(adRes, adPosId)
                // adName 非空时不做后续缓存
                if (adRes.adName != "") {
                    return
                }
                AdRouter.getInstance().route(context, AdPosId.ME_PAGE_VISITOR, adCache)
            }

            AdPosId.VTASK_MAGIC_PLUGIN -> {
                val adCache = enqueueAdConfig(adRes, adPosId)

                // adName 非空时不做后续缓存
                if (adRes.adName != "") {
                    return
                }
                AdPluginTask.getInstance().apply {
                    // Unlike the other plugin positions, this one preloads with a null context.
                    preloadCache(null, AdPosId.VTASK_MAGIC_PLUGIN, adCache)
                }
            }

            AdPosId.VTASK_PAGE -> {
                val adCache = enqueueAdConfig(adRes, adPosId)

                // adName 非空时不做后续缓存
                if (adRes.adName != "") {
                    return
                }
                VTaskCacheManager.manager().apply {
                    setup(context)
                    putCache(AdPosId.VTASK_PAGE, adCache)
                }
            }

            AdPosId.VIDEO_PAGE -> {
                val adCache = enqueueAdConfig(adRes, adPosId)

                // adName 非空时不做后续缓存
                if (adRes.adName != "") {
                    return
                }
                AdPluginTask.getInstance().apply {
                    preloadCache(context, AdPosId.VIDEO_PAGE, adCache)
                }
            }

            AdPosId.GAMBLING_FEED -> {
                val adCache = enqueueAdConfig(adRes, adPosId)

                // adName 非空时不做后续缓存
                if (adRes.adName != "") {
                    return
                }
                AdRouter.getInstance().route(context, AdPosId.GAMBLING_FEED, adCache)
            }

            AdPosId.ENJOY_STATUS -> {
                val adCache = enqueueAdConfig(adRes, adPosId)

                // adName 非空时不做后续缓存
                if (adRes.adName != "") {
                    return
                }
                AdPluginTask.getInstance().apply {
                    preloadCache(context, AdPosId.ENJOY_STATUS, adCache)
                }
            }

            // Both positions are routed as HOME_FEED_TRENDING, while the queue stays keyed by the
            // original position.
            AdPosId.HOME_DETAIL, AdPosId.HOME_FEED_TRENDING -> {
                val adCache = enqueueAdConfig(adRes, adPosId)

                // adName 非空时不做后续缓存
                if (adRes.adName != "") {
                    return
                }
                AdRouter.getInstance().route(context, AdPosId.HOME_FEED_TRENDING, adCache)
            }

            // Each detail position is routed as its list position but is still queued under its
            // own id; the topic pair below works the same way.
            AdPosId.SEARCH_PAGE, AdPosId.SEARCH_PAGE_DETAIL -> {
                val adCache = enqueueAdConfig(adRes, adPosId)

                // adName 非空时不做后续缓存
                if (adRes.adName != "") {
                    return
                }
                AdRouter.getInstance().route(context, AdPosId.SEARCH_PAGE, adCache)
            }

            AdPosId.TOPIC_PAGE, AdPosId.TOPIC_PAGE_DETAIL -> {
                val adCache = enqueueAdConfig(adRes, adPosId)

                // adName 非空时不做后续缓存
                if (adRes.adName != "") {
                    return
                }
                AdRouter.getInstance().route(context, AdPosId.TOPIC_PAGE, adCache)
            }

            AdPosId.VIDEO_TAB_NATIVE -> {
                // 从接口请求入队列
                val adCache = NativeAdCache().apply {
                    valid = true
                    adConfig = adRes
                }
                if (videoTabQueues[adPosId] == null) {
                    videoTabQueues[adPosId] = LinkedBlockingQueue<NativeAdCache>()
                }
                videoTabQueues[adPosId]?.add(adCache)

                if (adRes.adName != "" && adRes.adName != "") {
                    return
                }
                val task = NativeAdTask.getInstance()
                // The shared NativeAdTask is rebound to this cache, holding only a weak reference
                // to the context, and the cache links back to the task so release can stop it.
                task.contextRef = WeakReference<Context>(context)
                task.param = adPosId
                task.cache = adCache
                task.cache?.task = task
                task.adConfig = task.cache?.adConfig

                if(task.adConfig != null){
                    // The fetch runs only when the config's landingPage equals this position's key
                    // and the config is currently disabled; enabled is set to true before
                    // fetching.
                    if(task.adConfig?.landingPage == AdPosId.VIDEO_TAB_NATIVE.key){
                        if(task.adConfig?.enabled == false && adRes.adName == ""){
                            task.adConfig?.enabled = true
                            task.fetch(null, false)
                        } else if (task.adConfig?.enabled == false && adRes.adName == ""){
                            task.adConfig?.enabled = true
                            task.load(null, false)
                        }
                    } else {
                        printAd(task.param?.key, "unsupported ad position, please improve cache logic, from NativeAdTask2")
                    }
                }
            }

            AdPosId.GAMBLING_LOTTO_CARD_REWARD, AdPosId.GAMBLING_SCRATCH_CARD_ENTER_EXIT,
            AdPosId.GAMBLING_SCRATCH_CARD_UNLOCK, AdPosId.GAMBLING_SCRATCH_CARD_DOUBLE,
            AdPosId.RALDADOR_BIG_TURNTABLE_REWARD, AdPosId.GAMBLING_WHEEL_PRIZE_REWARD -> {
                // Each of these positions is preloaded under its own id, with the context, through
                // the same plugin task.
                val adCache = enqueueAdConfig(adRes, adPosId)
                // adName 非空时不做后续缓存
                if (adRes.adName != "" && adRes.adName != "") {
                    return
                }
                AdPluginTask.getInstance().apply {
                    preloadCache(context, adPosId, adCache)
                }
            }

            else -> {
                // Positions without a branch are only logged; nothing is enqueued, so a later peek
                // finds no entry.
                printAd(adPosId.key, "please improve cache logic, from AdPosCacheMgr")
            }
        }
    }

    /**
     * Wraps the response in a valid cache, creates the position's queue on first use and appends
     * the cache at the tail; the returned object is the one in the queue, which callers pass on.
     */
    fun enqueueAdConfig(adRes: OldAdvertResource, adPosId: AdPosId): AdConfigCache {
        // 声明缓存Bean
        val adCache = AdConfigCache()
        adCache.apply {
            valid = true
            adConfig = adRes
        }
        // 初始化缓存队列
        if (adConfigQueues[adPosId] == null) {
            adConfigQueues[adPosId] = LinkedBlockingQueue<AdConfigCache>()
        }
        // 加入缓存队列
        adConfigQueues[adPosId]?.add(adCache)
        return adCache
    }

    fun getConfigQueue(adPosId: AdPosId): LinkedBlockingQueue<AdConfigCache>? {
        // Returns the live queue, not a copy, so a caller's changes affect the cache; the result
        // is null if nothing was ever queued, or after release or onLoadFail.
        return adConfigQueues[adPosId]
    }

    /**
     * 从缓存队列中移除指定的广告配置。
     */
    fun removeAdConfigEntry(adPosId: AdPosId, adCache: AdConfigCache) {
        adConfigQueues[adPosId]?.run {
            // Removes by equality rather than from the head, and logs only when a matching entry
            // was found.
            if (remove(adCache)) {
                printAd(adPosId.key, "removeAdConfig success, by adPosId and adConfig")
            }
        }
    }

}
