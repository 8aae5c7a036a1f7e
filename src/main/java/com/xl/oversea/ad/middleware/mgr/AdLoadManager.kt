/*
 * Keeps a queue of ad tasks for each ad position, fills it from fetched ad config and hands tasks
 * out for display. loadAd starts an asynchronous config fetch, and AdResListener passes the result
 * to loadAdByAdRes. That method builds a render or direct task and enqueues it before it starts
 * loading. showAd takes tasks from the head of the queue, drops invalidated ones and wraps the
 * caller's callback so that a shown or failed task is removed. The singleton's task map and weak
 * Context are the state that all of these paths share.
 */
package com.xl.oversea.ad.middleware.mgr

import android.content.Context
import app.base.AppContext as XLApplicationBase
import com.xl.oversea.ad.common.bean.adres.AdvertResource
import com.xl.oversea.ad.common.bean.adres.SlaveBean
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.bean.entitiy.ShowEntity
import com.xl.oversea.ad.common.callback.AdBizCallback
import com.xl.oversea.ad.common.constant.AdOriginalType
import com.xl.oversea.ad.common.internal.AdPosHelper
import com.xl.oversea.ad.common.net.AdConfigDataFetcher
import com.xl.oversea.ad.common.report.AdReport
import com.xl.oversea.ad.common.util.checkAdPvIfConfigMode
import com.xl.oversea.ad.common.util.checkIsDirectMode
import com.xl.oversea.ad.common.util.checkIsRenderMode
import com.xl.oversea.ad.common.util.getAdChannelShorthand
import com.xl.oversea.ad.common.util.getErrorCode
import com.xl.oversea.ad.common.util.printAd
import com.xl.oversea.ad.middleware.OkAd
import com.xl.oversea.ad.middleware.task.BaseAdTask
import com.xl.oversea.ad.middleware.task.DirectAdTask
import com.xl.oversea.ad.middleware.task.RenderAdTask
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

object AdLoadManager {

    /**
     * Maps each position id to a FIFO queue of tasks, and the concurrent map and blocking queue
     * let callbacks on other threads change it. Entries are created lazily in saveAdTaskToPool.
     * clearAllCache removes them all, and onFail removes one only if its queue is empty.
     */
    private val mAdTaskMap = ConcurrentHashMap<String, LinkedBlockingQueue<BaseAdTask>>()
    /**
     * Holds the last Context given to loadAd weakly, so the singleton does not keep it alive.
     * AdResListener falls back to the application context once it has been collected.
     */
    private var mWeakContext: WeakReference<Context>? = null

    /**
     * Destroys every queued task first and then drops all queues. Afterwards getAdTaskQueue
     * returns null for every position until a new load enqueues a task.
     */
    fun clearAllCache() {
        for (queue in mAdTaskMap.values) {
            queue.forEach { task ->
                task?.destroyAd()
            }
        }
        mAdTaskMap.clear()
    }

    /**
     * Returns null both for an illegal id and for a legal id with no queue yet, and callers treat
     * either case as having no ads.
     */
    fun getAdTaskQueue(adPosId: String?): LinkedBlockingQueue<BaseAdTask>? {
        if (!AdPosHelper.instance.checkIsLegal(adPosId)) {
            return null
        }
        return mAdTaskMap[adPosId]
    }

    /**
     * Returns true at the first task with status 100 that is not invalidated, and false otherwise.
     * With autoLoad and a context, each task in status 97 or 96 passed on the way starts its own
     * load, so two such tasks start two loads.
     */
    fun checkAdAvailable(context: Context? = null, adPosId: String, autoLoad: Boolean = false): Boolean {
        val queue = getAdTaskQueue(adPosId) ?: return false
        queue.forEach { task ->
            when (task.currentStatus) {
                100 -> {
                    val notInvalidated = (!task.isInvalidated)
                    if (notInvalidated) {
                        return notInvalidated
                    }
                }
                97,
                96 -> {
                    if (autoLoad && context != null) {
                        OkAd.startLoad(context, LoadEntity(adPosId))
                    }
                }
                else -> {
                    // ignore
                }
            }
        }
        return false
    }

