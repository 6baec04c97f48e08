/*
 * Full-screen guide popup that lines an entry image up with a vertical screen position passed in
 * by the caller, and closes on any tap on its content. The companion show opens it through XPopup
 * with back press and outside touch turned off, so that tap is the only way to close it. Once
 * shown, it marks a default as enabled in GameBusinessStore. Once dismissed, it notifies the
 * caller's DialogCallback.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketSidebarGuideBinding
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.StringDecoder

@SuppressLint("ViewConstructor")
internal class GameEnhanceRedPacketSidebarGuideDialog(
    context: Context,
    private val enterLocationOnScreen: IntArray,
    private val callback: DialogCallback
) : FullScreenPopupView(context) {


    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // The caller hears about every close here, and with back and outside dismissal disabled,
        // that close comes from the content click set in onCreate.
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        GameBusinessStore.markDefaultEnabled()
    }

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_enhanced_redpacket_sidebar_guide

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogEnhancedRedpacketSidebarGuideBinding.bind(contentView)
        val layoutParams = binding.ivEnter.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.let {
            // Index 1 of an on-screen location array is the y coordinate, so the image's top
            // margin equals that y. An array shorter than two gives 0, and a parent layout other
            // than ConstraintLayout skips the change.
            val margin = enterLocationOnScreen.getOrNull(1)
            it.topMargin = margin ?: 0
            binding.ivEnter.layoutParams = it
        }
        contentView.setOnClickListener {
            dismiss()
        }
    }

    internal companion object {

        /**
         * 直接显示
         */

        fun show(
            context: Context,
            enterLocationOnScreen: IntArray,
            callback: DialogCallback
        ) {
            val dialog = GameEnhanceRedPacketSidebarGuideDialog(
                context,
                enterLocationOnScreen,
                callback
            )
            XPopup
                .Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .asCustom(dialog)
                .show()
        }
    }

}
