/*
 * A full-screen popup where the user enters a redeem code and sends it, with an ecpm value, to
 * GameAdApi.fetchAdConfig. When the reply has priority 0, the input panel gives way to a result
 * panel showing red packet and cash items, and a lottie animation plays. When the animation ends,
 * a feed ad loads into bannerContainer. If the config offers a video reward, the button plays a
 * rewarded video; once the reward is confirmed through fetchAdInfo, the result panel is redrawn
 * with the new amounts. binding is set in onCreate and every later method returns early while it
 * is null; currentFeedAdHolder keeps at most one feed ad alive at a time.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketRedeemCodeBinding
import com.talratra.guang.adsource.mediatomsource.AdConfig4
import com.talratra.guang.adsource.mediatomsource.AdContainer
import com.talratra.guang.adsource.mediatomsource.AdFailure
import com.talratra.guang.adsource.mediatomsource.AdInfo
import com.talratra.guang.adsource.mediatomsource.AdReporter
import com.talratra.guang.adsource.mediatomsource.AdRequest
import com.talratra.guang.adsource.mediatomsource.SimpleAdListener
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.DeviceIdProvider
import com.talratra.guang.adsource.mediatomsource.ErrorDetail
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.InterstitialHolder
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.RewardInfo2
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import org.json.JSONObject

/**
 * 兑换码窗口
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketRedeemCodeDialog(
    context: Context,
    private val redeemQqDeeplink: String,
    private val callback: RedeemCallback,
) : FullScreenPopupView(context) {
    // 视图绑定
    private var binding: WanGameBusinessDialogEnhancedRedpacketRedeemCodeBinding? = null

    /**
     * 当前拉取的feed广告
     */
    private var currentFeedAdHolder: InterstitialHolder? = null

    /**
     * FullScreenPopupView inflates this layout into contentView, which onCreate then binds.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_redeem_code
    }

    override fun onCreate() {
        super.onCreate()
        // 视图绑定
        val inflate = WanGameBusinessDialogEnhancedRedpacketRedeemCodeBinding.bind(contentView)
        // Stored so later methods can bail out with binding ?: return if they run before onCreate.
        binding = inflate

        // 关闭事件
        inflate.ivClose.setOnClickListener {
            dismiss()
        }
        // 兑换事件
        ClickUtils.applySingleDebouncing(inflate.tvConfirm) {
            redeemClick()
        }
        // 软键盘点击事件
        inflate.etRedeem.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener when (actionId) {
                // GO and DONE both submit and return true to consume the action; any other action
                // returns false so the keyboard's default handling still runs.
                EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_DONE -> {
                    redeemClick()
                    return@setOnEditorActionListener true
                }

                else -> false
            }
        }
        // 加群点击事件
        SpanUtils.with(inflate.go2QQ)
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .setUnderline().create()
        // Opens redeemQqDeeplink as an implicit intent that resolves by its URI alone, then
        // reports the click.
        ClickUtils.applySingleDebouncing(inflate.go2QQ) {
            // 跳转QQ
            try {
                val intent = Intent()
                intent.data = Uri.parse(redeemQqDeeplink)
                // The popup's context may not be an Activity, and starting an activity from a
                // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (e: Exception) {
                // A missing handler app or a bad URI lands here and shows a toast instead of
                // crashing; the report below runs either way.
                ContextUtils.showToast(context, StringDecoder.decode(""))
            }
            // 上报
            val devInfo = JSONObject()
            devInfo.put(StringDecoder.decode(""), StringDecoder.decode(""))
            devInfo.put(StringDecoder.decode(""), StringDecoder.decode(""))
            EventReporter.report(StringDecoder.decode(""), devInfo)
        }
        // 暂不
        SpanUtils.with(inflate.tvJust)
            .append(StringDecoder.decode(""))
            .setUnderline()
            .create()
    }

    /**
     * 发起兑换点击
     */
    private fun redeemClick() {
        // Returns without doing anything if the view was never bound.
        val inflate = binding ?: return
        // 关闭键盘
        KeyboardUtils.hideSoftInput(this)
        val et = inflate.etRedeem
        val text = et.text.toString()
        // 兑换
        execRedeem(text.trim())
        // 上报
        val devInfo = JSONObject()
        // The report fires as soon as the request is started, before any result arrives.
        devInfo.put(StringDecoder.decode(""), StringDecoder.decode(""))
        devInfo.put(StringDecoder.decode(""), StringDecoder.decode(""))
        EventReporter.report(StringDecoder.decode(""), devInfo)
    }

    /**
     * 执行兑换
     */
    private fun execRedeem(code: String) {
        // 请求兑换
        val ecpm = DeviceIdProvider.ecpm()
        // The callback runs once with the outcome; the dialog stays open and on the input panel
        // unless priority is 0.
        GameAdApi.fetchAdConfig(code, ecpm, object : GameAdApi.Callback2<AdConfig4> {
            override fun onResult(success: Boolean, data: AdConfig4?, msg: String?, empty: String?) {
                // A failure or a null payload shows a toast and leaves the input panel visible, so
                // the user can edit the code and retry.
                if (!success || data == null) {
                    ContextUtils.showToast(context, StringDecoder.decode(""))
                    return
                }
                // 优先级为0,则直接执行兑换即可
                if (data.priority == 0) {
                    // The panels are switched before callback.onRedeemSuccess is called; any other
                    // priority only shows data.label as a toast.
                    execRedeemSuccess(data)
                    callback.onRedeemSuccess()
                    return
                }
                // 提示语
                ContextUtils.showToast(context, data.label)
            }
        })
    }

    /**
     * 兑换成功
     */
    private fun execRedeemSuccess(data: AdConfig4) {
        // Swaps the input panel for the result panel, then fills each item from the config, hiding
        // an item whose part is null.
        val inflate = binding ?: return
        inflate.clRedeem.visibility = View.GONE
        inflate.flResult.visibility = View.VISIBLE
        // 红包item
        val amount = data.detail
        if (amount == null) {
            inflate.redBagRequestItem.visibility = View.GONE
        } else {
            val redBagRequestItem = inflate.redBagRequestItem
            redBagRequestItem.setPicture(StringDecoder.decode(""))
            // The title is the plain string form of the amount, with no formatting applied.
            redBagRequestItem.setTitle("${amount.amount}")
            redBagRequestItem.setSubTitle(StringDecoder.decode(""))
        }
        // 提现item
        val source = data.source
        if (source == null) {
            inflate.cashRequestItem.visibility = View.GONE
        } else {
            val cashRequestItem = inflate.cashRequestItem
            cashRequestItem.setPicture(StringDecoder.decode(""))
            cashRequestItem.setTitle("${source.amount}")
            cashRequestItem.setSubTitle(StringDecoder.decode(""))
        }
        // 按钮是否存在视频奖励
        val rewardBean = data.reward
        // Two button layouts. With a video reward: a 264dp button, an 8dp text offset, 20sp text,
        // the video icon and a visible link that dismisses. Otherwise: 226dp, no offset, 24sp
        // text, no icon, and a hidden link.
        if (rewardBean != null && rewardBean.hasVideoReward) {
            // 有额外视频奖励
            // 设置宽度
            val layoutParams = inflate.ivRequestBtn.layoutParams
            // The width is changed and the params are reassigned; reassigning them is what
            // triggers a new layout pass.
            layoutParams.width = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_264)
            inflate.ivRequestBtn.layoutParams = layoutParams
            // 设置文字X偏移量
            val tvRequestBtnLayoutParams = inflate.tvRequestBtn.layoutParams
            // The margin is only adjusted when the parent supplies ConstraintLayout params;
            // otherwise the text keeps its current offset.
            if (tvRequestBtnLayoutParams is ConstraintLayout.LayoutParams) {
                tvRequestBtnLayoutParams.marginStart = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_8)
                inflate.tvRequestBtn.layoutParams = tvRequestBtnLayoutParams
            }
            // 设置文字大小
            inflate.tvRequestBtn.textSize = 20f
            // 文字
            inflate.tvRequestBtn.text = StringDecoder.decode("")
            // 图标
            inflate.ivRequestVideo.visibility = View.VISIBLE
            // 取消按钮
            inflate.tvJust.visibility = View.VISIBLE
            // In this branch the secondary link closes the dialog without watching the video.
            ClickUtils.applySingleDebouncing(inflate.tvJust) { _ ->
                dismiss()
            }
            // 按钮点击事件
            ClickUtils.applySingleDebouncing(inflate.ivRequestBtn) { _ ->
                // 执行拉取广告请求
                loadVideoAd(data)
                // 上报一波
                val clickDevInfo = JSONObject()
                // Reported on each debounced tap, whether or not the ad later loads.
                clickDevInfo.put(StringDecoder.decode(""), StringDecoder.decode(""))
                EventReporter.report(StringDecoder.decode(""), clickDevInfo)
            }
            // 展示弹窗上报
            val showDevInfo = JSONObject()
            // Reported once, when the video-reward result panel is built.
            showDevInfo.put(StringDecoder.decode(""), StringDecoder.decode(""))
            EventReporter.report(StringDecoder.decode(""), showDevInfo)
        } else {
            // 单一按钮
            // 设置宽度
            val layoutParams = inflate.ivRequestBtn.layoutParams
            layoutParams.width = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_226)
            inflate.ivRequestBtn.layoutParams = layoutParams
            // 设置文字X偏移量
            val tvRequestBtnLayoutParams = inflate.tvRequestBtn.layoutParams
            if (tvRequestBtnLayoutParams is ConstraintLayout.LayoutParams) {
                tvRequestBtnLayoutParams.marginStart = 0
                inflate.tvRequestBtn.layoutParams = tvRequestBtnLayoutParams
            }
            // 设置文字大小
            inflate.tvRequestBtn.textSize = 24f
            // 文字
            inflate.tvRequestBtn.text = StringDecoder.decode("")
            // 图标
            inflate.ivRequestVideo.visibility = View.GONE
            // 取消按钮
            inflate.tvJust.visibility = View.GONE
            // The no-op listener replaces any handler the hidden link had before.
            ClickUtils.applySingleDebouncing(inflate.tvJust) { _ ->
            }
            // 按钮点击事件
            ClickUtils.applySingleDebouncing(inflate.ivRequestBtn) { _ ->
                dismiss()
            }
        }
        // 播放动画
        inflate.lottieAnimView.progress = 0f
        // The lottie view is driven by hand: progress is reset to 0 and a 0-to-1 animator runs
        // over the view's own duration. With the animator's default accelerate-decelerate curve, a
        // 1200ms animation reaches 0.5 at 600ms.
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.duration = inflate.lottieAnimView.duration
        valueAnimator.addUpdateListener {
            // The safe cast falls back to 0 if the animated value is not a Float.
            val animatedValue = it.animatedValue as? Float ?: 0F
            inflate.lottieAnimView.progress = animatedValue
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // clResult is revealed and the feed ad requested only when the animation ends; a
            // cancel does neither.
            override fun onAnimationEnd(animation: Animator) {
                inflate.clResult.visibility = View.VISIBLE
                // 加载feed广告
                loadFeedAd()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        valueAnimator.start()
    }

    /**
     * 拉取视频广告
     */
    private fun loadVideoAd(data: AdConfig4) {
        // Does nothing unless the config has a reward with hasVideoReward and the context is an
        // Activity.
        val reward = data.reward ?: return
        if (!reward.hasVideoReward) {
            return
        }
        val context = context
        val activity = context as? Activity ?: return
        val posId = StringDecoder.decode("")
        // Each tap builds a new support object; its callbacks below decide between toasts,
        // dismissing and redrawing the panel.
        val onceVideoAdSupport = object : OnceVideoAdSupport(5_000L) {

            override fun onAdLoaded2() {
                KeyValueStore.logError(StringDecoder.decode(""))
                // On load, logs and calls destroyAd for this activity and position id.
                destroyAd(activity, posId)
            }

            override fun onAdInfoLoaded(failure: AdFailure) {
                // 上报
                AdReporter.finish()
            }

            override fun onAdFailed2(msg: String?) {
                KeyValueStore.logError(StringDecoder.decode("") + (msg ?: ""))
                AdReporter.finish()
                ContextUtils.showToast(context, StringDecoder.decode(""))
            }

            // The reward is only claimed when adInfo is non-null and rewarded is true. A null
            // adInfo is just logged; an unrewarded close shows a toast and keeps the dialog open.
            override fun onAdClosed(adInfo: AdInfo?, rewarded: Boolean) {
                if (adInfo == null) {
                    KeyValueStore.logError(StringDecoder.decode(""))
                    return
                }
                if (!rewarded) {
                    // 未获取奖励
                    KeyValueStore.logError(StringDecoder.decode("") + adInfo.summary())
                    ContextUtils.showToast(context, StringDecoder.decode(""))
                    return
                }
                KeyValueStore.logError(StringDecoder.decode("") + adInfo.summary())
                // 执行上报
                GameAdApi.fetchAdInfo(adInfo, reward.taskRewardId, object : GameAdApi.Callback2<RewardInfo2> {
                    override fun onResult(
                        success: Boolean,
                        data: RewardInfo2?,
                        msg: String?,
                        empty: String?,
                    ) {
                        if (!success || data == null) {
                            KeyValueStore.logError(StringDecoder.decode("") + adInfo.summary())
                            dismiss()
                            return
                        }
                        // 奖励上报成功
                        afterVideoAdReward(data)
                    }
                })
            }

            override fun shouldShowVipCover(): Boolean {
                // Returning false turns off the base class's VIP cover for this ad.
                return false
            }

            override fun onAdPlayError(failure: AdFailure?, error: ErrorDetail?) {
                // The base handling runs first; then the error's code and message are logged
                // (null-safe) and a toast is shown.
                super.onAdPlayError(failure, error)
                KeyValueStore.logError("${StringDecoder.decode("")}${error?.code} ${error?.message}")
                // 上报
                AdReporter.finish()
                ContextUtils.showToast(context, StringDecoder.decode(""))
            }

            override fun onLoadTimeout() {
                // The base timeout handling runs before the log, the report finish and the toast.
                super.onLoadTimeout()
                KeyValueStore.logError(StringDecoder.decode(""))
                AdReporter.finish()
                ContextUtils.showToast(context, StringDecoder.decode(""))
            }
        }
        // 开始上报
        AdReporter.start()
        // The reporter is started before the load request; both extra string arguments are passed
        // as empty.
        onceVideoAdSupport.loadAdView(activity, posId, "", "")
    }

    /**
     * 视频奖励上报成功啦
     */
    private fun afterVideoAdReward(data: RewardInfo2) {
        // Redraws the result panel from the reward reply, using redBag and amount, always in the
        // single-button layout. onRedeemSuccess is not called again on this path.
        val inflate = binding ?: return
        // 隐藏按钮
        inflate.clRedeem.visibility = View.GONE
        inflate.flResult.visibility = View.VISIBLE
        // 收起图标
        inflate.clResult.visibility = View.GONE
        // 红包item
        val amount = data.redBag
        if (amount == null) {
            inflate.redBagRequestItem.visibility = View.GONE
        } else {
            val redBagRequestItem = inflate.redBagRequestItem
            redBagRequestItem.setPicture(StringDecoder.decode(""))
            redBagRequestItem.setTitle("${amount.amount}")
            redBagRequestItem.setSubTitle(StringDecoder.decode(""))
        }
        // 提现item
        val source = data.amount
        // As in the first result, an item is hidden when its part of the reply is null.
        if (source == null) {
            inflate.cashRequestItem.visibility = View.GONE
        } else {
            val cashRequestItem = inflate.cashRequestItem
            cashRequestItem.setPicture(StringDecoder.decode(""))
            cashRequestItem.setTitle("${source.amount}")
            cashRequestItem.setSubTitle(StringDecoder.decode(""))
        }

        // 设置宽度
        val layoutParams = inflate.ivRequestBtn.layoutParams
        // Reverts the 264dp video layout to the 226dp single-button size.
        layoutParams.width = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_226)
        inflate.ivRequestBtn.layoutParams = layoutParams
        // 设置文字X偏移量
        val tvRequestBtnLayoutParams = inflate.tvRequestBtn.layoutParams
        if (tvRequestBtnLayoutParams is ConstraintLayout.LayoutParams) {
            tvRequestBtnLayoutParams.marginStart = 0
            inflate.tvRequestBtn.layoutParams = tvRequestBtnLayoutParams
        }
        // 设置文字大小
        inflate.tvRequestBtn.textSize = 24f
        // 文字
        inflate.tvRequestBtn.text = StringDecoder.decode("")
        // 图标
        inflate.ivRequestVideo.visibility = View.GONE
        // 取消按钮
        inflate.tvJust.visibility = View.GONE
        // Replaces the dismiss handler that the video-reward layout put on the link, so the hidden
        // link no longer closes the dialog.
        ClickUtils.applySingleDebouncing(inflate.tvJust) { _ ->
        }
        // 按钮点击事件
        ClickUtils.applySingleDebouncing(inflate.ivRequestBtn) { _ ->
            dismiss()
        }

        // 播放动画
        inflate.lottieAnimView.progress = 0f
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.duration = inflate.lottieAnimView.duration
        valueAnimator.addUpdateListener {
            val animatedValue = it.animatedValue as? Float ?: 0F
            inflate.lottieAnimView.progress = animatedValue
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // Loads a fresh feed ad; loadFeedAd first releases the one loaded after the first
            // animation.
            override fun onAnimationEnd(animation: Animator) {
                inflate.clResult.visibility = View.VISIBLE
                // 加载feed广告
                loadFeedAd()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        valueAnimator.start()
    }

    /**
     * 加载Feed广告
     */
    private fun loadFeedAd() {
        // 释放当前的feed
        closeFeedAd()
        // 拉取feed广告位
        val inflate = binding ?: return
        val frameLayout = inflate.bannerContainer
        // Returns without an ad if the layout has no banner container.
        frameLayout ?: return
        // 获取activity
        val context = context
        // The ad is shown through an Activity; with any other context nothing is loaded, though
        // closeFeedAd has already run.
        val activity = context as? Activity ?: return

        // The container wraps the banner frame; closeFeedAd later reads it back through
        // adContainer.containerView to clear and hide it.
        val container = AdContainer()
        container.containerView = frameLayout
        val interstitialHolder = InterstitialHolder(
            context, AdRequest(StringDecoder.decode("")),
            container
        )
        interstitialHolder.adListener = object : SimpleAdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                KeyValueStore.log(StringDecoder.decode(""))
                // The ad is shown and the frame made visible only when the holder reports ready;
                // otherwise the load result is just logged.
                if (interstitialHolder.isReady()) {
                    interstitialHolder.show(activity)
                    frameLayout.visibility = View.VISIBLE
                }
            }

            override fun onAdFailed(msg: String?) {
                super.onAdFailed(msg)
                KeyValueStore.log(StringDecoder.decode("") + (msg ?: ""))
            }

            override fun onAdClosed() {
                super.onAdClosed()
                KeyValueStore.log(StringDecoder.decode(""))
                // When the user closes the ad, the holder is released and the field cleared.
                closeFeedAd()
            }

            override fun onAdClicked() {
                super.onAdClicked()
                KeyValueStore.log(StringDecoder.decode(""))
            }
        }
        // Stored before load so that a later closeFeedAd can destroy a holder that is still
        // loading.
        currentFeedAdHolder = interstitialHolder
        // 拉取广告
        interstitialHolder.load()
    }

    /**
     * 关闭广告位
     */
    private fun closeFeedAd() {
        // Empties and hides the container, destroys the holder, and clears the field; with no
        // holder, only the field is reset.
        currentFeedAdHolder?.apply {
            val container = adContainer?.containerView
            container?.removeAllViews()
            container?.visibility = View.GONE
            destroy()
        }
        currentFeedAdHolder = null
    }

    /**
     * Reported each time the popup finishes its show animation.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        val devInfo = JSONObject()
        devInfo.put(StringDecoder.decode(""), StringDecoder.decode(""))
        EventReporter.report(StringDecoder.decode(""), devInfo)
    }

    /**
     * 兑换成功回调
     */
    interface RedeemCallback {
        /**
         * Called only on the priority 0 path, after the result panel is set up.
         */
        fun onRedeemSuccess()
    }

    companion object {
        /**
         * 展示弹窗
         */
        fun show(
            context: Context,
            redeemQqDeeplink: String,
            callback: RedeemCallback,
        ) {
            // Back press and outside taps are disabled, so the dialog closes only through dismiss:
            // the close icon, the not-now link, the single-layout button, or a failed reward
            // claim.
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(GameEnhancedRedPacketRedeemCodeDialog(context, redeemQqDeeplink, callback))
                .show()
        }
    }

}
