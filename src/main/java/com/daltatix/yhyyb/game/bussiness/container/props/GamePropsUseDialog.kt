/*
 * Shows a centered popup with the number of cached prop entries and asks whether to use them. The
 * popup does not use any props itself. Confirm and cancel are forwarded to a DialogCallback, and
 * the popup then closes. Analytics events are reported when the popup has been shown and again on
 * confirm; both carry the start level and the request's sourceId and sourceType. The companion
 * keeps a weak reference to the last popup shown, so at most one instance is tracked and closed at
 * a time.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogPropsUseBinding
import com.talratra.guang.adsource.mediatomsource.CacheEntry
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import java.lang.ref.WeakReference
import org.json.JSONObject

@SuppressLint("ViewConstructor")
internal class GamePropsUseDialog(
    context: Context,
    private val gameRequest: GameConfig,
    private val currentGameStartLevel: Int,
    private val gamePropsPos: List<CacheEntry>,
    private val callback: DialogCallback,
) : CenterPopupView(context) {

    /**
     * Null until onCreate binds the inflated content view.
     */
    private var binding: WanGameBusinessDialogPropsUseBinding? = null

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_props_use

    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth()

    override fun getMaxHeight(): Int = ScreenUtils.getScreenHeight()

    override fun onCreate() {
        super.onCreate()

        binding = WanGameBusinessDialogPropsUseBinding.bind(contentView)

        // Appends the list size to a decoded prefix. For example, three entries show the prefix
        // followed by "3", and an empty list shows "0".
        binding?.tvSubTitle?.text = StringDecoder.decode("") + gamePropsPos.size + ""

        // The close icon and the cancel button behave the same: onCancel, then dismiss, which in
        // turn leads to onDismiss.
        binding?.ivClose?.setOnClickListener {
            callback.onCancel()
            Companion.dismiss()
        }

        // Debounced. onConfirm is called before the popup closes and before the event is sent;
        // nothing waits for a result. The callback therefore sees onConfirm, then onDismiss from
        // doAfterDismiss.
        ClickUtils.applySingleDebouncing(binding?.ivConfirmBtn) {
            callback.onConfirm()
            Companion.dismiss()

            val properties = JSONObject().apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), currentGameStartLevel)
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), gameRequest.sourceId)
                put(StringDecoder.decode(""), gameRequest.sourceType)
            }
            EventReporter.report(StringDecoder.decode(""), properties)
        }

        binding?.ivCancelBtn?.setOnClickListener {
            callback.onCancel()
            Companion.dismiss()
        }
    }

    /**
     * Called for every dismissal path, including replacement by a later show().
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    /**
     * Reports once each time the popup finishes its show step, before the user has made any
     * choice.
     */
    override fun doAfterShow() {
        super.doAfterShow()

        val properties = JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), currentGameStartLevel)
            put(StringDecoder.decode(""), gameRequest.sourceId)
            put(StringDecoder.decode(""), gameRequest.sourceType)
        }
        EventReporter.report(StringDecoder.decode(""), properties)
    }

    companion object {

        private var weakDialog: WeakReference<BasePopupView>? = null

        fun show(
            context: Context,
            gameRequest: GameConfig,
            currentGameStartLevel: Int,
            gamePropsPos: List<CacheEntry>,
            callback: DialogCallback,
        ) {
            // Closes a previously shown popup first, so only one instance stays tracked.
            if (weakDialog != null) {
                dismiss()
            }
            // Back press and outside touches are disabled, so the buttons or the companion are the
            // only ways to close the popup.
            val popup = XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .asCustom(GamePropsUseDialog(context, gameRequest, currentGameStartLevel, gamePropsPos, callback))
                .show()
            weakDialog = WeakReference(popup)
        }

        /**
         * Clears the reference even if the popup was already collected, so repeated calls are
         * harmless.
         */
        fun dismiss() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }
    }
}
