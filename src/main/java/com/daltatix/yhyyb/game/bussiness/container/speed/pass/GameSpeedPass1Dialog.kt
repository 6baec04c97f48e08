/*
 * Shows a full-screen popup with a speed-pass task's value and time, the best time and the rank,
 * and lets the user continue or reset the run. The companion holds a weak reference to the one
 * tracked instance, so show replaces any earlier popup and dismiss can close it from outside.
 * Continue calls callback.onCancel. Reset swaps to a confirmation panel, and confirming sends the
 * task id through GameAdApi.submitLongFlag. Only a successful result calls callback.onConfirm and
 * closes the popup. isReseting blocks a second submit while one is still pending.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPass1Binding
import com.talratra.guang.adsource.mediatomsource.AdReporter
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.TaskConfig
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class GameSpeedPass1Dialog(context: Context,
                           private val gameRequest: GameConfig,
                           private val speedPassInfo: TaskConfig,
                           private val callback: DialogCallback,) : FullScreenPopupView(context) {
    companion object {
        // Only one instance is kept so it can be dismissed from outside.
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * Does nothing when no reference is held. Otherwise it dismisses the popup if it is still
         * reachable and clears the reference, so a repeated call is a no-op.
         */
        fun dismiss() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }

        fun show(context: Context,
                 gameRequest: GameConfig,
                 speedPassInfo: TaskConfig,
                 callback: DialogCallback) {
            // Any earlier instance is dismissed first, so at most one of these popups is tracked
            // at a time.
            if (weakDialog != null) {
                dismiss()
            }
            val dialog = GameSpeedPass1Dialog(context, gameRequest, speedPassInfo, callback)
            XPopup.Builder(context)
                    .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                    .popupAnimation(com.lxj.xpopup.enums.PopupAnimation.ScaleAlphaFromCenter)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(dialog)
                    .show()
            // The reference is weak, so the companion does not keep the view alive after the popup
            // is gone.
            weakDialog = WeakReference(dialog)
        }
    }

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_speed_pass_1

    override fun onCreate() {
        super.onCreate()
        val contentView = WanGameBusinessDialogSpeedPass1Binding.bind(contentView)
        // Shows the task value at 32sp bold, followed by a 14sp bold suffix; a null task shows an
        // empty value.
        SpanUtils.with(contentView.tvLevel)
                .append(speedPassInfo.task?.taskValue ?: "")
                .setFontSize(32, true)
                .setBold()
                .append(StringDecoder.decode(""))
                .setFontSize(14, true)
                .setBold()
                .create()
        SpanUtils.with(contentView.tvLevel)
                .append(speedPassInfo.task?.taskValue ?: "")
                .setFontSize(32, true)
                .setBold()
                .append(StringDecoder.decode(""))
                .setFontSize(14, true)
                .setBold()
                .create()
        // A null task or a null time is formatted as 0 ms.
        SpanUtils.with(contentView.tvTime)
                .append(TimeUtils.millis2String(speedPassInfo.task?.time ?: 0L, StringDecoder.decode("")))
                .setFontSize(32, true)
                .setBold()
                .append(StringDecoder.decode(""))
                .setFontSize(14, true)
                .setBold()
                .append(TimeUtils.millis2String(speedPassInfo.task?.time ?: 0L, StringDecoder.decode("")))
                .setFontSize(32, true)
                .setBold()
                .append(StringDecoder.decode(""))
                .setFontSize(14, true)
                .setBold()
                .create()
        // With a rank record, the best time is formatted and the rank text depends on whether rank
        // is null; without a record, the best line gets fixed text and the rank is blanked.
        speedPassInfo.rank?.let { rankInfo ->
            contentView.tvBest.text = StringDecoder.decode("") + TimeUtils.millis2String(rankInfo.time, StringDecoder.decode(""))
            contentView.tvRank.text = if (rankInfo.rank == null) StringDecoder.decode("") else StringDecoder.decode("") + rankInfo.rank
        } ?: let {
            contentView.tvBest.text = StringDecoder.decode("")
            contentView.tvRank.text = ""
        }
        // Debounced so a quick double tap cannot call onCancel twice.
        ClickUtils.applySingleDebouncing(contentView.tvContinue) {
            callback.onCancel()
            Companion.dismiss()
        }
        // Reset only swaps the panels; nothing is sent until the confirm button is pressed.
        ClickUtils.applySingleDebouncing(contentView.tvReset) {
            contentView.clReset.visibility = View.GONE
            contentView.clConfirm.visibility = View.VISIBLE
        }
        contentView.tvConfirmCancel.setOnClickListener {
            contentView.clConfirm.visibility = View.GONE
            contentView.clReset.visibility = View.VISIBLE
        }
        ClickUtils.applySingleDebouncing(contentView.tvConfirmConfirm) {
            restartSpeedPass()
        }
    }

    /**
     * Set when a submit starts and cleared in the result callback on both outcomes.
     */
    private var isReseting = false

    private fun restartSpeedPass() {
        if (isReseting) {
            return
        }
        AdReporter.start()
        isReseting = true
        // A null task sends the id -1. AdReporter.start runs before the request and finish runs
        // when it returns.
        GameAdApi.submitLongFlag(speedPassInfo.task?.id ?: -1L, object : GameAdApi.Callback2<Boolean> {
            override fun onResult(success: Boolean, isFirstLong: Boolean, msg: String?, data: String?) {
                // Cleared first, so after a failure the user can press confirm again and retry.
                isReseting = false
                AdReporter.finish()
                // On failure only a toast is shown and the confirmation panel stays on screen.
                if (success) {
                    ToastUtils.showShort(StringDecoder.decode(""))
                    callback.onConfirm()
                    Companion.dismiss()
                } else {
                    ToastUtils.showShort(StringDecoder.decode(""))
                }
            }

        })
    }
}
