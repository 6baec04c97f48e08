/*
 * Shows a centered popup that cannot be closed by back press or outside taps, whose title image
 * follows a speed pass status and whose exit button reports back through DialogCallback. The
 * companion object tracks the shown instance through a weak reference: showDialog closes any
 * earlier one, then shows and records a new one, and dismissDialog closes it and clears the
 * record.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPass3Binding
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class GameSpeedPass3Dialog(
    context: Context, private val gameRequest: GameConfig, private val speedPastStatus: Int,
    private val callback: DialogCallback
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_speed_pass_3

    override fun getMaxHeight(): Int = ScreenUtils.getScreenHeight()

    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth()

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogSpeedPass3Binding.bind(contentView)
        // The title image depends on the speed pass status
        when (speedPastStatus) {
            // Only statuses 2 and 3 replace the title; any other value keeps the image set in the
            // layout.
            2 -> {
                binding.ivTitle.setImageResource(R.mipmap.wan_game_business_img_speed_pass_8)
            }

            3 -> {
                binding.ivTitle.setImageResource(R.mipmap.wan_game_business_img_speed_pass_5)
            }
        }
        // Debouncing stops a quick double tap from calling onConfirm twice; the callback runs
        // before the popup is dismissed.
        ClickUtils.applySingleDebouncing(binding.tvExit) {
            callback.onConfirm()
            dismissDialog()
        }
    }

    companion object {
        /**
         * Weak, so this static field does not keep the view and its Context alive; null means
         * nothing is tracked.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null
        fun showDialog(context: Context, gameRequest: GameConfig, speedPastStatus: Int, callback: DialogCallback) {
            if (weakDialog != null) {
                dismissDialog()
            }
            val dialog = GameSpeedPass3Dialog(context, gameRequest, speedPastStatus, callback)
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(dialog)
                .show()
            weakDialog = WeakReference(dialog)
        }

        fun dismissDialog() {
            if (weakDialog == null) {
                return
            }
            // If the view was already collected, get() yields null and only the field is cleared.
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }
    }
}
