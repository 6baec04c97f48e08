/*
 * Shows a full-screen result popup for a finished speed-pass run, with the current time, best time
 * and rank, and an exit button that calls callback.onConfirm and closes the popup. As in the first
 * dialog, the companion tracks one instance through a weak reference. onCreate starts an endlessly
 * repeating 3-second animation on ivBg, plays the Lottie view and scales four groups of views in
 * one after another. doAfterShow reports an event with the request's sourceId and sourceType.
 * doAfterDismiss cancels the repeating animator, so it stops once the popup is gone.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.animation.LinearInterpolator
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPass2Binding
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.TaskConfig
import org.json.JSONObject
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class GameSpeedPass2Dialog(context: Context,
                          private val gameRequest: GameConfig,
                          private val bestSpeedPass: TaskConfig.RankInfo,
                          private val currSpeedPass: TaskConfig.TaskInfo,
                          private val callback: DialogCallback,) : FullScreenPopupView(context) {
    companion object {
        // Only one instance is kept so it can be dismissed from outside.
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun dismiss() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun show(context: Context,
                 gameRequest: GameConfig,
                 bestSpeedPass: TaskConfig.RankInfo,
                 currSpeedPass: TaskConfig.TaskInfo,
                 callback: DialogCallback) {
            // Replaces any tracked instance, so at most one result popup is tracked at a time.
            if (weakDialog != null) {
                dismiss()
            }
            val dialog = GameSpeedPass2Dialog(context, gameRequest, bestSpeedPass, currSpeedPass, callback)
            XPopup.Builder(context)
                    .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                    .popupAnimation(com.lxj.xpopup.enums.PopupAnimation.ScaleAlphaFromCenter)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(dialog)
                    .show()
            weakDialog = WeakReference(dialog)
        }
    }

    /**
     * Runs once the popup is visible and reports the event with gameRequest's sourceId and
     * sourceType.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        val map = JSONObject()
        map.put(StringDecoder.decode(""), StringDecoder.decode(""))
        map.put(StringDecoder.decode(""), gameRequest.sourceId)
        map.put(StringDecoder.decode(""), gameRequest.sourceType)
        EventReporter.report(StringDecoder.decode(""), map)
    }

    /**
     * Kept so doAfterDismiss can cancel the infinite animator; it stays null until onCreate has
     * run.
     */
    private var bgAnimator: ObjectAnimator? = null

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // Without this cancel, the INFINITE repeat would keep the animator running and holding
        // ivBg after dismissal.
        bgAnimator?.cancel()
    }

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_speed_pass_2

    /**
     * Width and height are capped at the screen size, so the popup can cover the whole screen.
     */
    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth()

    override fun getMaxHeight(): Int = ScreenUtils.getScreenHeight()

    override fun onCreate() {
        super.onCreate()
        val contentView = WanGameBusinessDialogSpeedPass2Binding.bind(contentView)
        SpanUtils.with(contentView.tvTime)
                .append(TimeUtils.millis2String(currSpeedPass.time, StringDecoder.decode("")))
                .setFontSize(32, true)
                .setBold()
                .append(StringDecoder.decode(""))
                .setFontSize(14, true)
                .setBold()
                .append(TimeUtils.millis2String(currSpeedPass.time, StringDecoder.decode("")))
                .setFontSize(32, true)
                .setBold()
                .append(StringDecoder.decode(""))
                .setFontSize(14, true)
                .setBold()
                .create()
        // Best time and rank are taken directly from bestSpeedPass, with no null fallback as in
        // the first dialog.
        contentView.tvBest.text = StringDecoder.decode("") + TimeUtils.millis2String(bestSpeedPass.time, StringDecoder.decode(""))
        contentView.tvRank.text = StringDecoder.decode("") + bestSpeedPass.rank
        // Exit reports onConfirm and then dismisses through the companion, which also clears the
        // weak reference.
        ClickUtils.applySingleDebouncing(contentView.tvExit) {
            callback.onConfirm()
            Companion.dismiss()
        }
        // Animates from 0 to 360 over 3000 ms at a constant rate, restarting from 0 on every
        // cycle.
        val animator = ObjectAnimator.ofFloat(contentView.ivBg,
                StringDecoder.decode(""),
                0f, 360f).apply {
            duration = 3000
            interpolator = LinearInterpolator()
            repeatMode = ObjectAnimator.RESTART
            repeatCount = ObjectAnimator.INFINITE
        }
        animator.start()
        bgAnimator = animator
        // Every group starts at scale 0, so each stays hidden until its turn; otherwise later
        // groups would show at full size before animating.
        contentView.clResult.scaleX = 0f
        contentView.clResult.scaleY = 0f
        contentView.tvTitle.scaleX = 0f
        contentView.tvTitle.scaleY = 0f
        contentView.tvTime.scaleX = 0f
        contentView.tvTime.scaleY = 0f
        contentView.ll1.scaleX = 0f
        contentView.ll1.scaleY = 0f
        contentView.tvExit.scaleX = 0f
        contentView.tvExit.scaleY = 0f

        // Goes 0 → 1.1 → 1 in 800 ms, overshooting by 10% and then settling. With evenly spaced
        // keyframes, at 400 ms the fraction is 0.5 and the value is 1.1. If the cast fails, the
        // scale falls back to 1, which is full size.
        val anim1 = ValueAnimator.ofFloat(0f, 1.1f, 1f).apply {
            addUpdateListener { animation ->
                val value = animation.animatedValue as? Float ?: 1f
                contentView.clResult.scaleX = value
                contentView.clResult.scaleY = value
            }
            duration = 800
        }

        val anim2 = ValueAnimator.ofFloat(0f, 1.1f, 1f).apply {
            addUpdateListener { animation ->
                val value = animation.animatedValue as? Float ?: 1f
                contentView.tvTitle.scaleX = value
                contentView.tvTitle.scaleY = value
                // The title and the time scale together as one step.
                contentView.tvTime.scaleX = value
                contentView.tvTime.scaleY = value
            }
            duration = 800
        }

        val anim3 = ValueAnimator.ofFloat(0f, 1.1f, 1f).apply {
            addUpdateListener { animation ->
                val value = animation.animatedValue as? Float ?: 1f
                contentView.ll1.scaleX = value
                contentView.ll1.scaleY = value
            }
            duration = 800
        }

        val anim4 = ValueAnimator.ofFloat(0f, 1.1f, 1f).apply {
            addUpdateListener { animation ->
                val value = animation.animatedValue as? Float ?: 1f
                contentView.tvExit.scaleX = value
                contentView.tvExit.scaleY = value
            }
            duration = 800
        }
        // The Lottie animation plays alongside the scale sequence instead of being part of it.
        contentView.lottieAnimView.playAnimation()
        val set = AnimatorSet()
        // The steps run one after another: 4 × 800 = 3200 ms in total, and tvExit starts growing
        // at 2400 ms.
        set.playSequentially(anim1, anim2, anim3, anim4)
        set.start()
    }
}
