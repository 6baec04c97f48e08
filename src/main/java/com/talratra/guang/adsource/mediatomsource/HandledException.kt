/*
 * Wraps a Throwable with a handled flag that threads claim through an atomic compare-and-set, so
 * at most one caller wins.
 */
package com.talratra.guang.adsource.mediatomsource

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

open class HandledException(
    @JvmField
    val cause: Throwable,
    handled: Boolean = false
) {
    @Volatile
    private var _handled = if (handled) 1 else 0

    val isHandled: Boolean get() = _handled != 0

    /**
     * Returns true only for the caller that moves the flag from 0 to 1, and false once it is
     * handled, including when it was built with handled = true.
     */
    fun tryMarkHandled(): Boolean = handledUpdater.compareAndSet(this, 0, 1)

    override fun toString(): String = DebugStrings.classSimpleName(this) + "[" + cause + "]"

    private companion object {
        /**
         * The updater finds _handled by name, so that field must stay a volatile Int under that
         * exact name.
         */
        val handledUpdater: AtomicIntegerFieldUpdater<HandledException> = AtomicIntegerFieldUpdater.newUpdater(
            HandledException::class.java, "_handled"
        )
    }
}
