/*
 * Wraps a network fetcher tied to a tab key. fetchInfo and requestReward each hand a task, built
 * with this fetcher, to the shared TaskExecutor, so the network work runs off the calling thread.
 * runOnUi lets those tasks post results back through runInUiThread, and RewardInfo turns a JSON
 * reply into plain fields.
 */
package com.brinelin.clipstatusvideo.main.video.net

import androidx.annotation.UiThread
import app.base.common.util.thread.TaskExecutor
import app.clip.status.coin.data.TaskResult
import app.video.clip.main.reward.task.FetchInfoTask
import app.video.clip.main.reward.task.RequestRewardTask
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher
import org.json.JSONObject

class VideoRewardFetcher(tabKey: String) : UiBaseNetDataFetcher(tabKey, true) {
    val logTag = "VideoRewardFetcher"
    val doUrl = "/coin_task/v1/app/45/type/47/do"
    val infoUrl = "/coin_task/v1/app/45/type/47/info"

    companion object {
        @JvmStatic
        fun runOnUi(fetcher: VideoRewardFetcher, runnable: Runnable) {
            fetcher.runInUiThread(runnable)
        }
    }

    /**
     * The defaults here stand only when the reply has no data object. fromJson always sets msg, so
     * this lateinit field is initialized after parsing.
     */
    class RewardInfo {
        var count: Int = 0
        var duration: Int = 60
        var finished: Boolean = true
        lateinit var msg: String
        var quota: Int = 0
        var zero: Int = 0

        companion object {
            @JvmStatic
            fun fromJson(jsonObject: JSONObject): RewardInfo {
                val rewardInfo = RewardInfo()
                rewardInfo.msg = jsonObject.optString("msg")
                jsonObject.optInt("ret")
                // When data is present, org.json's optInt and optBoolean give 0 and false for
                // absent keys. A missing duration then becomes 0, not 60, and finished becomes
                // false.
                val data = jsonObject.optJSONObject("data")
                if (data != null) {
                    rewardInfo.quota = data.optInt("count_quota")
                    rewardInfo.finished = data.optBoolean("is_finish")
                    rewardInfo.count = data.optInt("count")
                    rewardInfo.zero = data.optInt("zero")
                    rewardInfo.duration = data.optInt("duration")
                }
                return rewardInfo
            }
        }
    }

    fun fetchInfo() {
        TaskExecutor.executor.execute(FetchInfoTask(this))
    }

    fun requestReward(i: Int, j: Int, onRewardListener: OnRewardListener) {
        TaskExecutor.executor.execute(RequestRewardTask(this, i, j, onRewardListener))
    }

    interface OnRewardListener {
        @UiThread
        fun onReward(result: TaskResult, count: Int)
    }
}
