/*
 * Finishes the receive panel's hide animation by removing the panel from layout and then starting
 * the dialog's result animation, so the two panels never animate at once; start, cancel and repeat
 * events are ignored.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.view.View
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketVipRewardBinding

class ReceiveHideListener(
    val binding: WanGameBusinessDialogEnhancedRedpacketVipRewardBinding,
    val dialog: GameEnhancedRedPacketVipRewardDialog
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
    }

    /**
     * Cancelling an animator also triggers its end callback, so the result panel still appears if
     * the hide set is cancelled.
     */
    override fun onAnimationEnd(animation: Animator) {
        binding.clReceive.visibility = View.GONE
        dialog.playResultShow()
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
