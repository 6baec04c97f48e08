/*
 * Routes status, progress, result and config callbacks from the SDK's app dialogs to the game
 * page's current UI builder. Each guarded callback first checks that the fragment still has a
 * view, that the game has loaded, and that a context and builder exist. It then drops any callback
 * whose key is not this page's context string, and finally forwards it only to the builder type
 * that handles it. GameContainerFragment registers this listener in onViewCreated and removes it
 * in onDestroyView.
 */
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

    /**
     * Only EnhancedRedPacketOutsideGameUIBuilder handles status, and it gets the proxy's current
     * game, which may be null. Any other builder type ignores the call.
     */
    override fun onStatus(status: Boolean, key: String) {
        if (fragment.view == null) {
            return
        }

        if (!fragment.bGameLoaded) {
            //未开始
            return
        }

        val context = fragment.getContext() ?: return
        val builder = fragment.uiBuilder ?: return

        // The key is the context's string form, which is the same key the fragment gives its
        // builders. A callback carrying another page's key is ignored, so two open game pages do
        // not react to each other's dialogs.
        if (key != context.toString()) {
            //不同页面回调
            return
        }

        if (builder is EnhancedRedPacketOutsideGameUIBuilder) {
            val game = fragment.bridgeInterfaceProxy.currentGame

            builder.tryShowPendingReward(game, status)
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
        val builder = fragment.uiBuilder ?: return

        if (key != context.toString()) {
            //不同页面回调
            return
        }

        // Progress values go only to RedPacketOutsideGameUIBuilder, unchanged.
        if (builder is RedPacketOutsideGameUIBuilder) {
            builder.updateProgress(value)
        }
    }

    override fun onResult(success: Boolean, key: String) {
        if (fragment.view == null) {
            return
        }

        if (!fragment.bGameLoaded) {
            //未开始
            return
        }

        val context = fragment.getContext() ?: return
        val builder = fragment.uiBuilder ?: return

        if (key != context.toString()) {
            //不同页面回调
            return
        }

        if (builder is RedPacketOutsideGameUIBuilder) {
            val game = fragment.bridgeInterfaceProxy.currentGame
            builder.onRewardFinished(game, success)
        }
    }

    /**
     * For the default builder, the game event queue under this page's key is completed if any of
     * finishShowDuration, finishRewarded or playValid is true; finishShowTimes alone completes
     * nothing. For the red packet builder, any config change requests a close, whatever the flags.
     */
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
        val builder = fragment.uiBuilder ?: return

        if (key != context.toString()) {
            //不同页面回调
            return
        }

        if (builder is DefaultOutsideGameUIBuilder) {
            if (finishShowDuration || finishRewarded || playValid) {
                getGameEventQueue(context.toString())?.eventCompleted()
            }
        } else if (builder is RedPacketOutsideGameUIBuilder) {
            builder.onCloseRequested()
        }
    }

    /**
     * Unlike the other callbacks, this one checks neither the view, the load state nor the key. It
     * only needs a context to find the scope service, then refreshes the user data, refreshes the
     * builder's user info if there is a builder, and calls monitorNoop.
     */
    override fun onClose() {
        val context = fragment.getContext() ?: return
        ServiceLocator2.resolveScopeService(context.toString())?.refreshFromUser()

        fragment.uiBuilder?.refreshUserInfo()

        fragment.bridgeInterfaceProxy.monitorNoop()
    }
}
