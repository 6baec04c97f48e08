/*
 * Animator listener for the red-packet fly: when the animation starts and playSound is true, it
 * finds the listener registered under the view's context string and calls its onFlyStart.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.animation.Animator

import com.talratra.guang.adsource.mediatomsource.ListenerRegistry

class RedPacketFlyListener(val playSound: Boolean, val view: EnhancedRedPacketPiggyBankView) : Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) {
        if (playSound) ListenerRegistry.find(view.context.toString())?.onFlyStart()
    }

    override fun onAnimationEnd(animator: Animator) {
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }
}
