package com.xl.oversea.ad.common.util.thread

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names the ad pool's threads "<group>-<n>"; they are daemon threads of normal priority.
 */
class AdThreadFactory(private val groupName: String) : ThreadFactory {

    private val count = AtomicInteger(0)

    override fun newThread(r: Runnable): Thread {
        val thread = Thread(r, groupName + "-" + count.incrementAndGet())
        thread.isDaemon = true
        thread.priority = Thread.NORM_PRIORITY
        return thread
    }
}
