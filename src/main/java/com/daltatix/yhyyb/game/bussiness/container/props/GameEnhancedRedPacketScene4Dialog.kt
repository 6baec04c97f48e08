/*
 * Full-screen popup that offers a red-packet reward for the current level and lets the player
 * claim it in one of two ways. The main button plays a rewarded video. Only after the video is
 * verified does it request the reward with that ad's info and pass the red bag and amount to the
 * caller. The secondary text either claims the coin reward directly, or just closes the popup
 * while a banner ad loads beneath it; which one depends on a counter in GameBusinessStore. The
 * companion tracks one live instance through a weak reference. Showing, claiming and closing each
 * send an analytics event, and show and dismiss also open and close a timing scope keyed by the
 * context string.
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import androidx.core.view.isVisible
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketScene4Binding
import com.talratra.guang.adsource.mediatomsource.AdConfig
import com.talratra.guang.adsource.mediatomsource.AdContainer
import com.talratra.guang.adsource.mediatomsource.AdInfo
import com.talratra.guang.adsource.mediatomsource.AdFailure
import com.talratra.guang.adsource.mediatomsource.AdRequest
import com.talratra.guang.adsource.mediatomsource.AdReporter
import com.talratra.guang.adsource.mediatomsource.BaseRewardCallback
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.ErrorDetail
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.GameLogger
import com.talratra.guang.adsource.mediatomsource.InterstitialHolder
import com.talratra.guang.adsource.mediatomsource.ListenerRegistry
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.RewardInfo
import com.talratra.guang.adsource.mediatomsource.RewardInfo2
import com.talratra.guang.adsource.mediatomsource.ServiceLocator
import com.daltatix.yhyyb.game.bussiness.container.gameTimeStatisticianFor
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Built only through the companion's show, which wraps it in an XPopup that ignores outside
 * touches and the back key, so the popup closes only through the code paths below.
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketScene4Dialog(
    context: Context,
    val gameRequest: GameConfig,
    /** 当前关卡 */
    val currentGameStartLevel: Int,
    val propsSceneParams: AdConfig,
    val sceneParamsRewardResult: RewardInfo,
    val callback: RewardCallback
) : FullScreenPopupView(context) {

    companion object {
        /**
         * Holds the single popup instance as a weak reference, so the companion does not keep the
         * view alive; it is set after a show and cleared by dismiss.
         */
        private var weakDialog = null as WeakReference<BasePopupView>?
        fun show(
            context: Context,
            gameRequest: GameConfig,
            currentGameStartLevel: Int,
            propsSceneParams: AdConfig,
            sceneParamsRewardResult: RewardInfo,
            callback: RewardCallback
        ) {
            // Closes any popup already tracked before a new one is built, so that only the latest
            // instance is referenced.
            if (weakDialog != null) {
                dismiss()
            }
            val dialog = XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .statusBarBgColor(Color.parseColor(StringDecoder.decode("")))
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(
                    GameEnhancedRedPacketScene4Dialog(
                        context = context,
                        gameRequest = gameRequest,
                        currentGameStartLevel = currentGameStartLevel,
                        propsSceneParams = propsSceneParams,
                        sceneParamsRewardResult = sceneParamsRewardResult,
                        callback = callback
                    )
                ).show()

            weakDialog = WeakReference(dialog)
        }

        /**
         * Reports only whether a reference is stored, not whether that popup is still on screen.
         */
        fun isShowing(): Boolean {
            return weakDialog != null
        }

        fun dismiss() {
            if (weakDialog == null) {
                return
            }
            weakDialog?.get()?.dismiss()
            // Clearing the reference after dismissing makes later dismiss calls return early and
            // makes isShowing return false.
            weakDialog = null
        }
    }


    /**
     * Null until onCreate binds the content view, so the helpers that read it return early before
     * then.
     */
    private var binding: WanGameBusinessDialogEnhancedRedpacketScene4Binding? = null

    override fun getImplLayoutId(): Int {
        return R.layout.wan_game_business_dialog_enhanced_redpacket_scene_4
    }

    override fun onCreate() {
        super.onCreate()
        // Makes the status bar transparent with dark icons and hides the navigation bar, but only
        // when a host window exists.
        hostWindow?.also {
            BarUtils.setStatusBarColor(it, Color.TRANSPARENT)
            BarUtils.setStatusBarLightMode(it, true)
            BarUtils.setNavBarVisibility(it, false)
        }
        binding = WanGameBusinessDialogEnhancedRedpacketScene4Binding.bind(contentView)
        layoutRequest()
    }

    private fun layoutRequest() {
        val binding = binding ?: return

        binding.tvTitle.text = sceneParamsRewardResult.title

        // Fills the score row only when a score reward exists; for example, an amount of 100 is
        // shown as the title "100". A null reward makes the let return null, and the row is then
        // hidden.
        val itemScore = sceneParamsRewardResult.scoreReward?.let {
            binding.redBagReceiveItem.apply {
                setPicture(StringDecoder.decode(""))
                setTitle("${it.amount}")
                setSubTitle(StringDecoder.decode(""))
                showHighest()
            }
        }
        if (itemScore == null) {
            binding.redBagReceiveItem.isVisible = false
        }

        // The cash row follows the same rule as the score row: it is hidden when cashReward is
        // null.
        val itemCash = sceneParamsRewardResult.cashReward?.let {
            binding.cashReceiveItem.apply {
                setPicture(StringDecoder.decode(""))
                setTitle("${it.amount}")
                setSubTitle(StringDecoder.decode(""))
            }
        }
        if (itemCash == null) {
            binding.cashReceiveItem.isVisible = false
        }

        // Debounced so that a quick double tap does not start two video loads. The click event is
        // reported right after the load begins, not after the video ends.
        ClickUtils.applySingleDebouncing(binding.ivRequestBtn) {
            loadVideoAd4ReceiveProps()

            val extra = JSONObject().apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                // Missing rewards are recorded as the integer 0 for score and the double 0.0 for
                // cash, which keeps each JSON field's numeric type.
                put(StringDecoder.decode(""), sceneParamsRewardResult.scoreReward?.amount ?: 0)
                put(StringDecoder.decode(""), sceneParamsRewardResult.cashReward?.amount ?: 0.00)
                put(StringDecoder.decode(""), currentGameStartLevel)
                put(StringDecoder.decode(""), gameRequest.sourceId)
                put(StringDecoder.decode(""), gameRequest.sourceType)
            }
            EventReporter.report(StringDecoder.decode(""), extra)
        }

        // With a stored count of 3 or more, the secondary text only closes the popup and a banner
        // ad loads. A count of 2, for example, takes the else branch, where the same text claims
        // the coin reward directly.
        if (GameBusinessStore.getDefaultIntC() >= 3) {
            SpanUtils.with(binding.tvJust).append(
                StringDecoder.decode("")
            ).setUnderline().create()
            ClickUtils.applySingleDebouncing(binding.tvJust) {
                Companion.dismiss()
            }
            // Posting delays the banner load until after this layout pass and onCreate have
            // returned.
            binding.tvJust.post {
                loadFeedAdOnJustClickCountOver3()
            }
        } else {
            binding.tvJust.isVisible = true
            // The label joins a decoded prefix, the coin amount and "元"; a coin amount of 5 gives
            // prefix plus "5元", and a missing coin reward gives "0元".
            SpanUtils.with(binding.tvJust).append(
                StringDecoder.decode("") + (sceneParamsRewardResult.coinReward?.amount ?: 0) + "元"
            ).setUnderline().create()
            ClickUtils.applySingleDebouncing(binding.tvJust) {
                justReceiveReward()

                val extra = JSONObject().apply {
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), sceneParamsRewardResult.coinReward?.amount ?: 0)
                    put(StringDecoder.decode(""), currentGameStartLevel)
                    put(StringDecoder.decode(""), gameRequest.sourceId)
                    put(StringDecoder.decode(""), gameRequest.sourceType)
                }
                EventReporter.report(StringDecoder.decode(""), extra)
            }
        }
    }

    /**
     * Claims the reward without an ad by passing null where the video path passes its AdInfo. The
     * popup closes on both success and failure.
     */
    private fun justReceiveReward() {
        GameAdApi.requestRewardAt1(
            gameRequest.sourceId,
            null,
            sceneParamsRewardResult.duration,
            object : GameAdApi.Callback2<RewardInfo2>{
                override fun onResult(
                    success: Boolean,
                    data: RewardInfo2?,
                    message: String?,
                    token: String?
                ) {
                    if (success && data != null) {
                        // Only a successful direct claim increases the store's counter; a verified
                        // video claim resets it instead.
                        GameBusinessStore.incrementDefaultCounter()
                        callback.onCashReward(data.cashRedBag)
                        Companion.dismiss()

                        val extra = JSONObject().apply {
                            put(StringDecoder.decode(""), StringDecoder.decode(""))
                            put(StringDecoder.decode(""), StringDecoder.decode(""))
                            put(StringDecoder.decode(""), data.cashRedBag?.amount ?: 0)
                            put(StringDecoder.decode(""), gameRequest.sourceId)
                            put(StringDecoder.decode(""), gameRequest.sourceType)
                        }
                        EventReporter.report(StringDecoder.decode(""), extra)
                    } else {
                        // On failure the reason is only logged, and the caller receives no reward
                        // callback before the popup closes.
                        this@GameEnhancedRedPacketScene4Dialog.getGRController()?.log(StringDecoder.decode(""))
                        Companion.dismiss()
                    }
                }
            }
        )
    }

    /**
     * Needs the bound view, an optional banner container in the binding, and an Activity context,
     * because the listener shows the ad in that activity; if any is missing, no banner is
     * requested.
     */
    private fun loadFeedAdOnJustClickCountOver3() {
        val binding = binding ?: return
        val bannerContainer = binding.bannerContainer ?: return
        val activity = context as? Activity ?: return
        // The container is given both to the ad request and to BannerAdListener, which reveals it
        // on load and empties and hides it on close.
        InterstitialHolder(context, AdRequest(StringDecoder.decode("")), AdContainer().apply { setContainerView(bannerContainer) }).apply {
            adListener = BannerAdListener(this, activity, bannerContainer)
        }.load()
    }

    /**
     * Requires an Activity context to play the video; with any other context the tap does nothing
     * apart from the analytics report.
     */
    private fun loadVideoAd4ReceiveProps() {
        val activity = context as? Activity ?: return
        val adSlot = StringDecoder.decode("")
        val support = object : OnceVideoAdSupport(5000L) {
            override fun onAdClosed(adInfo: AdInfo?, rewarded: Boolean) {
                // Closing without earning the reward shows a toast. The reward itself is handled
                // only in onAdFinished.
                if (!rewarded) {
                    ContextUtils.showToast(this@GameEnhancedRedPacketScene4Dialog.context, StringDecoder.decode(""))
                }
            }

            override fun onAdLoaded2() {
                this@GameEnhancedRedPacketScene4Dialog.getGRController()?.log(StringDecoder.decode(""))
            }

            // A load failure, a timeout and a play error each log, end the reporter session opened
            // by AdReporter.start and show a toast, leaving the popup open so the player can try
            // again.
            override fun onAdFailed2(msg: String?) {
                this@GameEnhancedRedPacketScene4Dialog.getGRController()?.log(StringDecoder.decode("") + msg.orEmpty())
                AdReporter.finish()
                ContextUtils.showToast(this@GameEnhancedRedPacketScene4Dialog.context, StringDecoder.decode(""))
            }

            override fun onLoadTimeout() {
                super.onLoadTimeout()
                this@GameEnhancedRedPacketScene4Dialog.getGRController()?.log(StringDecoder.decode(""))
                AdReporter.finish()
                ContextUtils.showToast(this@GameEnhancedRedPacketScene4Dialog.context, StringDecoder.decode(""))
            }

            // A reward is requested only when adInfo is present and verified is true. An
            // unverified finish logs the ad name, and a null adInfo logs on its own.
            override fun onAdFinished(adInfo: AdInfo?, verified: Boolean) {
                super.onAdFinished(adInfo, verified)
                adInfo?.let {
                    if (verified) {
                        this@GameEnhancedRedPacketScene4Dialog.getGRController()?.log(StringDecoder.decode("") + it.name)
                        videoAdReceiveReward(it)
                    } else {
                        this@GameEnhancedRedPacketScene4Dialog.getGRController()?.log(StringDecoder.decode("") + it.name)
                    }
                } ?: this@GameEnhancedRedPacketScene4Dialog.getGRController()?.log(StringDecoder.decode(""))
            }

            override fun onAdPlayError(loader: AdFailure?, error: ErrorDetail?) {
                super.onAdPlayError(loader, error)
                this@GameEnhancedRedPacketScene4Dialog.getGRController()
                    ?.log("${StringDecoder.decode("")}${error?.code} ${error?.message}")
                AdReporter.finish()
                ContextUtils.showToast(this@GameEnhancedRedPacketScene4Dialog.context, StringDecoder.decode(""))
            }

            // Also ends the reporter session, just as the failure callbacks do.
            override fun onAdInfoLoaded(loader: AdFailure) {
                AdReporter.finish()
            }

            // Reports cancelled once the caller's isDialogActive returns false; the default
            // implementation always returns true.
            fun isCancelled(): Boolean {
                return !this@GameEnhancedRedPacketScene4Dialog.callback.isDialogActive()
            }
        }
        // Starts the reporter session before loading; the callbacks above are where it is
        // finished.
        AdReporter.start()
        support.loadAdView(activity, adSlot, gameRequest.sourceId, gameRequest.sourceType)
    }

    /**
     * Sends the verified AdInfo with the reward request, so the request is tied to the ad that was
     * watched.
     */
    private fun videoAdReceiveReward(b: AdInfo) {
        GameAdApi.requestRewardAt1(
            gameRequest.sourceId,
            b,
            sceneParamsRewardResult.duration,
            object : GameAdApi.Callback2<RewardInfo2>{
                override fun onResult(
                    success: Boolean,
                    data: RewardInfo2?,
                    message: String?,
                    token: String?
                ) {
                    if (success && data != null) {
                        // Success resets the store's counter, hands the red bag and amount to the
                        // caller, and then closes the popup.
                        GameBusinessStore.resetDefaultInt()
                        callback.onVideoReward(data.redBag, data.amount)
                        Companion.dismiss()

                        val extra = JSONObject().apply {
                            put(StringDecoder.decode(""), StringDecoder.decode(""))
                            put(StringDecoder.decode(""), StringDecoder.decode(""))
                            put(StringDecoder.decode(""), data.redBag?.amount ?: 0)
                            put(StringDecoder.decode(""), data.amount?.amount ?: 0)
                            put(StringDecoder.decode(""), gameRequest.sourceId)
                            put(StringDecoder.decode(""), gameRequest.sourceType)
                        }
                        EventReporter.report(StringDecoder.decode(""), extra)
                    } else {
                        // On failure the popup stays open and only a toast is shown, unlike the
                        // direct-claim path, which closes on failure.
                        this@GameEnhancedRedPacketScene4Dialog.getGRController()?.log(StringDecoder.decode("") + b.name)
                        ContextUtils.showToast(context, StringDecoder.decode(""))
                    }
                }
            }
        )
    }


    /**
     * Runs once the popup has finished dismissing; it notifies the caller and closes the timing
     * scope opened in doAfterShow, using the same context-string key.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
        gameTimeStatisticianFor(context.toString())?.exitScope(StringDecoder.decode(""))
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Opens a timing scope and signals the listener registered under this context's string
        // that the popup is ready. Both lookups may return null, in which case that step is
        // skipped.
        gameTimeStatisticianFor(context.toString())?.enterScope(StringDecoder.decode(""))
        ListenerRegistry.getListener(context.toString())?.onReady()

        val extra = JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), sceneParamsRewardResult.scoreReward?.amount ?: 0)
            put(StringDecoder.decode(""), sceneParamsRewardResult.cashReward?.amount ?: 0.00)
            put(StringDecoder.decode(""), sceneParamsRewardResult.coinReward?.amount ?: 0)
            put(StringDecoder.decode(""), currentGameStartLevel)
            put(StringDecoder.decode(""), gameRequest.sourceId)
            put(StringDecoder.decode(""), gameRequest.sourceType)
        }
        EventReporter.report(StringDecoder.decode(""), extra)
    }


    /**
     * Finds the logger registered under this context's string; when none is registered, every log
     * call through it is skipped by the safe call.
     */
    private fun getGRController(): GameLogger? {
        return ServiceLocator.getService(context.toString())
    }

    /**
     * Only onVideoReward must be implemented; a caller that does not override onCashReward
     * receives nothing from a direct claim.
     */
    interface RewardCallback : BaseRewardCallback {

        fun onVideoReward(redBag: RewardInfo2.RedBagInfo?, amount: RewardInfo2.AmountInfo?)

        fun onCashReward(cashRedBag: RewardInfo2.CashRedBagInfo?) {}

        fun isDialogActive(): Boolean = true

    }

}
