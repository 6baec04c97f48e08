/*
 * On cancellation, removes the given node, whatever the cause.
 */
package com.talratra.guang.adsource.mediatomsource

class RemoveOnCancelHandler(private val node: RemovableNode) : CancellationHandler() {
    override fun onCancellation(cause: Throwable?) { node.remove() }
    override fun toString(): String = "RemoveOnCancel[$node]"
}
