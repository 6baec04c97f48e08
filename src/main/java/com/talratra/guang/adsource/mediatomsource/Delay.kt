/*
 * Calling delay with a zero or negative time returns at once; otherwise it suspends and passes the
 * continuation to scheduleResumeAfterDelay, which implementers must resume after the wait, while
 * invokeOnTimeout defaults to DefaultDelay.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.InternalCoroutinesApi

@InternalCoroutinesApi
interface Delay {
    suspend fun delay(time: Long) {
        if (time <= 0) {
            return
        }
        return suspendCancellableCoroutine<Unit> { continuation ->
            scheduleResumeAfterDelay(time, continuation)
        }
    }

    fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>)

    fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): Disposable =
        DefaultDelay.invokeOnTimeout(timeMillis, block, context)
}
