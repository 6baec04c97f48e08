package com.talratra.guang.adsource.mediatomsource

import android.view.ViewGroup

/** The overlay a game container draws over the running game, told of the container's moments. */
interface OutsideGameUiBuilder {
    fun render(container: ViewGroup, config: GameConfig)
    fun bindData(config: GameConfig)
    fun recycle()
    fun shouldBlockContent(): Boolean
    fun onResume()
    fun refreshUserInfo()
    fun onVideoAdGetReward(reward: VideoAdRewardInfo)
    fun onSyncTaskBegin(config: GameConfig, error: RedPacketError)
    fun onSyncTaskSuccess(config: GameConfig, bundle: ConfigBundle)
    fun onSyncTaskEnd(config: GameConfig, result: SyncTaskEndResult)
    fun onSidebarRefresh(reached: Boolean)
}
