package com.talratra.guang.adsource.mediatomsource

/** A step that the game's event queue runs one after another; [execute] calls back when it is done. */
abstract class GameEvent {
    open fun label(): String = javaClass.simpleName
    abstract fun execute(onDone: () -> Unit)
    open fun isSameAs(other: GameEvent) = javaClass == other.javaClass
    open fun replacesPrevious() = false
}
