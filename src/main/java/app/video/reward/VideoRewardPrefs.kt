/*
 * A single holder for reward-video state. It keeps in-memory lists of browsed and watched resource
 * ids, plus interval and startPosition, which requestAdConfig fills through VideoRewardAdCallback.
 * A CoinStorage file holds the stored ints. refreshRewardState fetches reward info first and then
 * the ad config. fetchRewardVideo sends the stored browse value along with the scroll position.
 * The id lists live only in memory and start empty for each new instance.
 */
package app.video.reward

import android.text.TextUtils
import app.base.AppContext
import app.common.base.data.storage.CoinStorage
import app.adsdk.config.AdPosId
import com.brinelin.clipstatusvideo.detail.network.AdConfigNetRequest
import com.brinelin.clipstatusvideo.main.video.net.VideoRewardFetcher

/**
 * 视频激励相关
 */
class VideoRewardPrefs private constructor() {
    /**
     * SharedPreferences文件名
     */
    private val prefsName = "preference_video_reward"

    private val browseRewardKey = "key_browse_video_reward"

    private val crossDayKey = "key_cross_day"

    private val firstDayOpenKey = "key_first_day_open"

    /**
     * add does not check for duplicates, so one id can appear more than once.
     */
    private val browsedResIds = mutableListOf<String>()
    private val watchedResIds = mutableListOf<String>()

    /**
     * 获取视频之间的间隔
     */
    var interval = -1

    /**
     * 广告开始的位置
     */
    var startPosition = 0

    private val prefs = CoinStorage(AppContext.getContext(), prefsName)

    var enabled = true
        private set
    var timeoutSeconds = 60


    /**
     * 先获取激励视频，再获取激励视频广告
     */

    fun refreshRewardState() {

        // 拉取激励视频
        VideoRewardFetcher("").fetchInfo()

        // 激励视频广告起始位置
        requestAdConfig()
    }

    /**
     * 请求广告配置
     */
    fun requestAdConfig() {
        val request = AdConfigNetRequest("")
        // Asks for the VIDEO_PAGE config; the callback writes its result back into this same
        // instance.
        request.fetchAdConfig(AdPosId.VIDEO_PAGE.id, "0", VideoRewardAdCallback(this))
    }

    /**
     * 拉取现在可以激励的视频
     * @param position 当前已经滑动到的位置
     */
    fun fetchRewardVideo(position: Int, listener: VideoRewardFetcher.OnRewardListener) {
        // Reads 0 when nothing has been stored under browseRewardKey.
        val timestamp = prefs.getInt(browseRewardKey, 0)
        VideoRewardFetcher("").requestReward(timestamp, position, listener)
    }

    /**
     * 已经观看的视频
     */
    fun addBrowsedResId(resId: String) {
        // The "ad" id is never recorded, and isBrowsedResId also answers false for it.
        if (!TextUtils.equals("ad", resId)) {
            browsedResIds.add(resId)
        }
    }

    /**
     * 是否已经观看
     */
    fun isBrowsedResId(resId: String): Boolean {
        if (TextUtils.equals("ad", resId)) {
            return false
        }
        return browsedResIds.contains(resId)
    }

    /**
     * 是否已经观看完视频
     */
    fun isWatchedResId(resId: String): Boolean {
        return watchedResIds.contains(resId)
    }

    fun markStartPosition(position: Int) {
    }

    /**
     * 读取跨天次数
     */
    fun getCrossDayCount(): Int {
        // -1 means no cross-day count has been stored.
        return prefs.getInt(crossDayKey, -1)
    }

    companion object {
        @JvmStatic val instance: VideoRewardPrefs = InstanceHolder.instance


    }

    fun addWatchedResId(resId: String) {
        watchedResIds.add(resId)
    }


    private object InstanceHolder {
        val instance = VideoRewardPrefs()
    }
}
