/*
 * Groups thread lifecycle, parking and unparking, runnable wrapping and clock reads into one
 * interface for implementers to supply.
 */
package com.talratra.guang.adsource.mediatomsource

/**
 * 线程调度与时间相关操作的抽象
 */
interface ThreadPlatform {
    fun start()

    fun unpark(thread: Thread)

    fun park(blocker: Any, nanos: Long)

    fun currentTimeMillis(): Long

    fun wrapRunnable(block: Runnable): Runnable

    fun stop()

    fun reset()

    fun flush()

    fun nanoTime(): Long
}
