/*
 * A job state with no nodes. next always returns null, and isActive returns the flag given at
 * construction.
 */
package com.talratra.guang.adsource.mediatomsource

internal class EmptyState(private val active: Boolean) : JobState {

    override val isActive: Boolean
        get() = active

    override fun next(): JobNode? {
        return null
    }

    override fun toString(): String {
        return "Empty{" + (if (active) "Active" else "New") + '}'
    }
}
