/*
 * Shows a centred popup about joining a guild. It renders the supplied message as HTML beneath an
 * underlined, coloured tip line, and tells the caller when the user confirms. Callers use the
 * companion show, which builds the dialog and hands it to an XPopup builder with a tinted backdrop
 * and a scale-and-fade animation. XPopup then inflates the layout and calls onCreate, where the
 * views are bound and both click handlers are wired.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogJoinGuildsTipsBinding
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.StringDecoder

@SuppressLint("ViewConstructor")
class GuildsJoinTipsDialog(
    context: Context,
    private val message: String,
    private val callback: JoinTipsCallback
) : CenterPopupView(context) {
    /**
     * 创建弹窗
     */
    companion object {
        fun show(context: Context, subTitle: String, callback: JoinTipsCallback) {
            val dialog = GuildsJoinTipsDialog(context, subTitle, callback)
            XPopup.Builder(context).shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_join_guilds_tips
    }

    /**
     * Letting width and height reach the full screen means the layout, not the popup, decides the
     * dialog's size.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun onCreate() {
        super.onCreate()
        DialogJoinGuildsTipsBinding.bind(contentView).let { binding ->
            SpanUtils.with(binding.tvTips)
                .append(StringDecoder.decode(""))
                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .setUnderline()
                .create()
            // The message is parsed as HTML, so markup in subTitle is rendered rather than shown
            // literally.
            binding.tvSubTitle.text = Html.fromHtml(message)

            // This button only closes the popup and does not notify the callback.
            ClickUtils.applySingleDebouncing(binding.tvGo) {
                dismiss()
            }
            // The tip line is the confirm action: the caller is notified first, and then the popup
            // closes.
            ClickUtils.applySingleDebouncing(binding.tvTips) {
                callback.onConfirm()
                dismiss()
            }
        }

    }

     /**
     * 弹窗回调
     */
    interface JoinTipsCallback {
        /**
         * 取消
         */
        fun onCancel()

        /**
         * 确认加入
         */
        fun onConfirm()
    }
}
