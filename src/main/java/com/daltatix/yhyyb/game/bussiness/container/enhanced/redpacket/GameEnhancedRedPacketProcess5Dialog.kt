/*
 * Shows a centred popup with up to two reward entries, each an integer or a decimal amount. It
 * closes itself 1.5 s after creation, shrinking and fading toward the rectangle given in
 * dialogTranslateData. show() builds it with back press and outside touch disabled. onCreate binds
 * the layout and fills receiveItem1 and receiveItem2 from itemTypes indices 0 and 1. The custom
 * animator runs on dismiss, then onDismissWindow fires.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ThreadUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess5Binding
import com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket.EnhancedRedPacketRewardItem2
import com.lxj.xpopup.animator.ScaleAlphaAnimator
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.ViewBounds

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketProcess5Dialog(
    context: Context,
    private val itemTypes: List<ItemType>,
    private val dialogTranslateData: ViewBounds,
    private val onDismissWindow: () -> Unit
) : CenterPopupView(context) {

    /**
     * Assigned in onCreate from contentView, so it is null before the popup is created.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketProcess5Binding? = null

    companion object {

        fun show(
            context: Context,
            itemTypes: List<ItemType>,
            dialogTranslateData: ViewBounds,
            onDismissWindow: () -> Unit
        ) {
            // Back press and outside touches cannot close the popup, so the timed dismiss in
            // onCreate is the only closing path used here; a shadow colour of 0 gives no visible
            // dim.
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .shadowBgColor(0)
                .asCustom(
                    GameEnhancedRedPacketProcess5Dialog(
                        context,
                        itemTypes,
                        dialogTranslateData,
                        onDismissWindow
                    )
                )
                .show()
        }
    }

    sealed class ItemType {
        data class IntItemType(
            val amount: Int,
        ) : ItemType()

        data class DoubleItemType(
            val amount: Double,
        ) : ItemType()
    }

    /**
     * Both kinds set the picture and subtitle from decoded constants and use the amount's toString
     * as the title. For example, IntItemType(50) shows "50" and DoubleItemType(0.5) shows "0.5".
     */
    private fun setItem(
        item: EnhancedRedPacketRewardItem2,
        itemType: ItemType
    ) {
        when (itemType) {
            is ItemType.IntItemType -> {
                item.setPicture(StringDecoder.decode(""))
                item.setSubTitle(StringDecoder.decode(""))
                item.setTitle(itemType.amount.toString())
            }

            is ItemType.DoubleItemType -> {
                item.setPicture(StringDecoder.decode(""))
                item.setSubTitle(StringDecoder.decode(""))
                item.setTitle(itemType.amount.toString())
            }

            else -> {
                item.setVisibility(View.GONE)
            }
        }
    }

    /**
     * The caller's callback runs only after the library has finished its own dismiss handling.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        onDismissWindow()
    }

    override fun doAfterShow() {
        super.doAfterShow()

    }

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_enhanced_redpacket_process_5

    override fun onCreate() {
        super.onCreate()
        binding = WanGameBusinessDialogEnhancedRedpacketProcess5Binding.bind(contentView)
        binding?.let {
            // Only indices 0 and 1 are read, so entries past the second are never shown. An empty
            // list hides both slots.
            for (i in 0..1) {
                if (i == 0) {
                    val itemType = itemTypes.getOrNull(i)
                    if (itemType != null) {
                        setItem(
                            it.receiveItem1,
                            itemType
                        )
                    } else {
                        it.receiveItem1.setVisibility(View.GONE)
                    }
                } else {
                    val itemType = itemTypes.getOrNull(i)
                    if (itemType != null) {
                        setItem(
                            it.receiveItem2,
                            itemType
                        )
                    } else {
                        it.receiveItem2.setVisibility(View.GONE)
                    }
                }
            }
        }

        // Posted to the UI thread after 1500 ms. The dismiss it triggers plays
        // ScaleAlphaPopupAnimator.animateDismiss.
        ThreadUtils.runOnUiThreadDelayed({
            dismiss()
        }, 1_500)
    }

    /**
     * The base ScaleAlphaAnimator with ScaleAlphaFromCenter handles showing; only dismissal is
     * overridden to move toward dialogTranslateData.
     */
    override fun getPopupAnimator(): ScaleAlphaPopupAnimator {
        return ScaleAlphaPopupAnimator(
            popupContentView,
            animationDuration,
            PopupAnimation.ScaleAlphaFromCenter,
            dialogTranslateData
        )
    }

    /** Shrinks and fades the popup while moving it to the centre of [translateData]. */
    class ScaleAlphaPopupAnimator(
        view: View,
        duration: Int,
        animation: PopupAnimation,
        private val translateData: ViewBounds,
    ) : ScaleAlphaAnimator(view, duration, animation) {

        /**
         * When the base class's hasAnimated flag is set, the method returns without starting any
         * dismiss animation.
         */
        override fun animateDismiss() {
            if (hasAnimated) {
                return
            }
            // Worked example: a target at x=100 with width=40 has centre 120, and a view at x=0
            // with width=200 has centre 100. That gives translationX=20, which puts the view's
            // centre on the target's centre.
            val tCenterX = translateData.x + translateData.width / 2
            val tCenterY = translateData.y + translateData.height / 2

            val mCenterX = targetView.x + targetView.width / 2
            val mCenterY = targetView.y + targetView.height / 2

            val variableX = tCenterX - mCenterX
            val variableY = tCenterY - mCenterY

            // The duration is fixed at 1000 ms rather than the animationDuration passed to the
            // constructor.
            wrapAnimator(
                targetView.animate()
                    .scaleX(0f).scaleY(0f)
                    .translationX(variableX).translationY(variableY)
                    .alpha(0f)
                    .setDuration(1000)
            ).start()
        }
    }
}
