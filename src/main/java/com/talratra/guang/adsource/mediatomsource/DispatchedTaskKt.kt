@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.talratra.guang.adsource.mediatomsource

import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

@Suppress("INVISIBLE_MEMBER")
internal fun <T> DispatchedTask<T>.dispatchResume(mode: Int) {
    if (assertionsEnabled && mode == MODE_UNSET) throw AssertionError() // invalid mode value for this method
    val delegate = this.delegate
    val undispatched = mode == MODE_UNDISPATCHED
    if (!undispatched && delegate is DispatchedContinuation<*> && mode.isCancellableMode == resumeMode.isCancellableMode) {
        // dispatch directly using this instance's Runnable implementation
        val dispatcher = delegate.dispatcher
        val context = delegate.context
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, this)
        } else {
            executeInEventLoop()
        }
    } else {
        // not a DispatchedContinuation, cancellable modes differ, or undispatched mode was requested
        resumeDelegate(delegate, undispatched)
    }
}

public fun <T> DispatchedTask<T>.resumeDelegate(
    delegate: Continuation2<T?>,
    undispatched: Boolean
) {
    val state = takeState()
    val exception = getExceptionalResult(state)
    val result = if (exception != null)
        Result.failure(exception)
    else
        Result.success(getSuccessfulResult(state))
    if (undispatched) {
        val dc = delegate as DispatchedContinuation<T>
        val context = dc.context
        val oldValue = updateThreadContext(context, dc.countOrElement)
        try {
            dc.continuation.resumeWith(result)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } else {
        // resume directly without going through coroutine context, etc.
        delegate.resumeWith(result)
    }
}

private fun <T> DispatchedTask<T>.executeInEventLoop() {
    @Suppress("INVISIBLE_MEMBER") val eventLoop = ThreadLocalEventLoop2.eventLoop2
    if (eventLoop.isUnconfinedLoopActive2) {
        // Unconfined loop is active -- dispatch continuation to it for execution
        eventLoop.dispatchUnconfined(this)
    } else {
        // Was not active -- run event loop until all unconfined tasks are executed
        runUnconfinedEventLoop(eventLoop) {
            resumeDelegate(delegate, true)
        }
    }
}

internal inline fun DispatchedTask<*>.runUnconfinedEventLoop(
    eventLoop: EventLoop2,
    block: () -> Unit
) {
    eventLoop.incrementUseCount2(unconfined = true)
    try {
        block()
        while (true) {
            if (!eventLoop.processUnconfinedEvent2()) break
        }
    } catch (e: Throwable) {
        /*
         * Report it as a fatal exception.
         */
        handleFatalException(e, null)
    } finally {
        eventLoop.decrementUseCount2(unconfined = true)
    }
}

/**
 * Resume mode that is not cancellable.
 */
@PublishedApi
internal const val MODE_ATOMIC = 0

/**
 * Cancellable resume mode.
 */
@PublishedApi
internal const val MODE_CANCELLABLE = 1

/**
 * Resume mode that is both cancellable and reusable.
 */
@PublishedApi
internal const val MODE_DIRECT = 2

/**
 * Resume mode that resumes the delegate without going through the dispatcher.
 */
@PublishedApi
internal const val MODE_UNDISPATCHED = 4

/**
 * Invalid mode value; must not be passed to [dispatchResume].
 */
@PublishedApi
internal const val MODE_UNSET = -1
@PublishedApi
internal fun internalMarker() {

}

internal val Int.isCancellableMode get() = this == MODE_CANCELLABLE || this == MODE_DIRECT

public val Int.isReusableMode get() = this == MODE_DIRECT
public fun <T> resumeWithException(continuation: Continuation2<T>, exception: Throwable) {
    val exceptionToResume = if (recoverStackTraces && continuation is CoroutineStackFrame) {
        recoverStackTrace(exception, continuation)
    } else {
        exception
    }
    continuation.resumeWith(Result.failure(exceptionToResume))
}
