/*
 * Wraps a continuation as a ScopedCoroutine and overrides childCancelled so it returns false for
 * every cause.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlin.coroutines.CoroutineContext

class CancellableContinuation3<T>(context: CoroutineContext, uCont: Continuation2<T>) :
    ScopedCoroutine<T>(context, uCont) {

    override fun childCancelled(cause: Throwable): Boolean {
        return false
    }

}
