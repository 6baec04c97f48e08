package com.talratra.guang.adsource.mediatomsource

import java.util.concurrent.Future

/**
 * Cancels the wrapped [Future] without interrupting it when invoked with a cancellation cause.
 */
class CancelFutureOnCancel(private val future: Future<*>) : CancellationHandler() {
    override fun invoke(cause: Throwable?) {
        future.cancel(false)
    }
    override fun toString(): String = "CancelFutureOnCancel[$future]"
}
