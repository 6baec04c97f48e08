/*
 * Shows a full-screen popup that plays a Lottie animation announcing a red-packet reward or task
 * progress, and closes itself when the animation finishes. The companion's show builds the dialog
 * and hands it to XPopup. The popup library then calls onCreate, which binds the layout and sizes
 * the animation view to the screen. onCreate also picks the animation asset and the text-layer
 * replacements from the PopType. After the popup appears, doAfterShow reports an analytics event
 * for the progress variant only, and doAfterDismiss forwards the close to the caller's
 * DialogCallback.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat

import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketProcess1Binding
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.RewardConfig
import com.talratra.guang.adsource.mediatomsource.StringDecoder

import org.json.JSONObject

/**
 * The constructor arguments are kept as fields. popType chooses the animation and its text,
 * embeddedGameTaskReward supplies the shown values, and callback hears about the dismissal.
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketProcess1Dialog(
    context: Context,
    private val gameRequest: GameConfig,
    private val popType: PopType,
    private val embeddedGameTaskReward: RewardConfig,
    private val callback: DialogCallback
) : CenterPopupView(context) {

    /**
     * Set in onCreate from the inflated content view, so it is null before the popup is created.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketProcess1Binding? = null

    /**
     * Runs after the popup has fully closed, including the automatic close triggered when the
     * animation ends.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Only the progress variant is reported; the reward variant shows without an event.
        if (popType == PopType.ProgressPopType) {
            EventReporter.report(
                StringDecoder.decode(""),
                JSONObject().apply {
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    // Checkpoint minus extra coins, with a missing checkpoint counted as 0. For
                    // example, checkpoint 10 and extraCoins 3 report 7, and a missing checkpoint
                    // with extraCoins 3 reports -3.
                    put(StringDecoder.decode(""), (embeddedGameTaskReward.checkpoint?.checkpoint ?: 0) - embeddedGameTaskReward.extraCoins)
                    put(StringDecoder.decode(""), embeddedGameTaskReward.dailyCoins)
                    put(StringDecoder.decode(""), gameRequest.sourceId)
                    put(StringDecoder.decode(""), gameRequest.sourceType)
                }
            )
        }
    }

    override fun getImplLayoutId() = R.layout.wan_game_business_dialog_enhanced_redpacket_process_1

    /**
     * Max height and width are the whole screen so the animation view can cover the display.
     */
    override fun getMaxHeight() = ScreenUtils.getScreenHeight()

    override fun getMaxWidth() = ScreenUtils.getScreenWidth()

    override fun onCreate() {
        super.onCreate()
        val dialogBinding =
            WanGameBusinessDialogEnhancedRedpacketProcess1Binding.bind(contentView).also {
                binding = it
            }
        // If the binding has no animation view, nothing plays and onAnimationEnd never calls
        // dismiss.
        dialogBinding.lottieAnimView?.also { lottieAnimView ->
            lottieAnimView.layoutParams = FrameLayout.LayoutParams(
                ScreenUtils.getScreenWidth(),
                ScreenUtils.getScreenHeight()
            )
            // The first two replaced layers carry the leading text, the next two the reward text
            when (popType) {
                is PopType.ProgressPopType -> {
                    lottieAnimView.setAnimation(popType.lottieJsonName)
                    // Every font family the animation asks for resolves to the bundled font.
                    // Sans-serif is used when the font resolves to null or loading throws.
                    lottieAnimView.setFontAssetDelegate(object : FontAssetDelegate() {
                        override fun fetchFont(fontFamily: String?): Typeface {
                            try {
                                return ResourcesCompat.getFont(context, R.font.mini_jiancu_yuanti)
                                    ?: Typeface.SANS_SERIF
                            } catch (e: Exception) {
                                return Typeface.SANS_SERIF
                            }
                        }

                        // This has the same result as the method above. It is not marked override,
                        // so it runs only if something calls this exact signature.
                        fun fetchFont(
                            fontFamily: String?,
                            fontStyle: String?,
                            fontName: String?
                        ): Typeface {
                            try {
                                return ResourcesCompat.getFont(context, R.font.mini_jiancu_yuanti)
                                    ?: Typeface.SANS_SERIF
                            } catch (e: Exception) {
                                return Typeface.SANS_SERIF
                            }
                        }
                    })
                    // Names past index 3 get no callback. The lambdas read embeddedGameTaskReward
                    // when Lottie asks for the layer text, not when they are registered.
                    popType.insteadLayerNames.forEachIndexed { index, layerName ->
                        when (index) {
                            in 0..1 -> lottieAnimView.addValueCallback(
                                KeyPath(layerName), LottieProperty.TEXT
                            ) {
                                "${embeddedGameTaskReward.checkpoint?.checkpoint ?: 0}"
                            }

                            in 2..3 -> lottieAnimView.addValueCallback(
                                KeyPath(layerName), LottieProperty.TEXT
                            ) {
                                // A null taskRewardStr becomes empty text before the decoded
                                // suffix is appended.
                                embeddedGameTaskReward.checkpoint?.taskRewardStr.orEmpty() + StringDecoder.decode(
                                    ""
                                )
                            }
                        }
                    }
                }

                is PopType.RewardPopType -> {
                    lottieAnimView.setAnimation(popType.lottieJsonName)
                    // The layer layout matches the progress variant, but the first two layers get
                    // a fixed decoded string instead of the checkpoint number.
                    popType.insteadLayerNames.forEachIndexed { index, layerName ->
                        when (index) {
                            in 0..1 -> lottieAnimView.addValueCallback(
                                KeyPath(layerName), LottieProperty.TEXT
                            ) {
                                StringDecoder.decode("")
                            }

                            in 2..3 -> lottieAnimView.addValueCallback(
                                KeyPath(layerName), LottieProperty.TEXT
                            ) {
                                embeddedGameTaskReward.checkpoint?.taskRewardStr.orEmpty() + StringDecoder.decode(
                                    ""
                                )
                            }
                        }
                    }
                }
            }
            // Only the end event closes the popup; a cancel leaves it open.
            lottieAnimView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Dismissing leads to doAfterDismiss, which notifies the callback.
                    dismiss()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
            // Playback starts after the text callbacks and listener are registered, so the first
            // frame already shows the replaced text and the end event is caught.
            lottieAnimView.playAnimation()
        }
    }

    /**
     * Each variant bundles four text-layer names with one animation asset name. The strings are
     * decoded once, when each object is first used.
     */
    sealed class PopType(
        val insteadLayerNames: List<String>,
        val lottieJsonName: String
    ) {
        object RewardPopType : PopType(
            listOf(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            ),
            StringDecoder.decode("")
        )

        object ProgressPopType : PopType(
            listOf(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            ),
            StringDecoder.decode("")
        )
    }

    companion object {
        /**
         * The entry point: it builds the dialog from the given data and shows it through XPopup.
         */
        fun show(
            context: Context,
            gameRequest: GameConfig,
            popType: PopType,
            embeddedGameTaskReward: RewardConfig,
            callback: DialogCallback
        ) {
            val dialog = GameEnhancedRedPacketProcess1Dialog(
                context,
                gameRequest,
                popType,
                embeddedGameTaskReward,
                callback
            )
            // Back press and outside touch cannot close the popup, so in this code the animation's
            // end is what dismisses it. Color.parseColor throws if the decoded text is not a valid
            // color.
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }
    }
}
