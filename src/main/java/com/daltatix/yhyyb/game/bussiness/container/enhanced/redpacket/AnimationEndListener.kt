package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess2Binding

/** The reward animation of the Process2 dialog ended: its claim button and tips show, the button breathes. */
internal class AnimationEndListener(
    private val binding: WanGameBusinessDialogEnhancedRedpacketProcess2Binding?,
    private val dialog: GameEnhancedRedPacketProcess2Dialog
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        binding?.laAnimationView?.visibility = View.GONE
        binding?.flRequestBtn?.visibility = View.VISIBLE
        binding?.ivRequestTips?.visibility = View.VISIBLE
        dialog.showRequestBtnBreathe()
    }
}
