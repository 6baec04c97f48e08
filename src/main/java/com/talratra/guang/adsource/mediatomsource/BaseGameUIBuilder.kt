/*
 * Gives the outside-game overlays a common skeleton. render and bindData store the latest
 * GameConfig in currentState before calling the subclass hooks bindView and onGameLaunch, and
 * recycle forwards to onDestroy. The remaining overrides here do nothing until a subclass replaces
 * them. The container tag chooses which event queue and which GameSessionTracker service the
 * overlay uses.
 */
package com.talratra.guang.adsource.mediatomsource

import android.content.Context
import android.view.ViewGroup
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue

/** Base of the overlays: [render] → [bindView], [bindData] (game launched) → [onGameLaunch], [recycle] → [onDestroy]. */
abstract class BaseGameUIBuilder(val context: Context, private val containerTag: String) : OutsideGameUiBuilder {
    /**
     * Mutable so one shared instance can be updated in place on every render or bindData.
     */
    class State(var config: GameConfig? = null)

    val currentState = State()
    /**
     * Looked up on every read rather than cached, so it follows the queue registered for the tag
     * at that moment.
     */
    val eventQueue get() = getGameEventQueue(containerTag)

    fun context() = context
    fun container() = containerTag
    fun eventQueue() = eventQueue
    /**
     * Fetched from the service locator on each call, keyed by the container tag.
     */
    fun session() = ServiceLocator.getService<GameSessionTracker>(containerTag)

    open fun bindView(container: ViewGroup, gameConfig: GameConfig) {}
    open fun onGameLaunch(gameConfig: GameConfig) {}
    open fun onDestroy() {}

    override fun render(container: ViewGroup, config: GameConfig) {
        // Stored before the hook runs, so a hook that reads currentState sees this config.
        currentState.config = config
        bindView(container, config)
    }

    override fun bindData(config: GameConfig) {
        // Same order as render: the state is updated first, then the hook runs.
        currentState.config = config
        onGameLaunch(config)
    }

    override fun recycle() = onDestroy()
    /**
     * Overlays don't block the game content unless a subclass overrides this.
     */
    override fun shouldBlockContent() = false
    override fun onResume() {}
    override fun refreshUserInfo() {}
    override fun onVideoAdGetReward(reward: VideoAdRewardInfo) {}
    override fun onSyncTaskBegin(config: GameConfig, error: RedPacketError) {}
    override fun onSyncTaskSuccess(config: GameConfig, bundle: ConfigBundle) {}
    override fun onSyncTaskEnd(config: GameConfig, result: SyncTaskEndResult) {}
    override fun onSidebarRefresh(reached: Boolean) {}
}
