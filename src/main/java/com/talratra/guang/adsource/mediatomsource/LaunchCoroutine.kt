/*
 * Builds the block as a continuation whose receiver and completion are this scope. Nothing runs
 * until onStart starts it cancellably.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

/** 惰性启动的协程：block 在 onStart 时才开始执行。 */
internal class LaunchCoroutine(parentContext: CoroutineContext, block: suspend CoroutineScope.() -> Unit) :
    ExceptionJobScope(parentContext, false) {
    private val continuation = block.createCoroutineUnintercepted(this, this)
    override fun onStart() {
        continuation.startCancellable(this)
    }
}
