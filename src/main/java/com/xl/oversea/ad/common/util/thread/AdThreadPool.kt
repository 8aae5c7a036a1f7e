/*
 * Runs ad work on a shared bounded pool of at most eight threads made by AdThreadFactory.
 */
package com.xl.oversea.ad.common.util.thread

import com.xl.oversea.ad.common.util.printAd
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class AdThreadPool {
    companion object {
        /**
         * With no core threads, tasks queue first, and extra threads start only once the queue is
         * full. At most 8 tasks run and 8 wait, so a 17th arrives at the handler, which only logs
         * it, and that task never runs.
         */
        private var executor: ThreadPoolExecutor = ThreadPoolExecutor(
            0,
            8,
            60,
            TimeUnit.SECONDS,
            LinkedBlockingQueue<Runnable>(8),
            AdThreadFactory("AdGroup"),
            object : RejectedExecutionHandler {
                override fun rejectedExecution(r: Runnable, executor: ThreadPoolExecutor) {
                    printAd("Task $r, rejected from $executor")
                }
            })

        fun execute(command: Runnable) {
            executor.execute(command)
        }
    }
}
