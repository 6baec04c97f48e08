package com.daltatix.yhyyb.game.bussiness.container

import com.daltatix.yhyyb.game.bussiness.container.builder.EnhancedRedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.RedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.talratra.guang.adsource.mediatomsource.DefaultOutsideGameUIBuilder
import com.talratra.guang.adsource.mediatomsource.JsCallback2
import com.talratra.guang.adsource.mediatomsource.ServiceLocator2

class AppDialogNotificationListener internal constructor(private val fragment: GameContainerFragment) :
    JsCallback2 {
    override fun onMessage(message: String) {

    }

    override fun onStatus(z: Boolean, key: String) {
        if (fragment.view == null) {
            return
        }

        if (!fragment.bGameLoaded) {
            //未开始
            return
        }

        val context = fragment.getContext() ?: return
        val nm = fragment.uiBuilder ?: return

        if (key != context.toString()) {
            //不同页面回调
            return
        }

        if (nm is EnhancedRedPacketOutsideGameUIBuilder) {
            val rj = fragment.bridgeInterfaceProxy.currentGame

            nm.tryShowPendingReward(rj, z)
        }
    }

    override fun onValue(value: Double, key: String) {
        if (fragment.view == null) {
            return
        }

        if (!fragment.bGameLoaded) {
            //未开始
            return
        }

        val context = fragment.getContext() ?: return
        val nm = fragment.uiBuilder ?: return

        if (key != context.toString()) {
            //不同页面回调
            return
        }

        if (nm is RedPacketOutsideGameUIBuilder) {
            nm.updateProgress(value)
        }
    }

    override fun onResult(z: Boolean, key: String) {
        if (fragment.view == null) {
            return
        }

        if (!fragment.bGameLoaded) {
            //未开始
            return
        }

        val context = fragment.getContext() ?: return
        val nm = fragment.uiBuilder ?: return

        if (key != context.toString()) {
            //不同页面回调
            return
        }

        if (nm is RedPacketOutsideGameUIBuilder) {
            val rj = fragment.bridgeInterfaceProxy.currentGame
            nm.onRewardFinished(rj, z)
        }
    }

    override fun onConfigChanged(
        finishShowTimes: Boolean,
        finishShowDuration: Boolean,
        finishRewarded: Boolean,
        playValid: Boolean,
        key: String
    ) {
        if (fragment.view == null) {
            return
        }

        if (!fragment.bGameLoaded) {
            //未开始
            return
        }

        val context = fragment.getContext() ?: return
        val nm = fragment.uiBuilder ?: return

        if (key != context.toString()) {
            //不同页面回调
            return
        }

        if (nm is DefaultOutsideGameUIBuilder) {
            if (finishShowDuration || finishRewarded || playValid) {
                getGameEventQueue(context.toString())?.eventCompleted()
            }
        } else if (nm is RedPacketOutsideGameUIBuilder) {
            nm.onCloseRequested()
        }
    }

    override fun onClose() {
        val context = fragment.getContext() ?: return
        ServiceLocator2.resolveScopeService(context.toString())?.refreshFromUser()

        fragment.uiBuilder?.refreshUserInfo()

        fragment.bridgeInterfaceProxy.monitorNoop()
    }
}
