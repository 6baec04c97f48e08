/*
 * A pending send that carries a handler for undelivered elements. When the parent's
 * trySendOrUndeliver succeeds, the handler, the element and the waiter's context are passed to
 * OnUndeliveredElementKt.b.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlin.jvm.JvmField
import kotlinx.coroutines.internal.OnUndeliveredElementKt

internal class UndeliveredPollResult<E>(
    pollResult: E,
    cont: CancellableWaiter<Unit>,
    @JvmField val onUndeliveredElement: (E) -> Unit
) : PendingSend<E>(pollResult, cont) {

    override fun trySendOrUndeliver(): Boolean {
        if (super.trySendOrUndeliver()) {
            // 父类处理成功后，调用未送达元素的处理程序
            callOnUndelivered()
            return true
        }
        // If the parent fails, the handler is not called.
        return false
    }

    override fun callOnUndelivered() {
        OnUndeliveredElementKt.b(onUndeliveredElement, pollResult, cont.context)
    }
}
