/*
 * Shows a full-screen reward popup with three panels: a request panel, a receive panel and a props
 * highlight-tips panel. onCreate binds the layout and opens the request panel, whose buttons stay
 * hidden until a Lottie animation ends. The request button plays a rewarded video; when the video
 * is finished, the reward is fetched, handed to the callback and shown on the receive panel. The
 * plain "just" link either takes a smaller reward with no video or closes the popup, based on a
 * stored counter. Subclasses supply the hide, click and panel-shown hooks, and every closing path
 * goes through hide().
 */
package com.daltatix.yhyyb.game.bussiness.container.props

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.ad.OnceVideoAdSupport
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogPropsScene4EnhancedRedpacketBinding
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.AdConfig
import com.talratra.guang.adsource.mediatomsource.AdContainer
import com.talratra.guang.adsource.mediatomsource.AdFailure
import com.talratra.guang.adsource.mediatomsource.AdInfo
import com.talratra.guang.adsource.mediatomsource.AdReporter
import com.talratra.guang.adsource.mediatomsource.AdRequest
import com.talratra.guang.adsource.mediatomsource.SimpleAdListener
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.ErrorDetail
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.GameLogger
import com.talratra.guang.adsource.mediatomsource.InterstitialHolder
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.ListenerRegistry
import com.talratra.guang.adsource.mediatomsource.RewardInfo
import com.talratra.guang.adsource.mediatomsource.RewardInfo2
import com.talratra.guang.adsource.mediatomsource.ServiceLocator
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.daltatix.yhyyb.game.bussiness.container.gameTimeStatisticianFor
import org.json.JSONObject

/**
 * 道具场景4：增强红包弹窗
 */