    fun loadAd(ctx: Context, loadEntity: LoadEntity, callback: AdBizCallback?) {
        val adPosId = loadEntity.adPosId
        if (!AdPosHelper.instance.checkIsLegal(adPosId)) {
            return
        }
        printAd(adPosId, "start load ad config")
        saveContextToWeakRef(ctx)
        adPosId.substring(0, 3)
        // The outcome arrives later through AdResListener. For an illegal id this method returns
        // without telling the callback.
        fetchAdRes(loadEntity, AdResListener(loadEntity, callback))
    }

    @JvmStatic
    fun loadAdByAdRes(ctx: Context,
                      loadEntity: LoadEntity,
                      callback: AdBizCallback? = null) {
        val adRes = loadEntity.adRes
        printAd(adRes, "------------")
        if (adRes == null) {
            callback?.onLoadFailure("AD_RES_IS_NULL", getErrorCode("AD_RES_IS_NULL"))
            return
        }
        printAdResStrategyAndAdChain(adRes)
        val adPosId = adRes.pos_id
        if (!AdPosHelper.instance.checkIsLegal(adPosId)) {
            callback?.onLoadFailure("AD_POS_ID_IS_ILLEGAL", getErrorCode("AD_POS_ID_IS_ILLEGAL"))
            return
        }
        // The task type follows the adShowMode string, and any other value fails with
        // SHOW_MODE_ILLEGAL before anything is enqueued.
        val task = when (loadEntity.adShowMode) {
            "the-render-mode" ->  RenderAdTask.newInstance()
            "the-direct-mode" ->  DirectAdTask.newInstance()
            else -> null
        }
        if (task == null) {
            callback?.onLoadFailure("SHOW_MODE_ILLEGAL", getErrorCode("SHOW_MODE_ILLEGAL"))
            return
        }
        // A page view is reported here only when checkAdPvIfConfigMode is true, while onFail
        // reports a no-page-view instead.
        if (checkAdPvIfConfigMode()) {
            AdReport.reportPageView(adRes)
        }
        // 先保存到缓存池，这样回调时，通过getAdTaskQueue能查看处于加载中的缓存
        saveAdTaskToPool(adRes.pos_id, task)
        // The listener is attached before startLoadAd, so load results can reach the caller's
        // callback.
        task.updateBizListener(callback)
        task.startLoadAd(ctx, loadEntity)
    }

    @JvmStatic
    fun peekAdTask(adPosId: String?): BaseAdTask? {
        if (!AdPosHelper.instance.checkIsLegal(adPosId)) {
            return null
        }
        val queue = mAdTaskMap[adPosId]
        if (queue != null && queue.size > 0) {
            return queue.peek()
        }
        return null
    }

    fun pollAdTask(adPosId: String?): BaseAdTask? {
        if (!AdPosHelper.instance.checkIsLegal(adPosId)) {
            return null
        }
        val queue = mAdTaskMap[adPosId]
        if (queue != null && queue.size > 0) {
            return queue.poll()
        }
        return null
    }

