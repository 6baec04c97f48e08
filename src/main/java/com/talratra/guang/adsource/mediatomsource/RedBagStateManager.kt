/*
 * Keeps one mutable GameConfig.VipInfo and posts a RedBagUpdateEvent on the default EventBus when
 * it changes. assignState replaces the state silently, while updateRedBagState, refreshFromUser
 * and setTimeLeft notify. tick counts both timers down by 1000 per call and notifies only when one
 * of them reaches zero.
 */
package com.talratra.guang.adsource.mediatomsource

import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

/**
 * 红包状态管理器
 * 维护红包状态，并在状态变化时发布更新事件
 */
data class RedBagStateManager(
    var redBagState: GameConfig.VipInfo = GameConfig.VipInfo()
) {
    private fun postUpdateEvent() {
        EventBus.getDefault().post(RedBagUpdateEvent())
    }
    /**
     * 是否有红包
     */
    fun hasRedBag(): Boolean {
        // Either condition is enough, e.g. isVip false but remainFreeAdTime 5000 still yields
        // true.
        return isCountdownActive() || hasRemainingTime()
    }
    
    /**
     * 正计时是否处于VIP时间中
     */
    fun isCountdownActive(): Boolean {
        // vipType must be exactly 1, so a VIP of any other type never counts here.
        val isVipActive = redBagState.isVip && redBagState.vipType == 1 && redBagState.leftTime > 0
        return isVipActive
    }

    /**
     * 是否有剩余免广告时间
     */
    fun hasRemainingTime(): Boolean {
        val hasRemainFreeAdTime = redBagState.remainFreeAdTime > 0
        return hasRemainFreeAdTime
    }

    fun setTimeLeft(time: Long) {
        redBagState.remainFreeAdTime = time
        postUpdateEvent()
    }

    /**
     * 设置红包状态
     */
    fun assignState(state: GameConfig.VipInfo) {
        // Posts no event, unlike updateRedBagState.
        redBagState = state
    }

    /**
     * 更新红包状态
     */
    fun updateRedBagState(state: GameConfig.VipInfo) {
        redBagState = state
        postUpdateEvent()
    }

    /**
     * 从用户信息刷新红包状态
     */
    fun refreshFromUser() {
        val adController = GameBusinessSdk.getAdController()
        // A null controller or null user info returns early, keeping the old state and posting
        // nothing.
        val userInfo = adController?.getUserInfo() ?: return

        val newState = GameConfig.VipInfo(
            remainFreeAdTime = userInfo.remainFreeAdTime,
            isVip = userInfo.vip,
            leftTime = userInfo.leftTime,
            vipType = userInfo.vipType
        )

        redBagState = newState
        postUpdateEvent()
    }

    /**
     * 定时器回调，将 leftTime 与 remainFreeAdTime 各减 1000，
     * VIP 结束或免广告时间耗尽时发布更新事件
     */
    fun tick() {
        // Example: with isVip set, leftTime 1500 becomes 500 with no event; at 800 it would go to
        // -200, so isVip, leftTime and vipType are zeroed and an event is posted. leftTime changes
        // only while isVip is set, and remainFreeAdTime counts down independently of it.
        val currentLeftTime = redBagState.leftTime
        val newLeftTime = currentLeftTime - 1000
        val newRemainFreeAdTime = redBagState.remainFreeAdTime - 1000
        var hasStateChanged = false

        // 更新leftTime
        if (redBagState.isVip) {
            if (newLeftTime <= 0) {
                redBagState.isVip = false
                redBagState.leftTime = 0
                redBagState.vipType = 0
                hasStateChanged = true
            } else {
                redBagState.leftTime = newLeftTime
            }
        }

        // 更新remainFreeAdTime
        if (redBagState.remainFreeAdTime > 0) {
            if (newRemainFreeAdTime <= 0) {
                redBagState.remainFreeAdTime = 0
                hasStateChanged = true
            } else {
                redBagState.remainFreeAdTime = newRemainFreeAdTime
            }
        }

        // 发布状态更新事件
        if (hasStateChanged) {
            postUpdateEvent()
        }
    }

    fun getStateType(): Int {
        return redBagState.vipType
    }

    override fun toString(): String {
        return "${StringDecoder.decode("")}$redBagState)"
    }
}
