package com.talratra.guang.adsource.mediatomsource

/** Hands a task-sync answer to the container's listener in the event queue's turn; the overlay that shows it ends the turn. */
class ConfigSyncEvent<T>(private val data: T, private val deliver: (T) -> Unit) : GameEvent() {
    override fun execute(onDone: () -> Unit) = deliver(data)
}