    /**
     * The loop runs as many times as the queue held at the start and always peeks the head. Each
     * invalidated task is removed so the next pass sees the one behind it. The last pass uses its
     * task even if invalidated: with size 3 and the first two invalidated, both are removed and
     * the third is shown.
     */
    fun showAd(ctx: Context,
               showEntity: ShowEntity,
               callback: AdBizCallback?): BaseAdTask? {
        val adPosId = showEntity.adPosId
        val adCache = getAdTaskQueue(adPosId)
        val size = adCache?.size ?: 0
        printAd(adPosId, "------------")
        printAd(adPosId, "adTaskQueue size is [$size]")
        if (size == 0) {
            callback?.onShowFailure("NO_AVAILABLE_AD", getErrorCode("NO_AVAILABLE_AD"))
            return null
        }
        for (i in 0 until size) {
            printAd(adPosId, "loop index is [$i]")
            val task = adCache?.peek()
            // A null head means the queue shrank during the loop, and removing null matches
            // nothing.
            if (task == null) {
                printAd(adPosId, "no adTask available, from XlAd show")
                removeAdTask(adPosId, task)
                continue
            }
            if (i == size - 1 || !task.isInvalidated) {
                // Forwards every event to the caller, but removes the task when it reports a show
                // result so it is not handed out again.
                task.updateBizListener(object : AdBizCallback() {
                    override fun onAdClicked() {
                        callback?.onAdClicked()
                    }

                    override fun onAdClose(type: String?, successful: Boolean, message: String?, timeSeconds: Float) {
                        callback?.onAdClose(type, successful, message, timeSeconds)
                    }

                    override fun onContentShowFailure(advertResource: AdvertResource?, slaveBean: SlaveBean?, errorMsg: String?) {
                        callback?.onContentShowFailure(advertResource, slaveBean, errorMsg)
                    }

                    override fun onEnterFullscreen() {
                        callback?.onEnterFullscreen()
                    }

                    override fun onExitFullscreen() {
                        callback?.onExitFullscreen()
                    }

                    override fun onShowFailure(errorMsg: String?, errCode: Int) {
                        // Removes exactly this task by equality, wherever it sits in the queue.
                        removeAdTask(adPosId, task)
                        callback?.onShowFailure(errorMsg, errCode)
                    }

                    override fun onShowSuccess() {
                        // Polls the head of the queue, which is this task only if it is still at
                        // the front.
                        removeAdTask(adPosId)
                        callback?.onShowSuccess()
                    }

                    override fun onVideoComplete() {
                        callback?.onVideoComplete()
                    }

                    override fun openBrowser(advertResource: AdvertResource?, slaveBean: SlaveBean?) {
                        callback?.openBrowser(advertResource, slaveBean)
                    }

                })
                task.updateAdResExt(showEntity.adResExt)
                // The mode is chosen from adPosId, not from the task's class. Render mode needs
                // both a root view and a layout map, or it fails and returns null. In the
                // illegal-mode branch the task is still returned.
                when {
                    checkIsRenderMode(adPosId) -> {
                        val rootView = showEntity.adRootContainerView
                        if (rootView == null) {
                            callback?.onShowFailure("ROOT_CONTAINER_VIEW_IS_NULL", getErrorCode("ROOT_CONTAINER_VIEW_IS_NULL"))
                            return null
                        }
                        val layoutMap = showEntity.layoutResMap
                        if (layoutMap == null) {
                            callback?.onShowFailure("LAYOUT_RES_MAP_IS_NULL", getErrorCode("LAYOUT_RES_MAP_IS_NULL"))
                            return null
                        }
                        task.startShowAd(ctx, rootView, layoutMap)
                    }
                    checkIsDirectMode(adPosId) -> {
                        task.startShowAd(ctx)
                    }
                    else -> {
                        callback?.onShowFailure("SHOW_MODE_ILLEGAL", getErrorCode("SHOW_MODE_ILLEGAL"))
                    }
                }
                // The returned task stays queued, and it leaves the queue only through the
                // wrapper's show callbacks.
                return task
            }
            removeAdTask(adPosId, task)
            printAd(adPosId, "adTask is invalidated, continue next node")
        }
        callback?.onShowFailure("NO_AVAILABLE_AD", getErrorCode("NO_AVAILABLE_AD"))
        return null
    }

    @JvmStatic
    fun removeCache(adPosId: String?) {
        removeAdTask(adPosId)
    }

    /**
     * Does nothing when the position has no queue or the task is not in it.
     */
    fun removeAdTask(adPosId: String?, task: BaseAdTask?) {
        val queue = mAdTaskMap[adPosId]
        if (queue?.remove(task) == true) {
            printAd(adPosId, "remove success by adCache")
        }
    }

    fun removeAdTask(adPosId: String?) {
        if (pollAdTask(adPosId) != null) {
            printAd(adPosId, "remove success by adPosId")
        }
    }

