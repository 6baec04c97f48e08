/*
 * Shows a centered speed pass rules popup that cannot be closed by back press or outside taps,
 * with a styled summary line, an HTML rule text and a start button that reports through
 * DialogCallback. The summary is built from the segment array returned by rulePop.toJsonArray,
 * each segment supplying text, colour, size and a bold flag. When that array is null or empty, the
 * summary falls back to speedPassTaskValue as plain text. The companion object keeps one tracked
 * instance through a weak reference and closes the previous popup before showing a new one.
 */
package com.daltatix.yhyyb.game.bussiness.container.speed.pass

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogSpeedPass4Binding
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.TaskConfig
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class GameSpeedPass4Dialog(
    context: Context, private val gameRequest: GameConfig, private val rulePop: TaskConfig.SpeedPassInfo,
    private val callback: DialogCallback
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_speed_pass_4

    override fun getMaxHeight(): Int = ScreenUtils.getScreenHeight()

    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth()

    override fun onCreate() {
        super.onCreate()
        val binding = WanGameBusinessDialogSpeedPass4Binding.bind(contentView)
        // SpanUtils styles whatever was appended last, so each setter must follow its own append;
        // create() then writes the combined text into tvInfo.
        SpanUtils.with(binding.tvInfo).apply {
            // Styled segments when present, plain text otherwise
            val arr = rulePop.toJsonArray()
            if (arr != null && arr.length() > 0) {
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i)
                    // Size is passed as sp and defaults to 14, so a segment without a size key
                    // renders at 14sp.
                    this.append(obj.optString(StringDecoder.decode(""), ""))
                        .setForegroundColor(
                            Color.parseColor(
                                obj.optString(StringDecoder.decode(""), StringDecoder.decode(""))
                            )
                        )
                        .setFontSize(obj.optInt(StringDecoder.decode(""), 14), true)
                    // Bold defaults to true: a segment is regular weight only when its flag is
                    // explicitly false.
                    if (obj.optBoolean(StringDecoder.decode(""), true)) {
                        this.setBold()
                    }
                }
            } else {
                this.append(rulePop.speedPassTaskValue)
            }
        }.create()
        // The rule string is parsed as HTML, so its tags style the text instead of appearing
        // literally.
        binding.tvRule.text = Html.fromHtml(rulePop.rule)
        ClickUtils.applySingleDebouncing(binding.tvStart) {
            callback.onConfirm()
            dismissDialog()
        }
    }

    companion object {
        private var weakDialog: WeakReference<BasePopupView>? = null
        fun showDialog(
            context: Context, gameRequest: GameConfig, rulePop: TaskConfig.SpeedPassInfo,
            callback: DialogCallback
        ) {
            // An earlier popup of this type is closed before the new one opens, so two never
            // stack.
            if (weakDialog != null) {
                dismissDialog()
            }
            val dialog = GameSpeedPass4Dialog(context, gameRequest, rulePop, callback)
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
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }
    }
}
