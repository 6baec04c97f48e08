/*
 * Shows a full-screen tip popup with XPopup that cannot be cancelled. show builds the view, sets a
 * shadow colour and the scale-alpha animation, and turns off back press and outside touch, so the
 * confirm button is the only way out. When XPopup inflates the layout, onCreate puts the tips text
 * into the title view and wires up that button.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogGameAbnormalBinding
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.StringDecoder

/**
 * The view has no standard XML constructor, so it must be created in code, as show does.
 */
@SuppressLint("ViewConstructor")
class GameAbnormalTipsDialog(
    context: Context,
    private val tips: String,
    private val callback: DialogCallback
) : FullScreenPopupView(context) {

    companion object {

        fun show(context: Context, tips: String, callback: DialogCallback) {
            val dialog = GameAbnormalTipsDialog(context, tips, callback)
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .asCustom(dialog).show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_game_abnormal
    }

    override fun onCreate() {
        super.onCreate()
        val dialogBinding = WanGameBusinessDialogGameAbnormalBinding.bind(contentView)
        dialogBinding.tvTitle2.text = tips
        // Debouncing makes a quick double tap run onConfirm only once. The callback runs before
        // dismiss is called.
        ClickUtils.applySingleDebouncing(dialogBinding.tvConfirm) {
            callback.onConfirm()
            dismiss()
        }
    }
}
