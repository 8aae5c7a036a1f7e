/*
 * Sends a card unlock request off the calling thread: unlock returns without doing anything if
 * card, type or num is null; otherwise it hands an UnlockCardTask, built from this fetcher and
 * those three values, to the shared TaskExecutor.
 */
package com.brinelin.clipstatusvideo.main.gambling.net.resource

import app.base.common.util.thread.TaskExecutor
import app.clip.core.main.gambling.net.task.UnlockCardTask
import com.brinelin.clipstatusvideo.resource.net.UiBaseNetDataFetcher

class GamblingCardUnlockFetcher(tag: String) : UiBaseNetDataFetcher(tag, true) {
    private var tag2 = "GamblingCardUnlockFetcher"

    val unlockPath = "/coin_task/v1/app/45/card/unlock"

    fun unlock(card: Int?, type:Int?, num:Int?) {
        if (card== null || type == null || num == null) {
            return
        }
        TaskExecutor.EXECUTOR.execute(UnlockCardTask(this, card, type, num))
    }
}
