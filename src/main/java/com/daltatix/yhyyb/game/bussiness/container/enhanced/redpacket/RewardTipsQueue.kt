package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import com.talratra.guang.adsource.mediatomsource.AppFrontEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** A game container's rewards that came while the app was in the background, shown when it is in front again. */
class RewardTipsQueue {
    private val pending = mutableListOf<GameEnhancedRedPacketRewardTips.RewardItem>()

    fun enqueue(items: List<GameEnhancedRedPacketRewardTips.RewardItem>) {
        pending += items
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppFront(event: AppFrontEvent) {
        EventBus.getDefault().unregister(this)
        GameEnhancedRedPacketRewardTips.showWithCache(pending.toList())
        pending.clear()
    }
}
