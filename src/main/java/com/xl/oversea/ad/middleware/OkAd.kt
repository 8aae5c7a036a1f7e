package com.xl.oversea.ad.middleware

import android.content.Context
import com.xl.oversea.ad.common.bean.entitiy.LoadEntity
import com.xl.oversea.ad.common.bean.entitiy.ShowEntity
import com.xl.oversea.ad.common.callback.AdBizCallback
import com.xl.oversea.ad.common.internal.AdSdkHelper
import com.xl.oversea.ad.common.util.checkIsDirectMode
import com.xl.oversea.ad.common.util.checkIsRenderMode
import com.xl.oversea.ad.common.util.getErrorCode
import com.xl.oversea.ad.common.util.printAd
import com.xl.oversea.ad.middleware.mgr.AdLoadManager
import com.xl.oversea.ad.middleware.task.BaseAdTask

/**
 * Ad Middleware
 */
object OkAd {

	const val unsupportedAdShowModeMsg = "unsupported ad show mode, so break"
	const val maximumNumOfCacheMsg = "maximum number of caches reached, so break"
	const val adPosIsEmptyMsg = "adPosId is empty, so break"

	/**
	 * whether an ad is available
	 * @param adPosId The ad position id
	 * @return true for an ad is available, false for an ad is not available
	 */
	@JvmStatic
	fun checkAdAvailable(adPosId: String?): Boolean {
		// A null or empty id never reaches AdLoadManager and counts as unavailable.
		return if (adPosId.isNullOrEmpty()) false else AdLoadManager.checkAdAvailable(adPosId = adPosId)
	}

	/**
	 * remove the cached ad tasks of an ad position
	 * @param adPosId The ad position id
	 */
	@JvmStatic
	fun removeCache(adPosId: String) {
		AdLoadManager.removeAdTask(adPosId)
	}

	/**
	 * start load an ad
	 * @param ctx for context
	 * @param loadEntity an entity for loading ad
	 * @param callback an ad callback for developer
	 */
	@JvmStatic
	fun startLoad(ctx: Context, loadEntity: LoadEntity, callback: AdBizCallback? = null) {
		// Step 1 : check AdPosId is empty or not
		val adPosId = loadEntity.adPosId
		if (adPosId.isEmpty()) {
			adPosId.printAd(adPosIsEmptyMsg)
			callback?.onLoadFailure("AD_POS_ID_IS_NULL", "AD_POS_ID_IS_NULL".getErrorCode())
			return
		}
		// Step 2 : check ShowModeParser is null or not
		val showModeParser = parseShowMode(adPosId)
		if (showModeParser.isNullOrEmpty()) {
			adPosId.printAd(unsupportedAdShowModeMsg)
			callback?.onLoadFailure("SHOW_MODE_ILLEGAL", "SHOW_MODE_ILLEGAL".getErrorCode())
			return
		}
		// The parsed mode is written into loadEntity before AdLoadManager receives it.
		loadEntity.adShowMode = showModeParser
		// Step 3 : check LoadMode
		if (loadEntity.isRealtimeLoad) {
			// Realtime loads skip the cached queue and its size limit.
			AdLoadManager.loadAd(ctx, loadEntity, callback)
		} else {
			val adTaskQueue = AdLoadManager.getAdTaskQueue(adPosId)
			// There are no tasks in the queue, so load directly
			if (adTaskQueue == null || adTaskQueue.size == 0) {
				AdLoadManager.loadAd(ctx, loadEntity, callback)
				return
			}
			// Remove tasks in status 96 or 97, and invalidated tasks in status 100
			for (baseAdTask in adTaskQueue) {
				val currentStatus = baseAdTask.currentStatus
				when {
					currentStatus == 96
							|| currentStatus == 97 -> {
						AdLoadManager.removeAdTask(adPosId, baseAdTask)
					}
					// Tasks in status 100 stay unless invalidated. Tasks in any other status are
					// kept.
					currentStatus == 100 -> {
						if (baseAdTask.isInvalidated) {
							AdLoadManager.removeAdTask(adPosId, baseAdTask)
						}
					}
				}
			}
			// Recalculate the size of the queue
			val size = adTaskQueue.size
			// Load only while below the maximum cache count of this position (default 1)
			val maximumCacheMap = AdSdkHelper.maximumCacheMap
			var maxValue = 1
			if (maximumCacheMap != null) {
				// A position missing from the map, or a null map, falls back to a limit of 1.
				val i = maximumCacheMap[loadEntity.adPosId]
				maxValue = i ?: 1
			}
			// Example: with a limit of 2 and two queued tasks, one of them in status 96, the size
			// after pruning is 1, so a new load starts.
			if (size >= maxValue) {
				// At the limit nothing loads and the callback is never invoked.
				adPosId.printAd(maximumNumOfCacheMsg)
			} else {
				AdLoadManager.loadAd(ctx, loadEntity, callback)
			}
		}
	}

	/**
	 * start show an ad
	 * @param ctx for context
	 * @param showEntity an entity for showing ad
	 * @param callback an ad callback for developer
	 * @return null or valid reference of BaseAdTask
	 */
	@JvmStatic
	fun startShow(ctx: Context, showEntity: ShowEntity, callback: AdBizCallback? = null): BaseAdTask? {
		// Step 1 : check AdPosId is empty or not
		val adPosId = showEntity.adPosId
		if (adPosId.isEmpty()) {
			adPosId.printAd(adPosIsEmptyMsg)
			callback?.onShowFailure("AD_POS_ID_IS_NULL", "AD_POS_ID_IS_NULL".getErrorCode())
			return null
		}
		// Step 2 : check ShowModeParser is null or not
		val showModeParser = parseShowMode(adPosId)
		if (showModeParser.isNullOrEmpty()) {
			adPosId.printAd(unsupportedAdShowModeMsg)
			callback?.onShowFailure("SHOW_MODE_ILLEGAL", "SHOW_MODE_ILLEGAL".getErrorCode())
			return null
		}
		// Step 3 : check AdAvailable is true or false
		if (!checkAdAvailable(adPosId)) {
			callback?.onNoAdAvailable()
			return null
		}
		// Step 4 : Ad available
		return AdLoadManager.showAd(ctx, showEntity, callback)
	}

	/**
	 * parse ad show mode
	 * @param adPosId The ad position id
	 * @return show mode or null
	 */
	private fun parseShowMode(adPosId: String): String? {
		return when {
			// Direct mode is tested first, so an id matching both checks resolves to direct mode.
			adPosId.checkIsDirectMode() -> {
				"the-direct-mode"
			}
			adPosId.checkIsRenderMode() -> {
				"the-render-mode"
			}
			else -> {
				null
			}
		}
	}
}
