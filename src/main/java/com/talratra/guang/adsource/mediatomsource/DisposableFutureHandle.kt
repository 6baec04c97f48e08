/*
 * Wraps a Future as a Disposable, so disposing it cancels the task without interrupting it if it
 * is already running.
 */
package com.talratra.guang.adsource.mediatomsource

import java.util.concurrent.Future

class DisposableFutureHandle(private val future: Future<*>) : Disposable {
    override fun dispose() {
        future.cancel(false)
    }

    override fun toString(): String {
        return "DisposableFutureHandle[$future]"
    }
}
