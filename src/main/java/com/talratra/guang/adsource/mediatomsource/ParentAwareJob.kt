/*
 * A completable job whose u0() answer is computed once, at construction, by walking its ancestors
 * and returning true if any ancestor's own u0() is true. B0 receives the parent in init before
 * that walk. complete and completeExceptionally both delegate to J0, the latter wrapping the
 * exception in HandledException first.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.coroutines.JobSupport

internal open class ParentAwareJob(
    parent: Job?
) : JobSupport(true), CompletableJob {

    init {
        // Attach to the parent job
        B0(parent)
    }
    /**
     * Declared after the init block, so B0(parent) runs before computeSupervisor reads x0().
     */
    private val supervisor = computeSupervisor()

    // Walks up the chain of parent jobs until one of them reports u0()
    private fun computeSupervisor(): Boolean {
        val parent = x0()
        if (parent is ChildHandleNode) {
            // The walk returns false at the first link that is not a ChildHandleNode or has a null
            // job.
            var current = parent.job as JobSupport? ?: return false
            while (true) {
                if (current.u0()) return true
                val parent = current.x0()
                current = (parent as? ChildHandleNode)?.job as JobSupport? ?: return false
            }
        }
        return false
    }

    override fun u0(): Boolean = supervisor
    override fun v0(): Boolean = true
    override fun completeExceptionally(exception: Throwable): Boolean = J0(HandledException(exception))
    override fun complete(): Boolean = J0(Unit)
}
