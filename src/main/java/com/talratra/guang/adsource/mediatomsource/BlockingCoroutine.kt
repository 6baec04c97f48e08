/*
 * Runs a coroutine to completion on the calling thread. joinBlocking drains the optional event
 * loop and parks between events, and afterCompletion unparks that thread when the coroutine
 * finishes elsewhere. The result comes from the final state, and an exceptional cause is rethrown.
 */
package com.talratra.guang.adsource.mediatomsource

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext

/**
 * Scoped coroutine that is completing in the "current" thread using the event-loop dispatch.
 */
internal class BlockingCoroutine<T>(
    parentContext: CoroutineContext,
    private val blockedThread: Thread,
    private val eventLoop: EventLoop?
) : AbstractCoroutine<T>(parentContext, true) {

    override val isScopedCoroutine: Boolean get() = true

    /**
     * Unparks only when completion runs on another thread; on the blocked thread itself, the loop
     * sees isCompleted on its next pass.
     */
    override fun afterCompletion(state: Any?) {
        // wake up blocked thread
        if (Thread.currentThread() != blockedThread)
            LockSupport.unpark(blockedThread)
    }

    @Suppress("UNCHECKED_CAST")
    fun joinBlocking(): T {
        threadPlatform()?.flush()
        try {
            // The use count is raised for the whole wait and lowered in the finally block, so it
            // stays balanced even when interruption or an exception ends the loop.
            eventLoop?.incrementUseCount()
            try {
                while (true) {
                    // Check if current thread was interrupted.
                    if (Thread.interrupted()) {
                        val exception = InterruptedException()
                        cancelCoroutine(exception)
                        throw exception
                    }
                    // check if completed before parking
                    val parkNanos = eventLoop?.processNextEvent() ?: Long.MAX_VALUE

                    // Checked after processing an event, so a completion triggered by that event
                    // exits without parking; with no event loop, parkNanos is Long.MAX_VALUE and
                    // the thread waits for an unpark or interrupt.
                    if (isCompleted) break

                    val platform = threadPlatform()
                    if (platform != null) {
                        platform.park(this, parkNanos)
                    } else {
                        LockSupport.parkNanos(this, parkNanos)
                    }
                }
            } finally {
                eventLoop?.decrementUseCount()
            }
        } finally {
            threadPlatform()?.stop()
        }

        // now return result
        val state = this.state.unwrap()
        (state as? CompletedExceptionally)?.let { throw it.cause }
        // Reached only on normal completion, because an exceptional state threw its cause just
        // above.
        return state as T
    }
}
