/*
 * Copies the video-page ad config into VideoRewardPrefs: skipDelay becomes interval and
 * animationType + 1 becomes startPosition. A failure only logs.
 */
package app.video.reward

import com.brinelin.clipstatusvideo.detail.network.AdConfigNetRequest
import com.cyvolio.common.base.XLLog
import com.cyvolio.vc.ad.bean.OldAdvertResource

class VideoRewardAdCallback(private val rewardOwner: VideoRewardPrefs) : AdConfigNetRequest.AdConfigCallback {
    /**
     * 访问成功
     */
    override fun onSuccess(resource: OldAdvertResource?) {
        // A null resource or displayConfig makes the !! throw NullPointerException before anything
        // is written.
        val config = resource!!.displayConfig!!
        rewardOwner.interval = config.skipDelay
        XLLog.d("VideoReward", "interval = " + rewardOwner.interval)

        //首次打开激励广告在广告第几个
        rewardOwner.startPosition = config.animationType + 1
        XLLog.d("VideoReward", "position = " + rewardOwner.startPosition)
        XLLog.d("VideoReward", "启动时候，获取激励视频广告起始位置：" + config.animationType)
        XLLog.d("VideoReward", "启动时候，获取激励视频广告间隔：" + config.skipDelay)
    }

    /**
     * 访问失败
     */
    override fun onFailure(reason: String?) {
        // The prefs keep their earlier interval and startPosition, which are -1 and 0 if no
        // success has arrived.
        XLLog.d("VideoReward", "启动时候，获取激励视频广告位置失败！！")
    }
}
