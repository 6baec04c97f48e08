/*
 * Shows a full-screen centered popup with a cash amount taken from one of three optional reward
 * configs, plus a pulsing confirm image and a close button. Each companion show method first
 * dismisses any dialog it still tracks, then builds the popup with exactly one reward, shows it
 * through XPopup with touch-outside dismissal off, and stores a weak reference so dismissCurrent
 * can close it later. On show, the dialog sets a GameBusinessStore flag chosen by which reward is
 * present and reports a display event. Close calls callback.onCancel, the debounced confirm calls
 * onConfirm and reports a click event, and after dismissal the animator is cancelled and onDismiss
 * is called.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketDailyCashBinding
import com.talratra.guang.adsource.mediatomsource.ConfigBundle
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * @Description 每日提现弹窗
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketDailyCashDialog(
    context: Context,
    private val gameRequest: GameConfig, private val dailyCashReward: ConfigBundle.MaxAmountCap? = null,//每日现金红包的奖励
    private val signInReward: ConfigBundle.MaxAmountLimit? = null,//签到的奖励
    private val dailyCashRespNew: ConfigBundle.MaxAmountBound? = null,
    private val callback: DialogCallback,
) : CenterPopupView(context) {

    companion object {

        /**
         * Single slot holding the most recently shown dialog; the weak reference does not stop a
         * dismissed popup from being garbage collected.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * 外部调用的接口
         *
         * @param signInReward 签到的奖励
         */
        fun showSignInReward(
            context: Context,
            gameRequest: GameConfig,
            signInReward: ConfigBundle.MaxAmountLimit?,
            callback: DialogCallback
        ) {
            // Closing the earlier popup first keeps at most one tracked dialog; overwriting the
            // slot without this would leave the older popup open and unreachable from
            // dismissCurrent.
            if (weakDialog != null) {
                dismissCurrent()
            }
            // Only signInReward is passed, so every priority chain in the dialog takes its sign-in
            // branch.
            val dialog = GameEnhancedRedPacketDailyCashDialog(
                context,
                gameRequest,
                signInReward = signInReward,
                callback = callback,
            )
            XPopup.Builder(context).hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decode(""))).asCustom(dialog).show()
            weakDialog = WeakReference(dialog)
        }

        /**
         * 外部调用的接口
         */
        fun showDailyCashReward(
            context: Context,
            gameRequest: GameConfig,
            dailyCashReward: ConfigBundle.MaxAmountCap,
            callback: DialogCallback
        ) {
            // Same replace-then-show sequence as showSignInReward, but for the daily cash reward.
            if (weakDialog != null) {
                dismissCurrent()
            }
            val dialog = GameEnhancedRedPacketDailyCashDialog(
                context,
                gameRequest,
                dailyCashReward = dailyCashReward,
                callback = callback,
            )
            XPopup.Builder(context).hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decode(""))).asCustom(dialog).show()
            weakDialog = WeakReference(dialog)
        }

        /**
         * 外部调用的接口
         */
        fun showDailyCashRespNew(
            context: Context,
            gameRequest: GameConfig,
            dailyCashRespNew: ConfigBundle.MaxAmountBound?,
            callback: DialogCallback
        ) {
            // dailyCashRespNew is nullable here, so a null value builds a dialog with no reward
            // and every chain falls to its last branch.
            if (weakDialog != null) {
                dismissCurrent()
            }
            val dialog = GameEnhancedRedPacketDailyCashDialog(
                context,
                gameRequest,
                dailyCashRespNew = dailyCashRespNew,
                callback = callback
            )
            XPopup.Builder(context).hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decode(""))).asCustom(dialog).show()
            weakDialog = WeakReference(dialog)
        }

        /**
         * 外部关闭的接口
         */
        fun dismissCurrent() {
            // If the popup was already collected, get() yields null and nothing is dismissed; the
            // slot is cleared either way.
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }
    }

    /**
     * Created in onCreate and held here only so doAfterDismiss can stop it.
     */
    private var goAnimator: ValueAnimator? = null

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        // The animator repeats infinitely, so without this cancel it would keep scaling ivGo after
        // the popup is gone.
        goAnimator?.cancel()
        callback.onDismiss()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Priority order is dailyCashReward, then signInReward, then dailyCashRespNew, the same
        // order used for labels and the amount text; with none set no store flag is touched but
        // the event is still reported.
        if (dailyCashReward != null) {
            GameBusinessStore.markDefaultShown()
        } else if (signInReward != null) {
            GameBusinessStore.setDefaultTrue()
        } else if (dailyCashRespNew != null) {
            GameBusinessStore.markDefaultAccepted()
        }
        //上报弹窗显示
        val s = if (dailyCashReward != null) StringDecoder.decode("")
        else if (signInReward != null) StringDecoder.decode("")
        else if (dailyCashRespNew != null) StringDecoder.decode("")
        else StringDecoder.decode("")
        // Event payload holds the reward label plus gameRequest.sourceId and sourceType.
        val jsonObject = JSONObject()
        jsonObject.put(
            StringDecoder.decode(""),
            s
        )
        jsonObject.put(
            StringDecoder.decode(""),
            gameRequest.sourceId
        )
        jsonObject.put(
            StringDecoder.decode(""),
            gameRequest.sourceType
        )
        EventReporter.report(StringDecoder.decode(""), jsonObject)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_daily_cash
    }

    /**
     * Height and width caps equal the screen size, so the layout may use the full screen.
     */
    override fun getMaxHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }


    override fun onCreate() {
        super.onCreate()
        // contentView is inflated from getImplLayoutId, so this binding matches that layout; the
        // amount text becomes empty when no reward is set.
        val bind = WanGameBusinessDialogEnhancedRedpacketDailyCashBinding.bind(contentView)
        //赋值
        bind.tvCash.text = if (dailyCashReward != null) {
            dailyCashReward.maxAmount
        } else if (signInReward != null) {
            signInReward.maxAmount
        } else if (dailyCashRespNew != null) {
            dailyCashRespNew.maxAmount
        } else ""

        //赋值图片
        if (dailyCashRespNew != null) {
            // Only dailyCashRespNew gets its own pair of images; the other two rewards share the
            // default pair.
            bind.iv.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_6)
            bind.ivGo.setImageResource(R.mipmap.wan_game_business_img_daily_cash_resp_new_7)
        } else {
            bind.iv.setImageResource(R.mipmap.wan_game_business_daliy_cash_1)
            bind.ivGo.setImageResource(R.mipmap.wan_game_business_daliy_cash_2)
        }

        //图片抖动逻辑
        val animator = ValueAnimator.ofFloat(1.0f, 1.05f)
        // Example: scale goes from 1.0 to 1.05 in 500 ms and back in another 500 ms, so ivGo
        // pulses to 105% once per second.
        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = ValueAnimator.INFINITE
        animator.duration = 500L
        animator.addUpdateListener {
            val value = it.animatedValue
            // Falls back to unscaled size if the animated value is not a Float.
            val f = if (value is Float) value else 1f
            bind.ivGo.scaleX = f
            bind.ivGo.scaleY = f
        }
        animator.start()
        goAnimator = animator
        // onCancel runs before dismiss, so the caller sees onCancel and then onDismiss; no click
        // event is reported for closing.
        bind.ivClose.setOnClickListener {
            this@GameEnhancedRedPacketDailyCashDialog.callback.onCancel()
            dismiss()
        }
        // Single debouncing drops quick repeat taps, so onConfirm and the click report fire once
        // per accepted tap, after which dismiss starts and the event is sent.
        ClickUtils.applySingleDebouncing(bind.ivGo) {
            this@GameEnhancedRedPacketDailyCashDialog.callback.onConfirm()
            dismiss()
            //上报按钮点击
            val s = if (dailyCashReward != null) StringDecoder.decode("")
            else if (signInReward != null) StringDecoder.decode("")
            else if (dailyCashRespNew != null) StringDecoder.decode("")
            else ""
            val jsonObject = JSONObject()
            jsonObject.put(
                StringDecoder.decode(""),
                s
            )
            jsonObject.put(
                StringDecoder.decode(""),
                gameRequest.sourceId
            )
            jsonObject.put(
                StringDecoder.decode(""),
                gameRequest.sourceType
            )
            EventReporter.report(
                StringDecoder.decode(""),
                jsonObject
            )
        }
    }

}