@SuppressLint("ViewConstructor")
abstract class GamePropsScene4EnhancedRedPacketDialog(
    context: Context,
    val sceneType: Int,
    val gameRequest: GameConfig,
    val currentGameStartLevel: Int,
    val propsSceneParams: AdConfig,
    val sceneParamsRewardResult: RewardInfo,
    val callback: Callback2,
) : FullScreenPopupView(context) {

    /**
     * Host-side hooks: isAdEnabled drives the video cover choice, rewardJust receives the no-video
     * cash result, and rewardProps receives the props won after a finished video; onDismiss comes
     * from DialogCallback and runs after the popup is dismissed.
     */
    interface Callback2 : DialogCallback {
        fun isAdEnabled(): Boolean
        fun rewardJust(cashRedBag: RewardInfo2.CashRedBagInfo?)
        fun rewardProps(props: RewardInfo2.PropsInfo?)
    }

    /**
     * Drives the banner shown under the popup: the container stays hidden until an ad is loaded
     * and ready, and it is emptied and hidden again when the ad closes.
     */
    class BannerAdListener(
        val holder: InterstitialHolder,
        val activity: Activity,
        val container: FrameLayout,
    ) :
        SimpleAdListener() {
        override fun onAdExposed() {
            super.onAdExposed()
            KeyValueStore.log(StringDecoder.decode(""))
        }

        /**
         * Clearing the views and setting GONE returns the banner area to its pre-load state, so
         * the closed ad leaves no empty gap.
         */
        override fun onAdClosed() {
            super.onAdClosed()
            KeyValueStore.log(StringDecoder.decode(""))
            container.removeAllViews()
            container.visibility = View.GONE
        }

        override fun onAdFailed(msg: String?) {
            super.onAdFailed(msg)
            KeyValueStore.log(StringDecoder.decode("") + msg.orEmpty())
        }

        /**
         * The ad is shown and the container made visible only when the holder reports ready;
         * otherwise the load is logged and the area stays hidden.
         */
        override fun onAdLoaded() {
            super.onAdLoaded()
            KeyValueStore.log(StringDecoder.decode(""))
            if (holder.isReady()) {
                holder.show(activity)
                container.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Looked up again on each read, keyed by the context's string form; it may be null, so every
     * log call goes through a safe call.
     */
    private val grController: GameLogger?
        get() = ServiceLocator.getService(context.toString())

    /**
     * Null until onCreate binds the content view; the layout methods return early while it is
     * null, and the panel switchers use safe calls.
     */
    private var binding: WanGameBusinessDialogPropsScene4EnhancedRedpacketBinding? = null

    /**
     * Set by layoutRequest before the animation plays and read in onAnimationEnd, so the banner
     * loads only after the animation when the "just" link is in its close-only mode.
     */
    private var shouldLoadFeed = false

    /**
     * Requests the reward with no ad info (null) for the configured duration; this is the no-video
     * path taken from the "just" link.
     */
    private fun justReceiveReward() {
        GameAdApi.requestRewardAt1(
            gameRequest.sourceId, null, sceneParamsRewardResult.duration,
            object : GameAdApi.Callback2<RewardInfo2> {
                override fun onResult(
                    success: Boolean,
                    data: RewardInfo2?,
                    code: String?,
                    message: String?
                ) {
                    // A failed or empty response is only logged, and the popup still closes, so
                    // the player is never left on a dead screen.
                    if (!success || data == null) {
                        grController?.log(StringDecoder.decode("") + sceneType + StringDecoder.decode(""))
                        hide()
                        return
                    }
                    // The counter bumps only on a successful no-video reward; the video path
                    // resets a counter through resetDefaultInt instead.
                    GameBusinessStore.incrementDefaultCounter()

                    // The callback gets the cash result before hide(), so the host has the reward
                    // by the time the dismiss callbacks run.
                    callback.rewardJust(data.cashRedBag)
                    hide()

                    JSONObject().apply {
                        put(StringDecoder.decode(""), StringDecoder.decode(""))
                        put(StringDecoder.decode(""), StringDecoder.decode("") + sceneType)
                        put(StringDecoder.decode(""), data.cashRedBag?.amount ?: 0)
                        put(StringDecoder.decode(""), gameRequest.sourceId)
                        put(StringDecoder.decode(""), gameRequest.sourceType)
                    }.let { EventReporter.report(StringDecoder.decode(""), it) }
                }
            }
        )
    }

    /**
     * Fills the tips panel with the configured matrix, but only while the stored count for this
     * source is below 3. At 3 or more the tips stay unset, which matches the receive button
     * closing the popup directly at that count.
     */
    private fun layoutPropsHighlightTips() {
        val b = binding ?: return
        GameBusinessStore.getIntInStoreD(gameRequest.sourceId).let {
            if (it >= 3) return
        }
        b.gamePropsHighlightTips.tipsRateArray =
            propsSceneParams.matrix

    }

    /**
     * Fills the receive panel from the server reward. The red-bag row is shown only when redBag is
     * present, and the props row only when props is present. The receive button then either closes
     * the popup or opens the tips panel.
     */
    private fun layoutReceive(
        yj: RewardInfo2,
    ) {
        val b = binding ?: return
        b.tvReceiveBtn.text = yj.props?.userPropsContent.orEmpty()
        // The let block returns the configured item view, or null when redBag is null; that null
        // is what hides the row and its tip below.
        val redBagReceiveItem = yj.redBag?.let {
            b.tvReceiveTips.text = StringDecoder.decode("")
            return@let b.redBagReceiveItem.apply {
                setPicture(StringDecoder.decode(""))
                setTitle(StringDecoder.decode("") + it.amount)
                setSubTitle(StringDecoder.decode(""))
            }
        }
        if (redBagReceiveItem == null) {
            b.redBagReceiveItem.visibility = View.GONE
            b.tvReceiveTips.visibility = View.GONE
        }
        yj.props?.let {
            b.propsReceiveItem.apply {
                setPicture(StringDecoder.decode(""))
                // Title is the props name with the count directly appended, for example name
                // "Hammer" and count 2 gives "Hammer2".
                setTitle("${it.propsName}${it.propsNum}")
            }
        }
        // Debounced so a double tap can't count twice. At a stored count of 3 or more it just
        // closes. Below that it increments a counter and shows the tips panel, which closes itself
        // after 3 s. For example, counts 0, 1 and 2 show tips, then 3 closes.
        ClickUtils.applySingleDebouncing(b.ivReceiveBtn) {
            if (GameBusinessStore.getIntInStoreD(gameRequest.sourceId) >= 3) {
                hide()
                return@applySingleDebouncing
            }
            GameBusinessStore.incrementDefaultCount()
            showPropsTips()
        }
    }

    /**
     * Builds the request panel and decides the mode of the "just" link from getDefaultIntB. It
     * then hides all four action views and plays the Lottie animation, whose end listener reveals
     * them, so nothing can be tapped mid-animation.
     */
    private fun layoutRequest() {
        val b = binding ?: return
        b.tvTitle.text = sceneParamsRewardResult.title
        // With no score reward the red-bag row is hidden; otherwise it shows the amount and is
        // marked as the highest.
        sceneParamsRewardResult.scoreReward?.let {
            b.redBagRequestItem.apply {
                setPicture(StringDecoder.decode(""))
                setTitle("${it.amount}")
                setSubTitle(StringDecoder.decode(""))
                showHighest()
            }
        } ?: run { b.redBagRequestItem.visibility = View.GONE }
        sceneParamsRewardResult.propsReward?.let {
            b.propsRequestItem.apply {
                setPicture(StringDecoder.decode(""))
                setTitle("${it.propsName}${it.propsNum}")
            }
        }
        // Starts the video load first, then calls the subclass hook and reports the click with the
        // score amount, level and source.
        ClickUtils.applySingleDebouncing(b.ivRequestBtn) {
            loadVideoAd4ReceiveProps()
            onRequestBtnClick()

            JSONObject().apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), StringDecoder.decode("") + sceneType)
                put(StringDecoder.decode(""), sceneParamsRewardResult.scoreReward?.amount ?: 0)
                put(StringDecoder.decode(""), currentGameStartLevel)
                put(StringDecoder.decode(""), gameRequest.sourceId)
                put(StringDecoder.decode(""), gameRequest.sourceType)
            }.let { EventReporter.report(StringDecoder.decode(""), it) }
        }
        // At a count of 3 or more the link only closes the popup and queues the banner load. Below
        // 3 it offers the coin amount, for example coinReward 0.3 gives text ending "0.3元", and
        // claims it through justReceiveReward.
        if (GameBusinessStore.getDefaultIntB() >= 3) {
            SpanUtils.with(b.tvJust)
                .append(StringDecoder.decode(""))
                .setUnderline()
                .create()
            ClickUtils.applySingleDebouncing(b.tvJust) {
                hide()
            }
            shouldLoadFeed = true
        } else {
            SpanUtils.with(b.tvJust)
                .append("${StringDecoder.decode("")}${sceneParamsRewardResult.coinReward?.amount ?: 0}元")
                .setUnderline()
                .create()
            ClickUtils.applySingleDebouncing(b.tvJust) {
                justReceiveReward()
                JSONObject().apply {
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), StringDecoder.decode("") + sceneType)
                    put(StringDecoder.decode(""), sceneParamsRewardResult.coinReward?.amount ?: 0)
                    put(StringDecoder.decode(""), currentGameStartLevel)
                    put(StringDecoder.decode(""), gameRequest.sourceId)
                    put(StringDecoder.decode(""), gameRequest.sourceType)
                }.let { EventReporter.report(StringDecoder.decode(""), it) }
            }

        }
        // INVISIBLE rather than GONE keeps the layout size fixed, so revealing the views at
        // animation end does not shift the panel.
        b.apply {
            ivRequestBtn.visibility = View.INVISIBLE
            ivRequestAd.visibility = View.INVISIBLE
            tvRequestBtn.visibility = View.INVISIBLE
            tvJust.visibility = View.INVISIBLE
        }
        b.lottieAnimView.apply {
            setAnimation(StringDecoder.decode(""))
            // Both fetchFont versions return the bundled font and fall back to SANS_SERIF if
            // loading throws or yields null, so the animation text always has a typeface.
            setFontAssetDelegate(object : FontAssetDelegate() {
                override fun fetchFont(fontFamily: String?): Typeface {
                    return try {
                        ResourcesCompat.getFont(
                            this@GamePropsScene4EnhancedRedPacketDialog.context,
                            R.font.mini_jiancu_yuanti
                        ) ?: Typeface.SANS_SERIF
                    } catch (ex: Exception) {
                        Typeface.SANS_SERIF
                    }
                }

                fun fetchFont(
                    fontFamily: String?,
                    fontStyle: String?,
                    fontName: String?
                ): Typeface {
                    return try {
                        ResourcesCompat.getFont(
                            this@GamePropsScene4EnhancedRedPacketDialog.context,
                            R.font.mini_jiancu_yuanti
                        ) ?: Typeface.SANS_SERIF
                    } catch (ex: Exception) {
                        Typeface.SANS_SERIF
                    }
                }
            })

            // The subtitle is split on newlines: the first line feeds two text layers and the
            // second line feeds the other two. Missing lines become empty, so "A\nB" gives A and
            // B, while "A" gives A and an empty string.
            val subtitle = propsSceneParams.subtitle.split("\n")
            addValueCallback(
                KeyPath(StringDecoder.decode("")),
                LottieProperty.TEXT,
            ) { _ -> subtitle.getOrNull(0) ?: "" }
            addValueCallback(
                KeyPath(StringDecoder.decode("")),
                LottieProperty.TEXT,
            ) { _ -> subtitle.getOrNull(0) ?: "" }
            addValueCallback(
                KeyPath(StringDecoder.decode("")),
                LottieProperty.TEXT,
            ) { _ -> subtitle.getOrNull(1) ?: "" }
            addValueCallback(
                KeyPath(StringDecoder.decode("")),
                LottieProperty.TEXT,
            ) { _ -> subtitle.getOrNull(1) ?: "" }
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // Reveals the action views only once the animation completes; the banner load is
                // started here too, when shouldLoadFeed was set.
                override fun onAnimationEnd(animation: Animator) {
                    if (shouldLoadFeed) {
                        loadFeedAdOnJustClickCountOver3()
                    }
                    b.ivRequestBtn.visibility = View.VISIBLE
                    b.ivRequestAd.visibility = View.VISIBLE
                    b.tvRequestBtn.visibility = View.VISIBLE
                    b.tvJust.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            playAnimation()
        }
    }

    /**
     * Needs both the bound container and an Activity context; if either is missing, no banner is
     * requested.
     */
    private fun loadFeedAdOnJustClickCountOver3() {
        val bannerContainer = binding?.bannerContainer ?: return
        val activity = context as? Activity ?: return
        val container = AdContainer().apply {
            setContainerView(bannerContainer)
        }
        val holder =
            InterstitialHolder(context, AdRequest(StringDecoder.decode("")), container)
        // The listener gets the holder, activity and container so it can show the ad and toggle
        // the container itself once loading finishes.
        holder.adListener = BannerAdListener(holder, activity, bannerContainer)
        holder.load()
    }

    /**
     * Loads the rewarded video for the request button; without an Activity context nothing loads.
     * AdReporter.start is paired with the finish calls in the failure, timeout and play-error
     * callbacks.
     */
    private fun loadVideoAd4ReceiveProps() {
        val activity = context as? Activity ?: return
        val mediaId = StringDecoder.decode("")
        // 5000 is passed to the support class; its onLoadTimeout override below logs, finishes the
        // report and shows a toast.
        val adHolderCallback = object : OnceVideoAdSupport(5000) {
            override fun onAdInfoLoaded(failure: AdFailure) {
                AdReporter.finish()
            }

            override fun onAdLoaded2() {
                grController?.log(StringDecoder.decode("") + sceneType + StringDecoder.decode(""))
                destroyAd(activity, mediaId)
            }

            override fun onLoadTimeout() {
                super.onLoadTimeout()
                grController?.log(StringDecoder.decode("") + sceneType + StringDecoder.decode(""))
                AdReporter.finish()
                ContextUtils.showToast(context, StringDecoder.decode(""))
            }

            override fun onAdFailed2(msg: String?) {
                grController?.log(
                    StringDecoder.decode("") + sceneType + StringDecoder.decode("") + msg.orEmpty()
                )
                AdReporter.finish()
                ContextUtils.showToast(context, StringDecoder.decode(""))
            }

            // The cover is asked for exactly when the host reports ads as not enabled.
            override fun shouldShowVipCover(): Boolean {
                return callback.isAdEnabled().not()
            }

            // Only a non-null ad with finished true leads to the reward request; an unfinished or
            // null ad is only logged.
            override fun onAdFinished(ad: AdInfo?, finished: Boolean) {
                super.onAdFinished(ad, finished)
                ad?.apply {
                    if (finished) {
                        grController?.log(
                            StringDecoder.decode("") + sceneType + StringDecoder.decode("") + summary()
                        )
                        videoAdReceiveReward(this)
                    } else {
                        grController?.log(
                            StringDecoder.decode("") + sceneType + StringDecoder.decode("") + summary()
                        )
                    }
                } ?: let {
                    grController?.log(StringDecoder.decode("") + sceneType + StringDecoder.decode(""))
                }
            }

            // A toast is shown only when the video was closed before it finished; a finished close
            // shows nothing here.
            override fun onAdClosed(ad: AdInfo?, finished: Boolean) {
                if (!finished) {
                    ContextUtils.showToast(context, StringDecoder.decode(""))
                }
            }

            override fun onAdPlayError(failure: AdFailure?, detail: ErrorDetail?) {
                super.onAdPlayError(failure, detail)
                grController?.log(
                    "${StringDecoder.decode("")}$sceneType${StringDecoder.decode("")}${detail?.code} ${detail?.message}"
                )
                AdReporter.finish()
                ContextUtils.showToast(context, StringDecoder.decode(""))
            }
        }
        adHolderCallback.apply {
            AdReporter.start()
            loadAdView(
                activity, mediaId,
                gameRequest.sourceId, gameRequest.sourceType
            )
        }
    }

    /**
     * Hands the props to the host first, then runs the subclass hook.
     */
    private fun receiveProps(props: RewardInfo2.PropsInfo?) {
        callback.rewardProps(props)
        onReceiveProps()
    }

    abstract fun startLottieAnimName(): String

    /**
     * The tips panel stays up for 3000 ms, then the popup closes; the delay is posted on the tips
     * view.
     */
    private fun showPropsTips() {
        switchPropsHighlightTips()
        binding?.gamePropsHighlightTips
            ?.postDelayed({ hide() }, 3000)
    }

    /**
     * Each of the three switchers makes exactly one of the request, receive and tips panels
     * visible and hides the other two.
     */
    private fun switchPropsHighlightTips() {
        binding?.clRequest?.visibility = View.GONE
        binding?.clReceive?.visibility = View.GONE
        binding?.gamePropsHighlightTips?.visibility = View.VISIBLE
    }

    private fun switchReceive() {
        binding?.clRequest?.visibility = View.GONE
        binding?.clReceive?.visibility = View.VISIBLE
        binding?.gamePropsHighlightTips?.visibility = View.GONE
        onReceiveUIShow()
    }

    abstract fun onRequestUIShow()

    abstract fun onReceiveUIShow()

    abstract fun onRequestBtnClick()

    abstract fun hide()

    abstract fun onReceiveProps()

    private fun switchRequest() {
        binding?.clRequest?.visibility = View.VISIBLE
        binding?.clReceive?.visibility = View.GONE
        binding?.gamePropsHighlightTips?.visibility = View.GONE
        onRequestUIShow()
    }

    /**
     * Same reward endpoint as the no-video path, but it passes the finished ad so the server can
     * tie the reward to it.
     */
    private fun videoAdReceiveReward(
        ad: AdInfo,
    ) {
        GameAdApi.requestRewardAt1(
            gameRequest.sourceId, ad, sceneParamsRewardResult.duration,
            object : GameAdApi.Callback2<RewardInfo2> {
                override fun onResult(
                    success: Boolean,
                    data: RewardInfo2?,
                    code: String?,
                    message: String?
                ) {
                    // On failure the popup stays open on the request panel with a toast, so the
                    // player can try again.
                    if (!success || data == null) {
                        grController?.log(
                            StringDecoder.decode("") + sceneType + StringDecoder.decode("") + ad.summary()
                        )
                        ContextUtils.showToast(context, StringDecoder.decode(""))
                        return
                    }

                    // A successful video reward resets the stored counter.
                    GameBusinessStore.resetDefaultInt()

                    // The host is rewarded before the receive panel is filled and shown, so the
                    // hook runs even if the binding is gone.
                    receiveProps(data.props)
                    layoutReceive(data)
                    switchReceive()

                    JSONObject().apply {
                        put(StringDecoder.decode(""), StringDecoder.decode(""))
                        put(StringDecoder.decode(""), StringDecoder.decode("") + sceneType)
                        put(StringDecoder.decode(""), data.redBag?.amount ?: 0)
                        put(StringDecoder.decode(""), data.amount?.amount ?: 0)
                        put(StringDecoder.decode(""), gameRequest.sourceId)
                        put(StringDecoder.decode(""), gameRequest.sourceType)
                    }.let { EventReporter.report(StringDecoder.decode(""), it) }
                }
            }
        )
    }

    override fun getImplLayoutId(): Int =
        R.layout.wan_game_business_dialog_props_scene_4_enhanced_redpacket

    /**
     * Makes the status bar transparent with dark icons and hides the navigation bar before
     * binding. The bind must happen before the layout calls, because they return early while
     * binding is null.
     */
    override fun onCreate() {
        super.onCreate()
        hostWindow?.apply {
            BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
            BarUtils.setStatusBarLightMode(this, true)
            BarUtils.setNavBarVisibility(this, false)
        }
        binding =
            WanGameBusinessDialogPropsScene4EnhancedRedpacketBinding.bind(contentView)
        // The request panel opens first; layoutRequest then fills it and starts the animation, and
        // the tips are prepared last for later use.
        switchRequest()
        layoutRequest()
        layoutPropsHighlightTips()
    }

    /**
     * Enters the timing scope and notifies the registered listener, then reports the exposure with
     * both reward amounts, the level and the source.
     */
    override fun doAfterShow() {
        super.doAfterShow()
        gameTimeStatisticianFor(context.toString())?.enterScope(StringDecoder.decode(""))
        ListenerRegistry.getListener(context.toString())?.onShown()

        JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), StringDecoder.decode("") + sceneType)
            put(StringDecoder.decode(""), sceneParamsRewardResult.scoreReward?.amount ?: 0)
            put(StringDecoder.decode(""), sceneParamsRewardResult.coinReward?.amount ?: 0)
            put(StringDecoder.decode(""), currentGameStartLevel)
            put(StringDecoder.decode(""), gameRequest.sourceId)
            put(StringDecoder.decode(""), gameRequest.sourceType)
        }.let { EventReporter.report(StringDecoder.decode(""), it) }
    }

    /**
     * The exit call matches the enterScope call in doAfterShow; callback.onDismiss runs first, on
     * every dismissal path.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        callback.onDismiss()
        gameTimeStatisticianFor(context.toString())?.exitScope(StringDecoder.decode(""))
    }
}
