/*
 * Plain holders for events. Field-less classes carry meaning by their type alone, and the rest
 * only keep the values given at construction.
 */
package com.talratra.guang.adsource.mediatomsource

// Events posted on EventBus; fields as posters pass them and subscribers read them.
class HotStartEvent
class HomeNotifyEvent
class RecentPlayRefreshEvent
class BackToHomeEvent
class AppFrontEvent
class AppBackEvent
class RedBagUpdateEvent
class MessageEvent
class SpeedPassUpdateEvent
class DeepLinkEvent(@JvmField val tabCode: String)
class SwitchGameTabEvent(@JvmField val source: String)
class GameTaskTabEvent(val taskId: Long)
class PendingDispatchEvent(val target: String, val extra: String)
class GameWidgetEvent(val added: Boolean, val gameId: String)
class GameRemovedEvent(val gameAppId: String, val gameAppName: String)
class SwitchGameEvent(val productId: String, val productName: String)
class InsertShowEvent(val isShowing: Boolean)
class AdVisibilityEvent(val visible: Boolean)
class GameTimeEvent(val nowMillis: Long, val startMillis: Long)

/**
 * The flag is private and read through isForeground(); likewise, the id is read through
 * getClassifyId().
 */
class GameLifecycleEvent(private val foreground: Boolean) {
    fun isForeground() = foreground
}

class ClassifySelectEvent(private val classifyId: Long) {
    fun getClassifyId() = classifyId
}
