/*
 * Shows a full-screen reward popup in two stages: a receive panel pops in over an endlessly
 * animating background, and a debounced tap fades it out, after which a result panel listing the
 * red-packet and amount rewards pops in and the popup dismisses itself 1500 ms later. Control runs
 * from the click handler set in onCreate to playReceiveHide, through ReceiveHideListener to
 * playResultShow, and then to delayHide. The binding and background animator are fields filled in
 * onCreate, and the methods that need the binding return early while it is still null. Dismissal
 * cancels the background animator and then runs the caller's callback.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.LinearInterpolator
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ThreadUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketVipRewardBinding
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.ListenerRegistry
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.RewardConfig
import com.talratra.guang.adsource.mediatomsource.RewardInfo2
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketVipRewardDialog(
    context: Context,
    private val gameRequest: GameConfig,
    private val curGameTaskReward: RewardConfig,
    private val vipReward: RewardInfo2.AmountAndRedBagInfo,
    private val onDismissWindow: () -> Unit,
) : FullScreenPopupView(context) {

    /**
     * Null until onCreate binds the inflated content, so an animation method called before then
     * does nothing.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketVipRewardBinding? = null

    /**
     * Reached only from the end of the result animation, so a tap leads to dismissal after about
     * 500 + 500 + 1500 = 2500 ms.
     */
    private fun delayHide() {
        ThreadUtils.runOnUiThreadDelayed({
            dismiss()
        }, 1500L)
    }

    private fun playReceiveHide() {
        val binding = this.binding ?: return
        val animatorSet = AnimatorSet()
        // Both animators take clReceive from 1 to 0 together over 500 ms; the panel is set to GONE
        // only when the set ends, in ReceiveHideListener.
        val firstAnimator = ObjectAnimator.ofFloat(binding.clReceive, StringDecoder.decode(""), 1f, 0f)
        val secondAnimator = ObjectAnimator.ofFloat(binding.clReceive, StringDecoder.decode(""), 1f, 0f)
        animatorSet.playTogether(firstAnimator, secondAnimator)
        animatorSet.duration = 500
        animatorSet.addListener(ReceiveHideListener(binding, this@GameEnhancedRedPacketVipRewardDialog))
        animatorSet.start()
    }

    /**
     * Internal so that ReceiveHideListener can start it once the receive panel is gone.
     */
    internal fun playResultShow() {
        val binding = this.binding ?: return
        val animatorSet = AnimatorSet()
        // The values 0, 1.2 and 1 overshoot past the final value before settling, all within the
        // set's 500 ms.
        val firstAnimator = ObjectAnimator.ofFloat(binding.clResult, StringDecoder.decode(""), 0f, 1.2f, 1f)
        val secondAnimator = ObjectAnimator.ofFloat(binding.clResult, StringDecoder.decode(""), 0f, 1.2f, 1f)
        animatorSet.playTogether(firstAnimator, secondAnimator)
        animatorSet.duration = 500
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The result panel becomes visible only when the animation starts. The registry is
                // keyed by the context's string form, and the call is skipped when nothing is
                // registered under that key.
                ListenerRegistry.get(context.toString())?.notifyShown()
                binding.clResult.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        // A second listener is added instead of filling in the first one's empty end callback;
        // both are notified, and this one schedules the delayed dismiss.
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                delayHide()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        animatorSet.start()
    }

    /**
     * Holds the endlessly repeating background animator so that doAfterDismiss can cancel it; null
     * before onCreate.
     */
    private var bgAnimator: ObjectAnimator? = null

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // The animator's repeat count is infinite, so without this cancel it would keep running
        // after the popup is gone.
        bgAnimator?.cancel()
        onDismissWindow()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Reports one event once the popup is shown. Each reward value is added only when that
        // reward is non-null, while the source id and type are always included.
        EventReporter.report(StringDecoder.decode(""), JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
        }.apply {
            vipReward.amount?.let {
                put(StringDecoder.decode(""), it.amount)
            }
            vipReward.redBag?.let {
                put(StringDecoder.decode(""), it.amount)
            }
            put(StringDecoder.decode(""), gameRequest.sourceId)
            put(StringDecoder.decode(""), gameRequest.sourceType)
        })
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_vip_reward
    }

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogEnhancedRedpacketVipRewardBinding.bind(contentView)
        this.binding = binding
        // Runs from 0 to 360 over 3000 ms with linear timing and restarts without end, so the
        // speed stays even across repeats.
        val bgAnimator = ObjectAnimator.ofFloat(binding.ivBg, StringDecoder.decode(""), 0f, 360f)
        bgAnimator.duration = 3000L
        bgAnimator.interpolator = LinearInterpolator()
        bgAnimator.repeatMode = ValueAnimator.RESTART
        bgAnimator.repeatCount = ValueAnimator.INFINITE
        bgAnimator.start()
        this.bgAnimator = bgAnimator
        val animatorSet = AnimatorSet()
        val firstAnimator = ObjectAnimator.ofFloat(binding.clReceive, StringDecoder.decode(""), 0f, 1.2f, 1f)
        val secondAnimator = ObjectAnimator.ofFloat(binding.clReceive, StringDecoder.decode(""), 0f, 1.2f, 1f)
        animatorSet.playTogether(firstAnimator, secondAnimator)
        animatorSet.duration = 500
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                ListenerRegistry.get(context.toString())?.notifyShown()
                binding.clReceive.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        animatorSet.start()
        // Each result row appears only when its reward exists. With no red bag, resultItem1 is
        // GONE and only the amount row remains. The text is the amount prefixed with a plus sign.
        val redPacketReward = vipReward.redBag
        if (redPacketReward == null) {
            binding.resultItem1.visibility = View.GONE
        } else {
            binding.resultItem1.visibility = View.VISIBLE
            binding.tvResult1.text = "+${redPacketReward.amount}${StringDecoder.decode("")}"
        }
        val amountReward = vipReward.amount
        if (amountReward == null) {
            binding.resultItem2.visibility = View.GONE
        } else {
            binding.resultItem2.visibility = View.VISIBLE
            binding.tvResult2.text = "+${amountReward.amount}${StringDecoder.decode("")}"
        }
        // Single debouncing ignores repeat taps in quick succession, so the hide sequence is not
        // started twice.
        ClickUtils.applySingleDebouncing(binding.clReceive) {
            playReceiveHide()
        }
    }

    companion object {
        /**
         * Builds and shows a new popup. Touching outside or pressing back does not close it, and
         * it is destroyed on dismiss, so each launch needs a fresh instance.
         */
        fun launch(
            context: Context,
            gameRequest: GameConfig,
            curGameTaskReward: RewardConfig,
            vipReward: RewardInfo2.AmountAndRedBagInfo,
            onDismissWindow: () -> Unit,
        ) {
            val dialog = GameEnhancedRedPacketVipRewardDialog(
                context, gameRequest, curGameTaskReward, vipReward,
                onDismissWindow,
            )
            XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .isDestroyOnDismiss(true)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }
    }

}