    /**
     * Creates the queue on a position's first task and appends at the tail, so showAd reaches
     * older tasks first.
     */
    private fun saveAdTaskToPool(adPosId: String, task: BaseAdTask) {
        // 生产者生产数据
        if (mAdTaskMap[adPosId] == null) {
            mAdTaskMap[adPosId] = LinkedBlockingQueue()
        }
        // 添加到阻塞队列
        mAdTaskMap[adPosId]!!.add(task)
    }

    private fun saveContextToWeakRef(context: Context) {
        mWeakContext?.clear()
        mWeakContext = null
        mWeakContext = WeakReference(context)
    }

    /**
     * Logs for example "load ad config success, strategy is [id], adChain is [A_b - C_d]", listing
     * the main channel and type first and then each slave in order.
     */
    private fun printAdResStrategyAndAdChain(resource: AdvertResource) {
        val sb = StringBuilder()
        sb.append("strategy is [").append(resource.advert_id).append("], ")
        sb.append("adChain is [").append(getAdChannelShorthand(resource.channel)).append("_").append(AdOriginalType.ALIAS_MAP[resource.ad_type])
        resource.slaves?.forEach {
            sb.append(" - ").append(getAdChannelShorthand(it.channel)).append("_").append(AdOriginalType.ALIAS_MAP[it.ad_type])
        }
        sb.append("]").insert(0, "load ad config success, ")
        printAd(resource.pos_id, sb.toString())
    }

    private fun fetchAdRes(loadEntity: LoadEntity, listener: AdConfigDataFetcher.ResponseListener) =
            AdConfigDataFetcher(loadEntity.adPosId).fetchAdConfig(loadEntity, listener)

    class AdResListener(private val loadEntity: LoadEntity,
                        private val adBizCallback: AdBizCallback?) : AdConfigDataFetcher.ResponseListener {

        // The callback is held through a SoftReference, but both uses fall back to the
        // adBizCallback field, which this listener also holds.
        private val weakBizCallback = SoftReference<AdBizCallback?>(adBizCallback)

        override fun onSuccess(adRes: AdvertResource) {
            // The Context comes from loadAd's weak reference, or from the application context,
            // which is then stored for later listeners.
            var ctx = (mWeakContext?.get()) ?: null
            if (ctx == null) {
                val appCtx = XLApplicationBase.getApplicationContext()
                saveContextToWeakRef(appCtx)
                ctx = appCtx
            }
            val cb = weakBizCallback.get()
            // The callback receives the fetched resource before the task load begins.
            cb?.updateAdRes(adRes)
            if (ctx == null) {
                return
            }
            // The resource is stored on the entity because loadAdByAdRes reads it from there and
            // fails with AD_RES_IS_NULL without it.
            loadEntity.adRes = adRes
            loadAdByAdRes(ctx, loadEntity, weakBizCallback.get() ?: adBizCallback)
        }

        override fun onFail(errorCode: Int, errorMsg: String) {
            val adPosId = loadEntity.adPosId
            printAd(adPosId, "load ad config fail, errorMsg is [$errorMsg]")
            // Drops the queue for this position only when it holds no tasks.
            if (mAdTaskMap[adPosId]?.isEmpty() == true) {
                mAdTaskMap.remove(adPosId)
            }
            val resource = AdvertResource()
            resource.pos_id = adPosId
            try {
                // The style is read from the characters after the first three of the position id,
                // so "abc12" gives 12. A non-numeric suffix leaves style unset, but the failure is
                // still reported.
                val style = adPosId.substring(3).toInt()
                resource.style = style
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            // The Int error code is widened to the Long field, and the same code and message go to
            // the caller below.
            resource.cusErrorCode = errorCode.toLong()
            resource.cusErrorMsg = errorMsg
            AdReport.reportNoPageView(resource)
            val cb = weakBizCallback.get() ?: adBizCallback
            cb?.onLoadFailure(errorMsg, errorCode)
        }

    }
}
