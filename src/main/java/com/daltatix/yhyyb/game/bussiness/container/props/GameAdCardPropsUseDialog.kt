/*
 * Shows a centered popup offering to use the ad card held in a cached entry. On confirm it
 * requests a Long for the card id and sends an analytics event. On cancel it notifies the callback
 * and closes. The companion object keeps a weak reference to the popup it last showed: show()
 * closes any earlier one first, and the click handlers and the request result close the popup
 * through dismiss(). The callback gets onCardUsed with the fetched value on success, onCancel on
 * cancel, and onDismiss after each dismissal.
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
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogAdcardPropsUseBinding
import com.talratra.guang.adsource.mediatomsource.AdReporter
import com.talratra.guang.adsource.mediatomsource.CacheEntry
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import java.lang.ref.WeakReference
import org.json.JSONObject

@SuppressLint("ViewConstructor")
internal class GameAdCardPropsUseDialog(
    context: Context,
    private val gameAppId: String = "",
    private val gameAppName: String = "",
    private val gamePropsPo: CacheEntry,
    private val callback: AdCardUseCallback,
) : CenterPopupView(context) {

    /**
     * Stays null until onCreate binds it to the inflated content view, so every later access goes
     * through a null-safe call.
     */
    private var binding: WanGameBusinessDialogAdcardPropsUseBinding? = null

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_adcard_props_use

    /**
     * Width and height limits equal the screen size, so the layout may span the whole screen.
     */
    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth()

    override fun getMaxHeight(): Int = ScreenUtils.getScreenHeight()

    override fun onCreate() {
        super.onCreate()

        binding = WanGameBusinessDialogAdcardPropsUseBinding.bind(contentView)

        (gamePropsPo.adData)?.let { card ->
            binding?.tvTitle?.text = StringDecoder.decode("") + card.value + StringDecoder.decode("")
        }

        // Debounced so rapid taps start one request. The event is reported right after the request
        // starts, before its result is known, so it is sent whether or not the card ends up used.
        ClickUtils.applySingleDebouncing(binding?.tvConfirmBtn) {
            useAdCard()

            val properties = JSONObject().apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), gameAppId)
                put(StringDecoder.decode(""), gameAppName)
            }
            EventReporter.report(StringDecoder.decode(""), properties)
        }

        // Closing through the companion also triggers doAfterDismiss, so onCancel is always
        // followed by onDismiss.
        binding?.tvCancelBtn?.setOnClickListener {
            callback.onCancel()
            Companion.dismiss()
        }
    }

    /**
     * Does nothing when the entry has no adData. Otherwise it brackets the asynchronous fetch
     * between AdReporter.start and AdReporter.finish.
     */
    private fun useAdCard() {
        val card = gamePropsPo.adData ?: return

        AdReporter.start()
        GameAdApi.fetchLongValue(card.id, object : GameAdApi.Callback2<Long> {
            override fun onResult(success: Boolean, data: Long?, errorCode: String?, errorMsg: String?) {
                // Runs first on both the success and the error path, so every start is paired with
                // a finish.
                AdReporter.finish()

                // Success needs the flag and a non-null value. For example, success=true with
                // data=null takes the else branch and shows errorMsg, or an empty string. On
                // failure the popup stays open, so the user can press confirm again or cancel.
                if (success && data != null) {
                    ContextUtils.showToast(context, StringDecoder.decode(""))
                    callback.onCardUsed(data)
                    Companion.dismiss()
                } else {
                    ContextUtils.showToast(context, errorMsg ?: "")
                }
            }
        })
    }

    /**
     * Runs after each dismissal, whether from a successful fetch, cancel, or replacement by a new
     * show().
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
    }

    companion object {

        /**
         * One static slot shared by every instance of this class. Only the most recently shown
         * popup can be closed through the companion. The weak reference does not keep the view or
         * its context alive.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        fun show(
            context: Context,
            gameAppId: String,
            gameAppName: String,
            gamePropsPo: CacheEntry,
            callback: AdCardUseCallback,
        ) {
            // Keeps at most one of these popups tracked: any earlier one is closed before the new
            // one is built.
            if (weakDialog != null) {
                dismiss()
            }
            // Back press and outside touches are disabled, so the popup closes only through its
            // buttons, a successful fetch, or the companion.
            val popup = XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .asCustom(GameAdCardPropsUseDialog(context, gameAppId, gameAppName, gamePropsPo, callback))
                .show()
            weakDialog = WeakReference(popup)
        }

        /**
         * Clears the reference even when the popup was already garbage-collected, so a second call
         * returns early.
         */
        fun dismiss() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }
    }

    /**
     * onCardUsed receives the Long returned by fetchLongValue for the card id.
     */
    interface AdCardUseCallback : DialogCallback {
        fun onCardUsed(id: Long)
    }
}
