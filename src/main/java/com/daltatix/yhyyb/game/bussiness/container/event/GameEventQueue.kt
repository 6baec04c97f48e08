/*
 * Runs game events one at a time in arrival order, with one queue per game container tag. The head
 * of the list is the running event: processNextEvent starts it without removing it, and its
 * completion callback, eventCompleted, polls it and starts the next one. addEvent appends an
 * event, may first drop older matching events and timed-out interaction-ad events, then starts
 * work when the queue was idle or the running head was dropped.
 */
package com.daltatix.yhyyb.game.bussiness.container.event

import androidx.annotation.MainThread
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.talratra.guang.adsource.mediatomsource.GameEvent
import com.talratra.guang.adsource.mediatomsource.GameLogger
import com.talratra.guang.adsource.mediatomsource.ServiceLocator
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import java.util.LinkedList
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent

class GameEventQueue(private val gameContainerTag: String) {

    /**
     * The head stays in the list while it runs, until eventCompleted polls it off.
     */
    private val eventQueue: LinkedList<GameEvent> = LinkedList()

    /**
     * The logger is looked up on every access, so it may be null, and then logging is skipped.
     */
    private val logger: GameLogger?
        get() = ServiceLocator.getService(gameContainerTag)

    /**
     * 会不会插队展示互动广告
     */
    private val isInsertShowForceQueueB: Boolean by lazy {
        // Computed once on first use; when there is no controller it is false, which turns off
        // every timed-out interaction-ad removal.
        GameBusinessSdk.getAdController()?.checkPermission(
            StringDecoder.decode(""),
            StringDecoder.decode("")
        ) ?: false
    }

    private fun processNextEvent() {
        val gameEvent = eventQueue.peek() ?: return
        logger?.debug(StringDecoder.decode("") + gameEvent.label())
        gameEvent.execute { eventCompleted() }
    }

    /**
     * 移除队列中与新事件相同的事件，返回是否有移除
     */
    private fun removeMatchingEvents(gameEvent: GameEvent): Boolean {
        var removed = false
        val iterator = eventQueue.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Every match is removed, including the head even while it runs.
            if (item.isSameAs(gameEvent)) {
                iterator.remove()
                removed = true
            }
        }
        return removed
    }

    /**
     * 移除已超时的互动广告事件，返回移除数量
     */
    private fun removeShowInteractionAdEvents(): Int {
        var removeCount = 0
        val iterator = eventQueue.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item is ShowInteractionAdEvent && item.isTimedOut()) {
                removeCount++
                iterator.remove()
            }
        }
        return removeCount
    }

    @MainThread
    fun addEvent(gameEvent: GameEvent) {
        val preEventQueueShortcut = eventQueue.joinToString(StringDecoder.decode("")) { it.label() }
        // This is captured before any removal, so the identity checks below can tell whether the
        // running head was dropped.
        val runningEvent = eventQueue.peek()
        val removed = if (gameEvent.replacesPrevious()) {
            removeMatchingEvents(gameEvent)
        } else {
            false
        }
        val timeoutRemovedCount = if (isInsertShowForceQueueB) {
            removeShowInteractionAdEvents()
        } else {
            0
        }
        eventQueue.offer(gameEvent)
        logger?.debug(
            StringDecoder.decode("") + preEventQueueShortcut +
                StringDecoder.decode("") + removed + StringDecoder.decode("") +
                timeoutRemovedCount + StringDecoder.decode("") +
                eventQueue.joinToString(StringDecoder.decode("")) { it.label() }
        )
        // the head is running: run the next one only when the head itself was removed
        if (timeoutRemovedCount > 0 && eventQueue.peek() !== runningEvent) {
            // Timeout removal took away the running head, so the new head is started to keep the
            // queue moving.
            logger?.debug(StringDecoder.decode(""))
            processNextEvent()
        } else if (eventQueue.size == 1) {
            processNextEvent()
        }
    }

    @MainThread
    fun checkShowInteractionTimeout() {
        val runningEvent = eventQueue.peek()
        val removeCount = if (isInsertShowForceQueueB) {
            removeShowInteractionAdEvents()
        } else {
            0
        }
        if (removeCount > 0) {
            logger?.debug(
                StringDecoder.decode("") + removeCount + StringDecoder.decode("") +
                    eventQueue.joinToString(StringDecoder.decode("")) { it.label() }
            )
            // The queue is restarted only when the head changed; if the queue is now empty,
            // processNextEvent returns without doing anything.
            if (eventQueue.peek() !== runningEvent) processNextEvent()
        }
    }

    fun clearEvents() {
        eventQueue.clear()
    }

    fun clearAllShowInteractionAdEventInQueue() {
        val preEventQueueShortcut = eventQueue.joinToString(StringDecoder.decode("")) { it.label() }
        val iterator = eventQueue.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Each interaction-ad event is removed whether or not it has timed out, and nothing is
            // started afterwards.
            if (item is ShowInteractionAdEvent) {
                iterator.remove()
            }
        }
        logger?.debug(
            StringDecoder.decode("") + preEventQueueShortcut + StringDecoder.decode("") +
                eventQueue.joinToString(StringDecoder.decode("")) { it.label() }
        )
    }

    fun eventCompleted() {
        val preEventQueueShortcut = eventQueue.joinToString(StringDecoder.decode("")) { it.label() }
        // This assumes the head is the event that just finished; on an empty queue poll gives
        // null, and that null is logged.
        val poll = eventQueue.poll()
        logger?.debug(
            StringDecoder.decode("") + preEventQueueShortcut +
                StringDecoder.decode("") + poll + StringDecoder.decode("") +
                eventQueue.joinToString(StringDecoder.decode("")) { it.label() }
        )
        if (eventQueue.isNotEmpty()) {
            processNextEvent()
        }
    }
}

/**
 * Returns null when no Koin scope exists for the tag or the scope has no definition; the tag is
 * passed on as the constructor argument.
 */
fun getGameEventQueue(gameContainerTag: String): GameEventQueue? =
    KoinJavaComponent.getKoin().getScopeOrNull(gameContainerTag)
        ?.getOrNull<GameEventQueue>(GameEventQueue::class, null) { parametersOf(gameContainerTag) }
