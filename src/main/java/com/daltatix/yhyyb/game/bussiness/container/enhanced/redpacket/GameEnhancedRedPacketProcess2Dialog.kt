/*
 * Shows a full-screen reward popup for the current game task, listing a count row and a cash row
 * that are each hidden when their value is zero. The companion show8 builds the dialog and shows
 * it through XPopup. doAfterShow then notifies the listener registered for this context and
 * reports an event. The confirm button calls the callback, dismisses the popup and reports a
 * second event. doAfterDismiss stops the breathing animation that showRequestBtnBreathe may have
 * started, then calls callback.onDismiss.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess2Binding
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.ListenerRegistry
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.RewardConfig
import com.talratra.guang.adsource.mediatomsource.StringDecoder

import org.json.JSONObject

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketProcess2Dialog(
    context: Context,
    private val gameRequest: GameConfig,
    private val curGameTaskReward: RewardConfig,
    private val preGameTaskReward: RewardConfig,
    private val curTaskValue: String,
    private val callback: DialogCallback
) : FullScreenPopupView(context) {

    /**
     * Stays null until onCreate binds the content view; every use goes through ?., so anything
     * called before then does nothing.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketProcess2Binding? = null
    /**
     * Set only by showRequestBtnBreathe; it repeats forever, so doAfterDismiss must cancel it to
     * stop it scaling a view that is gone.
     */
    private var breatheAnimator: ValueAnimator? = null

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_process_2
    }

    /**
     * Max width and height equal the screen size, so the popup is never sized smaller than the
     * full screen.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun onCreate() {
        super.onCreate()

        val binding = WanGameBusinessDialogEnhancedRedpacketProcess2Binding.bind(contentView)
        this.binding = binding

        // A null task gives 0, which hides the row; a count of 3 shows the title "+3".
        val curGameTaskRewardValue = (curGameTaskReward.task?.count ?: 0)
        if (curGameTaskRewardValue == 0) {
            binding?.redBagReceiveItem?.visibility = View.GONE
        } else {
            binding?.redBagReceiveItem?.visibility = View.VISIBLE
            binding?.redBagReceiveItem?.setPicture(StringDecoder.decode(""))
            binding?.redBagReceiveItem?.setTitle("+${curGameTaskRewardValue}")
            binding?.redBagReceiveItem?.setSubTitle(StringDecoder.decode(""))
        }

        // The cash amount is compared exactly with 0.0; 1.5 shows "+1.5", while a null task gives
        // 0.0 and hides the row.
        val curGameTaskRewardMoney = (curGameTaskReward.task?.cashAmount ?: 0.0)
        if (curGameTaskRewardMoney == 0.0) {
            binding?.cashReceiveItem?.visibility = View.GONE
        } else {
            binding?.cashReceiveItem?.visibility = View.VISIBLE
            binding?.cashReceiveItem?.setPicture(StringDecoder.decode(""))
            binding?.cashReceiveItem?.setTitle("+${curGameTaskRewardMoney}")
            binding?.cashReceiveItem?.setSubTitle(StringDecoder.decode(""))
        }

        // Debouncing ignores rapid repeat taps, so confirm, dismiss and the report run once per
        // burst; onConfirm runs before dismissal starts.
        ClickUtils.applySingleDebouncing(binding?.flRequestBtn) {
            callback.onConfirm()
            dismiss()

            val params = JSONObject()
            params.put(StringDecoder.decode(""), StringDecoder.decode(""))
            params.put(StringDecoder.decode(""), StringDecoder.decode(""))
            params.put(StringDecoder.decode(""), StringDecoder.decode(""))
            // Same values as the event in doAfterShow, read from the current reward and the
            // request; a null task reports 0 and 0.0.
            params.put(StringDecoder.decode(""), (curGameTaskReward.task?.count ?: 0))
            params.put(StringDecoder.decode(""), (curGameTaskReward.task?.cashAmount ?: 0.0))
            params.put(StringDecoder.decode(""), curGameTaskReward.dailyCoins)
            params.put(StringDecoder.decode(""), gameRequest.sourceId)
            params.put(StringDecoder.decode(""), gameRequest.sourceType)
            EventReporter.report(StringDecoder.decode(""), params)
        }

        // A missing ad controller counts as no permission.
        val hasTaskPermission = GameBusinessSdk.getAdController()
            ?.checkPermission(StringDecoder.decode(""), StringDecoder.decode("")) ?: false
        // With permission, the button and tips are INVISIBLE, so they keep their layout space
        // while the animation plays; the listener receives both the binding and this dialog.
        // Without permission, the animation view and tips are GONE, and the button keeps its
        // layout visibility.
        if (hasTaskPermission) {
            binding?.flRequestBtn?.visibility = View.INVISIBLE
            binding?.ivRequestTips?.visibility = View.INVISIBLE
            binding?.laAnimationView?.addAnimatorListener(AnimationEndListener(binding, this))
            binding?.laAnimationView?.playAnimation()
        } else {
            binding?.laAnimationView?.visibility = View.GONE
            binding?.ivRequestTips?.visibility = View.GONE
        }
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        breatheAnimator?.cancel()

        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // The listener is looked up by context.toString(), so onShow reaches only a listener
        // registered under that same string.
        val adControllerCallback = ListenerRegistry.getListener(context.toString())
        adControllerCallback?.onShow()

        val params = JSONObject()
        params.put(StringDecoder.decode(""), StringDecoder.decode(""))
        params.put(StringDecoder.decode(""), StringDecoder.decode(""))
        params.put(StringDecoder.decode(""), StringDecoder.decode(""))
        params.put(StringDecoder.decode(""), (curGameTaskReward.task?.count ?: 0))
        params.put(StringDecoder.decode(""), (curGameTaskReward.task?.cashAmount ?: 0.0))
        params.put(StringDecoder.decode(""), curGameTaskReward.dailyCoins)
        params.put(StringDecoder.decode(""), gameRequest.sourceId)
        params.put(StringDecoder.decode(""), gameRequest.sourceType)
        EventReporter.report(StringDecoder.decode(""), params)
    }

    companion object {
        fun show8(
            context: Context,
            gameRequest: GameConfig,
            curGameTaskReward: RewardConfig,
            preGameTaskReward: RewardConfig,
            curTaskValue: String,
            callback: DialogCallback
        ) {
            val dialog = GameEnhancedRedPacketProcess2Dialog(context, gameRequest, curGameTaskReward, preGameTaskReward, curTaskValue, callback)
            // Back presses and outside touches do not close the popup, so the confirm button is
            // the only route to dismissal. isDestroyOnDismiss releases the popup after it closes.
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }
    }

    internal fun showRequestBtnBreathe() {
        // The scale pulses from 1.0 to 1.08 and back, 500 ms each way, until it is cancelled.
        val anim = ValueAnimator.ofFloat(1.0f, 1.08f)
        anim.repeatMode = ValueAnimator.REVERSE
        anim.repeatCount = ValueAnimator.INFINITE
        anim.duration = 500
        anim.addUpdateListener { valueAnimator ->
            val scale: Float = (valueAnimator.animatedValue as? Float) ?: 1.0f
            binding?.flRequestBtn?.scaleX = scale
            binding?.flRequestBtn?.scaleY = scale
        }
        anim.start()
        breatheAnimator = anim
    }
}
