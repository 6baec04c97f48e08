/*
 * Claims a slot by storing a non-negative index taken from flow.a0(), and frees it by resetting
 * index to -1, dropping cont and returning whatever impl.Z gives for the old index. A successful
 * tryAllocate must come before freeSlots.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlin.jvm.JvmField

import kotlinx.coroutines.flow.SharedFlowImpl

class SharedFlowSlot : AbstractSlotAllocator<SharedFlowImpl<*>>() {
    @JvmField var index = -1L // -1 means the slot is free
    @JvmField var cont: Continuation2<Unit>? = null

    override fun tryAllocate(flow: SharedFlowImpl<*>): Boolean {
        if (index >= 0) return false // not free
        index = flow.a0()
        return true
    }

    override fun freeSlots(impl: SharedFlowImpl<*>): Array<Continuation2<Unit>> {
        // With coroutine debug assertions on, freeing a slot that was never claimed fails here
        // instead of passing -1 to Z.
        if (CoroutineDebug.assertionsEnabled() && index < 0L) throw AssertionError()
        val oldIndex = index
        index = -1L
        cont = null
        return impl.Z(oldIndex)
    }
}
