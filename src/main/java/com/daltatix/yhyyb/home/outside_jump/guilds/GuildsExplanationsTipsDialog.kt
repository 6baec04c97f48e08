/*
 * Shows a centred XPopup dialog that renders an HTML explanation string and offers create, join
 * and close actions. The companion show builds the popup with a shadow colour and a scale-alpha
 * animation. XPopup later calls onCreate, which binds the content view, fills the text and wires
 * the buttons. Create and join each notify TipsCallback before dismissing, while close only
 * dismisses.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.method.ScrollingMovementMethod
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogGuildsExplanationsTipsBinding
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.StringDecoder

/**
 * The lint warning is suppressed because the only constructor takes extra arguments, so this view
 * cannot be inflated from XML and is built by the companion show.
 */
@SuppressLint("ViewConstructor")
class GuildsExplanationsTipsDialog(
    context: Context,
    private val info: String,
    private val callback: TipsCallback,
) : CenterPopupView(context) {
    companion object {
        fun show(context: Context, info: String, callback: TipsCallback) {
            val dialog = GuildsExplanationsTipsDialog(context, info, callback)
            XPopup.Builder(context)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }
    }

    /**
     * The maximum height and width are the full screen size, so the screen is the only limit on
     * the popup's size.
     */
    override fun getMaxHeight(): Int = ScreenUtils.getScreenHeight()

    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth()

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_guilds_explanations_tips
    }

    override fun onCreate() {
        super.onCreate()
        val binding = DialogGuildsExplanationsTipsBinding.bind(contentView)
        // Tags in info are rendered as styled text rather than shown literally.
        binding.tvInfo.text = Html.fromHtml(info)
        // Lets long text scroll inside the TextView itself.
        binding.tvInfo.movementMethod = ScrollingMovementMethod.getInstance()
        ClickUtils.applySingleDebouncing(binding.tvCreate) {
            // The callback runs before dismiss, while the dialog is still showing.
            callback.onCreateClick()
            dismiss()
        }
        ClickUtils.applySingleDebouncing(binding.tvJoin) {
            callback.onJoinClick()
            dismiss()
        }
        binding.ivClose.setOnClickListener {
            dismiss()
        }
    }

    interface TipsCallback {
        fun onCreateClick()
        fun onJoinClick()
    }
}
