/*
 * Hosts a web game in a fragment and builds the page's business UI around it. Loading runs from
 * onLoadGame, which loads the URL, to onRequestGameSuccess, which picks one OutsideGameUiBuilder
 * from the game's config and renders it. finishGameLaunch then hands the game to that builder, but
 * only once the splash screen, where one is needed, has also closed. The builder,
 * isFinishGameLaunch and isFinishSplashAd are shared with AppDialogNotificationListener and
 * SplashAdLoadingCallback, which act on this fragment from outside. The back key, the ad observers
 * and the dialogs all branch on which builder type was chosen.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.bridge.WebBridgeInterfaceImp
import com.daltatix.yhyyb.game.bussiness.container.builder.EnhancedRedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.RedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.SpeedPassOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhanceRedPacketExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPassExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessFragmentGameContainerBinding
import com.daltatix.yhyyb.game.bussiness.fragment.GameWebFragment
import com.daltatix.yhyyb.game.bussiness.widget.GameBusinessSplashAdLoadingView
import com.talratra.guang.adsource.mediatomsource.AppBackEvent
import com.talratra.guang.adsource.mediatomsource.AppFrontEvent
import com.talratra.guang.adsource.mediatomsource.ConfigBundle
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.DefaultOutsideGameUIBuilder
import com.talratra.guang.adsource.mediatomsource.EventBus
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.GameLifecycleEvent
import com.talratra.guang.adsource.mediatomsource.GameSessionTracker
import com.talratra.guang.adsource.mediatomsource.ServiceLocator
import com.talratra.guang.adsource.mediatomsource.WebRequestCall
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.OutsideGameUiBuilder
import com.talratra.guang.adsource.mediatomsource.ProductInfo2
import com.talratra.guang.adsource.mediatomsource.RedPacketError
import com.talratra.guang.adsource.mediatomsource.RewardConfig
import com.talratra.guang.adsource.mediatomsource.OutsideAppStoreAuditView
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.SwitchGameEvent
import com.talratra.guang.adsource.mediatomsource.SyncTaskEndResult
import com.talratra.guang.adsource.mediatomsource.VideoAdRewardInfo
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

abstract class GameContainerFragment : GameWebFragment() {
    /**
     * Set on each successful game request by createUIBuilder and null until then, so every use is
     * a safe call. Its concrete type decides the back-key dialog, the ad observers and which
     * dialog callbacks AppDialogNotificationListener forwards.
     */
    var uiBuilder: OutsideGameUiBuilder? = null

    /**
     * 是否已完成游戏启动
     */
    var isFinishGameLaunch = false

    /**
     * 是否已关闭开屏广告
     */
    var isFinishSplashAd = false

    /**
     * Created in onCreateView and null before that, which is why every view access goes through
     * binding?.let or a safe call.
     */
    private var binding: WanGameBusinessFragmentGameContainerBinding? = null

    /**
     * 用于游戏拦截请求
     */
    private var gameWebRequestCall: WebRequestCall? = null

    /**
     * 用于通知小游戏状态的桥接类
     */
    val bridgeInterfaceProxy: GameContainerBridgeInterfaceProxy = GameContainerBridgeInterfaceProxy(this)

    /**
     * 实际加载的游戏URL
     */
    private var realEmbeddedGameUrl: String = ""

    /**
     * Inflated from the ViewStub on the first showErrorView call and reused afterwards, because a
     * ViewStub can be inflated only once.
     */
    private var errorView: View? = null

    /**
     * 是否为首次加载游戏
     */
    var isFirstLoadGame: Boolean = true

    /**
     * 首次加载游戏开始时间
     */
    private var firstLoadGameStartTime: Long = 0

    /**
     * 面向用户统计的首次加载游戏开始时间，回到前台时重新计时
     */
    private var firstLoadGameStartTime4User: Long = 0

    /**
     * 是否已处理 onRenderProcessGone 事件，避免重复处理
     */
    private var isRenderProcessGoneHandled = false

    /**
     * Lazy, and always the same instance, so that the removeGameListener call in onDestroyView
     * removes exactly the object that onViewCreated added.
     */
    private val fromAppDialogNotification: AppDialogNotificationListener by lazy {
        AppDialogNotificationListener(this)
    }

    /**
     * Receives the splash view's close event. Together with finishGameLaunch it decides when
     * callUIBuilderFinishGameLaunch runs.
     */
    private val onSplashAdLoadingCallback: GameBusinessSplashAdLoadingView.SplashCloseListener by lazy {
        SplashAdLoadingCallback(this)
    }

    /**
     * Subclasses say whether their page uses a splash. needSplashAdWrapper then adds the builder's
     * own condition.
     */
    abstract fun needSplashAd(): Boolean

    /**
     * These video and quiz hooks from the base fragment have no role in the game container and are
     * left empty.
     */
    override fun hideVideoView() {}
    override fun showVideoView() {}
    override fun resumeVideo() {}
    override fun pauseVideo() {}
    override fun reportAnswer(index: Int) {}
    override fun setVideoQuestionListener(ev: JsCallback) {}
    override fun playNextVideo() {}
    override fun playLastVideo() {}
    override fun setUserGenderVideoType(userGender: String) {}
    override fun setUserAgeVideoType(userAge: String) {}
    override fun showNoNetworkDialog() {}

    /**
     * Looks up the session tracker registered under this fragment's context string, the same key
     * used for builders and event queues. The result may be null, so callers use ?.track.
     */
    fun getGameRunningController(): GameSessionTracker? {
        return ServiceLocator.getService(context.toString())
    }

    /**
     * True only when the subclass wants a splash and the current builder asks to block content.
     * Example: needSplashAd() returns true but uiBuilder is still null, so the result is false and
     * the launch does not wait for the splash.
     */
    private fun needSplashAdWrapper(): Boolean {
        val needSplashAd = needSplashAd()

        if (!needSplashAd) {
            return false
        }

        return if (uiBuilder?.shouldBlockContent() == true) {
            true
        } else {
            false
        }
    }

    /**
     * Returning true means the back key was consumed by an exit dialog. The checks run in order: a
     * logged-in ad controller lets back pass, then the base fragment decides, then nothing is
     * intercepted before the game has loaded. Only after that is a dialog chosen by builder type,
     * with -1 as the level for builders that have none.
     */
    override fun onBackPressed(): Boolean {
        val business = GameBusinessSdk

        val accountManageService = business.getAdController()

        if (accountManageService != null && accountManageService.isLoggedIn()) {
            return false
        }

        if (super.onBackPressed()) {
            return true
        }

        //游戏未加载完成时不拦截返回
        if (!bGameLoaded) {
            return false
        }

        // Copied to a local so the smart casts in the branches below work; a mutable property
        // cannot be smart cast.
        val builder = uiBuilder
        if (builder is RedPacketOutsideGameUIBuilder) {
            showMoreDialog(currentGameLevel = builder.getCurrentIndex())
        } else if (builder is EnhancedRedPacketOutsideGameUIBuilder) {
            showExitGameDialogOnEnhancedRedPacket(
                builder.getCurrentRewardIndex(),
                builder.getCurrentTaskReward()
            )
        } else if (builder is SpeedPassOutsideGameUIBuilder) {
            showExitGameDialogOnSpeedPass()
        } else {
            showMoreDialog(currentGameLevel = -1)
        }

        return true
    }

    /**
     * Opens the generic exit dialog for the current game, and does nothing if there is no activity
     * or no current game. The empty shortcut text and the level -1 are the defaults for callers
     * that have no task progress.
     */
    private fun showMoreDialog(nextTaskReward4Shortcut: String = "", currentGameLevel: Int = -1) {
        val activity = getActivity() ?: return
        val game = bridgeInterfaceProxy.currentGame ?: return
        GameExitMoreDialog.showDialog(activity, game,
            nextTaskReward4Shortcut,
            currentGameLevel,
            object : GameExitMoreDialog.ExitCallback {
                override fun onExit() {
                    exitPage()
                }

                // The dialog's message becomes the shortcut label; a missing game URL is passed as
                // an empty string.
                override fun onMessage(mes: String) {
                    getContext()?.let {
                        GameContainerController.instance.addShortcut(
                            it,
                            game.sourceId,
                            game.sourceType,
                            game.config?.url ?: "",
                            mes
                        )
                    }
                }

                // Picking another product in the dialog asks the activity's view model to open
                // that game in place of the current one.
                override fun onGameClick(item: ProductInfo2) {
                    getActivity()?.let {
                        GameContainerViewModel.getInstance(it)
                            .notifyOpenOtherGame(game, item.prdId, item.productName)
                    }
                }

            })
    }

    /**
     * The isRenderProcessGoneHandled flag makes repeat crash callbacks skip the tracking and the
     * dialog. The method always returns true, which tells the WebView the app has handled the lost
     * render process rather than letting the app crash. The dialog's only button then finishes the
     * whole activity.
     */
    override fun onRenderProcessGone(view: WebView?, detail: WebViewClient.RenderProcessGoneDetail?): Boolean {
        if (isRenderProcessGoneHandled) {
            return true
        }
        isRenderProcessGoneHandled = true

        val controller = getGameRunningController()
        controller?.track(StringDecoder.decode(""))

        // Posted through ThreadUtils so the dialog is built on the main thread, whichever thread
        // delivered the callback.
        ThreadUtils.runOnUiThread {
            AlertDialog.Builder(requireContext())
                .setTitle(StringDecoder.decode(""))
                .setMessage(StringDecoder.decode(""))
                .setPositiveButton(StringDecoder.decode("")) { _, _ ->
                    requireActivity().finish()
                }
                .show()
        }
        return true
    }

    /**
     * Exit dialog for the enhanced red packet builder, shown with its reward index and current
     * task reward. Like showMoreDialog, it does nothing without an activity or a current game.
     */
    private fun showExitGameDialogOnEnhancedRedPacket(
        currentGameLevel: Int = -1,
        state: RewardConfig?
    ) {
        val activity = getActivity() ?: return
        val b = bridgeInterfaceProxy.currentGame ?: return
        GameEnhanceRedPacketExitMoreDialog.showDialog(activity, b, state, currentGameLevel, object :
            GameEnhanceRedPacketExitMoreDialog.ExitCallback {

            override fun onExit() {
                exitPage()
            }

            override fun onGameClick(item: ProductInfo2) {
                getActivity()?.let {
                    GameContainerViewModel.getInstance(it).notifyOpenOtherGame(b, item.prdId, item.productName)
                }
            }

        })
    }

    /**
     * Confirming leaves the page; cancelling or dismissing keeps the game running.
     */
    private fun showExitGameDialogOnSpeedPass() {
        val activity = getActivity() ?: return
        val game = bridgeInterfaceProxy.currentGame ?: return
        GameSpeedPassExitMoreDialog.showDialog(activity, game, object : DialogCallback {
            override fun onCancel() {
                super.onCancel()
            }

            override fun onConfirm() {
                exitPage()
            }

            override fun onDismiss() {}
        })
    }

    /**
     * The bridge implementation gets bridgeInterfaceProxy, the same proxy this fragment reads
     * currentGame from.
     */
    override fun initBridgeInterface() {
        val impl = WebBridgeInterfaceImp(this, bridgeInterfaceProxy)
        bridgeInterface = impl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Everything registered here, the EventBus subscription and the SDK game listener, is
        // undone in onDestroyView, so the two places must stay paired.
        EventBus.getDefault().register(this)

        (bridgeInterface as? WebBridgeInterfaceImp)?.let { imp ->
            val business = GameBusinessSdk

            val accountManageService = business.getAdController()
            val showScreenshot: Boolean = accountManageService?.checkPermission(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            ) ?: false

            val uploadService = business.getAdController()
            val showScreenshotUpload: Boolean = uploadService?.checkPermission(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            ) ?: false

            // Web screen checking is on only when the permission is granted and the WebView has no
            // X5 extension. Upload checking needs only its own permission.
            imp.shouldCheckWebScreen =
                showScreenshot && mWebView?.x5WebViewExtension == null
            imp.shouldUploadCheckWebScreen = showScreenshotUpload
        }

        GameBusinessSdk.let {
            it.addGameListener(fromAppDialogNotification)
        }

        binding?.let {
            it.splashAdLoadingView.callback = onSplashAdLoadingCallback
        }

        // The environment info view is visible only when the SDK reports online; finishGameLaunch
        // fills in its text later.
        binding?.let {
            it.gameEnvironmentInfo.visibility =
                if (GameBusinessSdk.isOnline()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

    /**
     * Passes offline package download progress to the splash view, which shows it before the game
     * has loaded.
     */
    override fun onDownloadOfflinePackageProgress(progress: Float) {
        super.onDownloadOfflinePackageProgress(progress)
        binding?.let {
            it.splashAdLoadingView.updateDownloadProgress(progress)
        }
    }

    override fun onLoadingBegin(gameConfig: GameConfig, showLoading: Boolean) {
        binding?.splashAdLoadingView?.loadingBegin(gameConfig, showLoading)
    }

    fun startLoading() {
        binding?.let {
            it.splashAdLoadingView.showAndLoading()
        }
    }

    override fun hideErrorView() {
        errorView?.visibility = View.GONE
    }

    /**
     * Marks the game's sourceId in the store, hands the game to the splash view, and loads the
     * decoded URL, or an empty string if the config has none. It then marks the start time on the
     * proxy. realEmbeddedGameUrl is kept for the environment summary shown after launch.
     */
    override fun onLoadGame(game: GameConfig) {
        super.onLoadGame(game)
        GameBusinessStore.setBooleanTrueInStore(game.sourceId)
        binding?.let {
            it.splashAdLoadingView.loadGame(game)
        }
        realEmbeddedGameUrl = game.config?.decodedUrl ?: ""
        loadUrl(realEmbeddedGameUrl)

        bridgeInterfaceProxy.markStartTime()
    }

    /**
     * One particular code gets a blocking dialog whose confirm button leaves the page. Every other
     * failure only shows the message as a toast.
     */
    override fun onRequestGameFailed(code: String, message: String) {
        if (code == StringDecoder.decode("")) {
            GameAbnormalTipsDialog.show(
                requireContext(),
                message,
                object : DialogCallback {
                    override fun onCancel() {
                        super.onCancel()
                    }

                    override fun onConfirm() {
                        exitPage()
                    }

                    override fun onDismiss() {}
                })
        } else {
            context?.let {
                ContextUtils.showToast(it, message)
            }
        }
    }

    /**
     * The builder must be created before needSplashAdWrapper runs below, because that check reads
     * uiBuilder. Rendering happens only while the binding exists.
     */
    override fun onRequestGameSuccess(game: GameConfig) {
        createUIBuilder(game)
        binding?.customModelContainer?.let { customModelContainer ->
            uiBuilder?.render(customModelContainer, game)
        }

        // The props session and the game time statistics are keyed by the context string, the same
        // key the builder receives.
        context?.toString()?.let {
            getPropsSceneManager(it)?.startSession(game)
            gameTimeStatisticianFor(it)?.attachGameInfo(game)
        }

        GameBusinessStore.incrementProcessCount()

        binding?.let {
            it.splashAdLoadingView.onRunningGame(game, needSplashAdWrapper())
        }
    }

    /**
     * The key is the context's string form; AppDialogNotificationListener compares incoming
     * callback keys against this same string. Version-one configs always get the audit view, and
     * all others go through the ad controller checks.
     */
    private fun createUIBuilder(b: GameConfig) {
        val key = requireContext().toString()

        uiBuilder = when {
            b.config?.isVersionOne == true -> createUIBuilderForV1(key)
            else -> createUIBuilderForAdController(key, b)
        }
    }

    /**
     * The checks run in a fixed order and the first match wins: a logged-in controller, then a
     * ready controller, then the isHidden, isVip and isSkippable flags, with
     * DefaultOutsideGameUIBuilder as the fallback. Example: a config with both isHidden and isVip
     * true gets SpeedPassOutsideGameUIBuilder.
     */
    private fun createUIBuilderForAdController(
        key: String,
        b: GameConfig
    ): OutsideGameUiBuilder {
        val business = GameBusinessSdk
        val impl = business.getAdController()

        // Computed before the login check but used only after it. A controller that is both logged
        // in and ready therefore gets the audit view that leaves the page on click.
        val isAdReady = impl != null && impl.isReady()

        val accountManageService = business.getAdController()
        if (accountManageService != null && accountManageService.isLoggedIn()) {
            return OutsideAppStoreAuditView(requireContext(), key,
                object : OutsideAppStoreAuditView.ClickListener {
                    override fun onClick(type: Int) {
                        exitPage()
                    }
                })
        }

        // The same audit view as above, but a click opens the exit dialog instead of leaving at
        // once.
        if (isAdReady) {
            return OutsideAppStoreAuditView(requireContext(), key,
                object : OutsideAppStoreAuditView.ClickListener {
                    override fun onClick(type: Int) {
                        showMoreDialog("")
                    }
                })
        }

        return if (b.config?.isHidden == true) {
            SpeedPassOutsideGameUIBuilder(
                requireContext(),
                key,
                object : SpeedPassOutsideGameUIBuilder.PassCallback {
                    // A pass leaves the page straight away; a failed pass shows the speed pass
                    // exit dialog so the user can confirm.
                    override fun onFinish(pass: Boolean) {
                        if (pass) {
                            exitPage()
                        } else {
                            showExitGameDialogOnSpeedPass()
                        }
                    }
                })
        } else if (b.config?.isVip == true) {
            val builder =
                EnhancedRedPacketOutsideGameUIBuilder(
                    requireContext(),
                    key,
                    object : EnhancedRedPacketOutsideGameUIBuilder.Listener {
                        override fun onSidebarRefresh() {
                            exitPage()
                        }

                        override fun onRewardProgress(
                            currentGameLevel: Int,
                            state: RewardConfig?
                        ) {
                            showExitGameDialogOnEnhancedRedPacket(
                                currentGameLevel,
                                state
                            )
                        }

                        override fun onRewardNotice(item: ProductInfo2) {
                            getActivity()?.let {
                                GameContainerViewModel.getInstance(it)
                                    .notifyOpenOtherGame(
                                        b,
                                        item.prdId,
                                        item.productName
                                    )
                            }
                        }

                        // The three claim callbacks each pass a fixed name to a different
                        // controller entry point. Each does nothing if there is no context or no
                        // controller.
                        override fun claimCoinReward() {
                            getContext()?.let { context ->
                                GameBusinessSdk.getAdController()?.let { impl ->
                                    impl.loadAd(context, StringDecoder.decode(""))
                                }
                            }
                        }

                        override fun claimDailyCash() {
                            getContext()?.let { context ->
                                GameBusinessSdk.getAdController()?.let { impl ->
                                    impl.showSplashAd(context, StringDecoder.decode(""))
                                }
                            }
                        }

                        override fun onDailyCashClaim() {
                            getContext()?.let { context ->
                                GameBusinessSdk.getAdController()?.let { impl ->
                                    impl.openPage(context, StringDecoder.decode(""))
                                }
                            }
                        }
                    })

            // The observers are tied to the fragment's lifecycle and skip any emission that
            // arrives when the context or current game is gone. Each reward emission asks the
            // controller for an interstitial ad and passes the page key, so later dialog callbacks
            // can be matched to this page.
            builder.getRewardLiveData().observe(this) { data ->
                val context = getContext() ?: return@observe
                val game = bridgeInterfaceProxy.currentGame ?: return@observe
                GameBusinessSdk.getAdController()?.let { impl ->
                    impl.showInterstitialAd(
                        context,
                        game.sourceId,
                        game.sourceType,
                        data.isFirstReward,
                        data.from,
                        key
                    )
                }
            }

            // Event emissions go to the banner ad, with the same game and key arguments.
            builder.getEventLiveData().observe(this) { data ->
                val context = getContext() ?: return@observe
                val game = bridgeInterfaceProxy.currentGame ?: return@observe
                GameBusinessSdk.getAdController()?.let { impl ->
                    impl.showBannerAd(
                        context,
                        game.sourceId,
                        game.sourceType,
                        data.isFirstReward,
                        data.from,
                        key
                    )
                }
            }

            builder
        } else if (b.config?.isSkippable == true) {
            val builder =
                RedPacketOutsideGameUIBuilder(
                    requireContext(),
                    key,
                    object : RedPacketOutsideGameUIBuilder.Listener {
                        override fun onSubmit(
                            nextTaskReward: String,
                            currentGameLevel: Int
                        ) {
                            showMoreDialog(nextTaskReward, currentGameLevel)
                        }

                        override fun onDismiss() {
                            bridgeInterfaceProxy.resumeBridge()
                        }

                    })

            // Each reward result shows a feed ad for the proxy's current game and then reports an
            // event. The report uses the config the builder was created with, b, not the current
            // game.
            builder.rewardResult.observe(this) { data ->
                val context = getContext() ?: return@observe
                val game = bridgeInterfaceProxy.currentGame ?: return@observe
                GameBusinessSdk.getAdController()
                    ?.showFeedAd(
                        context,
                        game.sourceId,
                        game.sourceType,
                        data.isGetRewards,
                        data.rewards,
                        data.from,
                        key
                    )

                val jsonObject = JSONObject().apply {
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), b.sourceId)
                    put(StringDecoder.decode(""), b.sourceType)
                }

                EventReporter.report(StringDecoder.decode(""), jsonObject)
            }

            builder.uiState.observe(this) { data ->
                val context = getContext() ?: return@observe
                val game = bridgeInterfaceProxy.currentGame ?: return@observe
                // The config index falls back to -1 when the game has no config.
                GameBusinessSdk.getAdController()?.showRewardAd(
                    context,
                    game.config?.index ?: -1,
                    game.sourceId,
                    game.sourceType,
                    data.isFinishShowTimes,
                    data.isFinishShowDuration,
                    data.isFinishRewarded,
                    data.isPlayValid,
                    data.isFloatAlipayNameHide,
                    data.alipayRealName,
                    data.from,
                    key
                )

                val jsonObject = JSONObject().apply {
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), b.sourceId)
                    put(StringDecoder.decode(""), b.sourceType)
                }

                EventReporter.report(StringDecoder.decode(""), jsonObject)
            }

            builder
        } else {
            val builder =
                DefaultOutsideGameUIBuilder(
                    requireContext(),
                    key,
                    object : DefaultOutsideGameUIBuilder.Callback {
                        override fun onExit() {
                            showMoreDialog()
                            val jsonObject = JSONObject().apply {
                                put(StringDecoder.decode(""), StringDecoder.decode(""))
                                put(StringDecoder.decode(""), StringDecoder.decode(""))
                                put(StringDecoder.decode(""), b.sourceId)
                                put(StringDecoder.decode(""), b.sourceType)
                            }

                            EventReporter.report(StringDecoder.decode(""), jsonObject)
                        }
                    })

            // The default builder's state drives the reward ad with name hiding off and an empty
            // real name and source. The red packet branch instead passes these from its own state.
            builder.getRedPacketState().observe(this) { data ->
                val context = getContext() ?: return@observe
                val game = bridgeInterfaceProxy.currentGame ?: return@observe
                GameBusinessSdk.getAdController()
                    ?.showRewardAd(
                        context,
                        game.config?.index ?: -1,
                        game.sourceId,
                        game.sourceType,
                        data.isFinishShowTimes,
                        data.isFinishShowDuration,
                        data.isFinishRewarded,
                        data.isPlayValid,
                        false,
                        "",
                        "",
                        key
                    )

                val jsonObject = JSONObject().apply {
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), b.sourceId)
                    put(StringDecoder.decode(""), b.sourceType)
                }

                EventReporter.report(StringDecoder.decode(""), jsonObject)
            }

            builder
        }
    }

    /**
     * Version-one games get only the audit view, and its click leaves the page.
     */
    private fun createUIBuilderForV1(
        key: String
    ): OutsideGameUiBuilder {
        val builder = OutsideAppStoreAuditView(
            requireContext(), key,
            object : OutsideAppStoreAuditView.ClickListener {
                override fun onClick(type: Int) {
                    exitPage()
                }
            })
        return builder
    }

    /**
     * The base class handles the reward first; the builder sees it afterwards.
     */
    override fun onVideoAdGetReward(ek: VideoAdRewardInfo) {
        super.onVideoAdGetReward(ek)

        uiBuilder?.onVideoAdGetReward(ek)
    }

    /**
     * Resumes the per-page time statistics and then the builder. onPause, by contrast, suspends
     * the bridge and pauses the statistics but makes no call on the builder.
     */
    override fun onResume() {
        super.onResume()

        context?.toString()?.let {
            gameTimeStatisticianFor(it)?.onAppResume()
        }

        uiBuilder?.onResume()
    }

    override fun onPause() {
        super.onPause()

        bridgeInterfaceProxy.suspendBridge()

        context?.toString()?.let {
            gameTimeStatisticianFor(it)?.onAppPause()
        }
    }

    /**
     * The builder is recycled once speed pass recording finishes; onDestroyView recycles it as
     * well.
     */
    override fun onSpeedPassRecordFinish() {
        super.onSpeedPassRecordFinish()

        uiBuilder?.recycle()
    }

    /**
     * Only a console line equal to one specific text is reported, with the current game's ids or
     * empty strings. Any exception while building or sending the report is swallowed, so console
     * handling never throws.
     */
    override fun onConsoleMessage(p0: ConsoleMessage?) {
        super.onConsoleMessage(p0)

        if (p0?.message() == StringDecoder.decode("")) {
            try {
                val game = bridgeInterfaceProxy.currentGame

                val jsonObject = JSONObject().apply {
                    put(StringDecoder.decode(""), game?.sourceId ?: "")
                    put(StringDecoder.decode(""), game?.sourceType ?: "")
                }

                EventReporter.report(StringDecoder.decode(""), jsonObject)
            } catch (e: Exception) {

            }
        }
    }

    /**
     * The three sync callbacks reach the builder only when a current game exists; without one, the
     * builder hears nothing.
     */
    override fun onSyncTaskSuccess(info: ConfigBundle) {
        super.onSyncTaskSuccess(info)

        val game = bridgeInterfaceProxy.currentGame ?: return

        uiBuilder?.onSyncTaskSuccess(game, info)
    }

    override fun onSyncTaskEnd(error: SyncTaskEndResult) {
        super.onSyncTaskEnd(error)

        val game = bridgeInterfaceProxy.currentGame ?: return

        uiBuilder?.onSyncTaskEnd(game, error)
    }

    override fun onSyncTaskBegin(error: RedPacketError) {
        super.onSyncTaskBegin(error)

        val game = bridgeInterfaceProxy.currentGame ?: return

        uiBuilder?.onSyncTaskBegin(game, error)
    }

    /**
     * The threshold result is passed to the builder as a sidebar refresh flag.
     */
    override fun onArpuThresholdReached(isReached: Boolean) {
        super.onArpuThresholdReached(isReached)
        uiBuilder?.onSidebarRefresh(isReached)
    }

    /**
     * Reports the activity status together with the stored int for the game's sourceId, using
     * empty strings when no game is current.
     */
    override fun sensorNeedTimeCy(activity_status: String) {
        val game = bridgeInterfaceProxy.currentGame

        val status = GameBusinessStore.getDefaultIntForKey(game?.sourceId ?: "")

        EventReporter.reportNeedTime(activity_status, game?.sourceId ?: "",
            game?.sourceType ?: "",
            status)
    }

    /**
     * Stored so shouldInterceptRequest can hand requests to it; a null call turns interception
     * off.
     */
    override fun onCreateWebRequestCall(gameWebRequestCall: WebRequestCall?) {
        super.onCreateWebRequestCall(gameWebRequestCall)
        this.gameWebRequestCall = gameWebRequestCall
    }

    /**
     * The stored call gets the first chance to answer. If there is no call or no request, or the
     * call returns null, the base fragment decides.
     */
    override fun shouldInterceptRequest(p0: WebView?, p1: WebResourceRequest?): WebResourceResponse? {
        val call = gameWebRequestCall
        var response: WebResourceResponse? = null
        if (call != null && p1 != null) {
            response = call.intercept(p1)
        }
        return response ?: super.shouldInterceptRequest(p0, p1)
    }

    /**
     * Monitoring is on only when a current game exists and its config is enabled; a missing config
     * counts as disabled.
     */
    override fun shouldMonitorGame(): Boolean {
        val game = bridgeInterfaceProxy.currentGame ?: return false
        return game.config?.isEnabled ?: false
    }

    /**
     * The stub is looked up and inflated only while errorView is null, because after inflation the
     * stub leaves the view hierarchy and the lookup would return null. The retry listener is set
     * again on each call, replacing the previous one.
     */
    override fun showErrorView() {
        if (this.errorView == null) {
            errorView = view?.findViewById<ViewStub>(R.id.view_stub_error)?.inflate()
        }

        errorView?.let {
            it.findViewById<ImageView>(R.id.ivRetry).setOnClickListener {
                reload()
            }

            it.visibility = View.VISIBLE
        }

        // This also ends first-load tracking, so a later finishGameLaunch does not count as the
        // first launch.
        markLoadError()
    }

    /**
     * 标记加载错误
     */
    fun markLoadError() {
        // Runs at most once per fragment. Clearing isFirstLoadGame stops repeat reports and turns
        // off the first-load handling in finishGameLaunch and in the app front and back events.
        if (!isFirstLoadGame) {
            return
        }

        isFirstLoadGame = false

        val game = bridgeInterfaceProxy.currentGame

        val jsonObject = JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), game?.sourceType ?: "")
            put(StringDecoder.decode(""), game?.sourceId ?: "")
            put(StringDecoder.decode(""), game?.sourceId ?: "")
            put(StringDecoder.decode(""), game?.sourceType ?: "")
            put(StringDecoder.decode(""), game?.config?.isEnabled ?: false)
            put(StringDecoder.decode(""), game?.config?.isAutoPlay ?: false)
        }

        EventReporter.report(StringDecoder.decode(""), jsonObject)
    }

    /**
     * 记录首次加载游戏的开始时间
     */
    fun startRecordFirstLoadTime() {
        // Both clocks start together, but only the user-facing one is reset by onAppFrontEvent.
        // Calls made after the first load has ended do nothing.
        if (!isFirstLoadGame) {
            return
        }

        firstLoadGameStartTime = System.currentTimeMillis()
        firstLoadGameStartTime4User = System.currentTimeMillis()
    }

    /**
     * 完成游戏启动
     */
    override fun finishGameLaunch() {
        // On the first load, the builder is told at once only if no splash is needed or the splash
        // has already closed. If the splash is still up, SplashAdLoadingCallback.onClosed makes
        // that call later, because it sees isFinishGameLaunch set here. Later launches always tell
        // the builder. The bookkeeping below runs only once, since it clears isFirstLoadGame.
        super.finishGameLaunch()

        if (isFirstLoadGame) {
            isFinishGameLaunch = true

            if (needSplashAdWrapper()) {
                if (isFinishSplashAd) {
                    getGameRunningController()?.track(StringDecoder.decode(""))
                    callUIBuilderFinishGameLaunch()
                } else {
                    getGameRunningController()?.track(StringDecoder.decode(""))
                }
            } else {
                getGameRunningController()?.track(StringDecoder.decode(""))
                callUIBuilderFinishGameLaunch()
            }
        } else {
            getGameRunningController()?.track(StringDecoder.decode(""))
            callUIBuilderFinishGameLaunch()
        }

        if (isFirstLoadGame) {
            isFirstLoadGame = false

            val game = bridgeInterfaceProxy.currentGame

            val summary = GameBusinessStore
            // Bumps the per-game counter and lowers the default counter before preloading starts
            // with the game's enabled flag.
            summary.incrementIntInStoreTwo(game?.sourceId ?: "")

            summary.decrementDefaultInt()

            game?.let {
                GameAdApi.reportMessage(it.sourceId)
            }

            val business = GameBusinessSdk
            business.startPreload(game?.config?.isEnabled ?: false)

            // Both times are in milliseconds. Example: the load started at 1000, the app returned
            // to the foreground at 6000 and the launch finished at 8000. Then time is 7000 and
            // time2 is 2000, reported below as 7.0 and 2.0 seconds.
            val time = System.currentTimeMillis() - firstLoadGameStartTime
            val time2 = System.currentTimeMillis() - firstLoadGameStartTime4User

            // When the SDK reports online, a multi-line summary is shown: ids, flags, both times,
            // the core version when the X5 extension is present, and the game URL. Otherwise the
            // text is cleared.
            if (business.isOnline()) {
                val message = StringBuilder().run {
                    append((game?.sourceId ?: "") + "\n")
                    append((game?.sourceType ?: "") + "\n")
                    append(StringDecoder.decode("") + (game?.config?.isEnabled ?: false) + '\n')
                    append(StringDecoder.decode("") + (game?.config?.isAutoPlay ?: false) + '\n')
                    append(StringDecoder.decode("") + time + "\n")
                    append(StringDecoder.decode("") + time2 + "\n")

                    if (mWebView?.x5WebViewExtension != null) {
                        append(StringDecoder.decode("") + QbSdk.getTbsVersion(context) + "\n")
                    } else {
                        append(StringDecoder.decode(""))
                    }

                    append(StringDecoder.decode("")).append(realEmbeddedGameUrl + "\n")

                    toString()
                }

                binding?.gameEnvironmentInfo?.text = message
            } else {
                binding?.gameEnvironmentInfo?.text = ""
            }

            // Building this object also logs the raw time and, when online, shows a long toast
            // with the time and core name, because those calls sit inside apply.
            val jsonObject = JSONObject().apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), game?.sourceType ?: "")
                put(StringDecoder.decode(""), game?.sourceId ?: "")
                put(StringDecoder.decode(""), game?.sourceId ?: "")
                put(StringDecoder.decode(""), game?.sourceType ?: "")
                put(StringDecoder.decode(""), time2 * 1.0f / 1000.0f)
                put(StringDecoder.decode(""), time * 1.0f / 1000.0f)
                KeyValueStore.log(StringDecoder.decode("") + time)
                put(StringDecoder.decode(""), game?.config?.isEnabled ?: false)
                put(StringDecoder.decode(""), game?.config?.isAutoPlay ?: false)
                put(StringDecoder.decode(""), summary.getIntInSharedStore(game?.sourceId ?: ""))
                put(StringDecoder.decode(""), summary.getIntInProcessStore(game?.sourceId ?: ""))
                put(StringDecoder.decode(""), mWebView?.x5WebViewExtension != null)
                put(StringDecoder.decode(""), QbSdk.getTbsVersion(context))
                put(StringDecoder.decode(""), summary.getDefaultBoolean())

                if (business.isOnline()) {
                    var version = ""
                    val coreName: String
                    if (mWebView?.x5WebViewExtension != null) {
                        coreName = StringDecoder.decode("")
                        version = StringDecoder.decode("") + QbSdk.getTbsVersion(context)
                    } else {
                        coreName = StringDecoder.decode("")
                    }

                    ToastUtils.showLong(
                        StringDecoder.decode("") + time + StringDecoder.decode("") + coreName + " " + version,
                        *arrayOf<Any>()
                    )
                }
            }

            EventReporter.report(StringDecoder.decode(""), jsonObject)
        }
    }

    /**
     * 调用汇报 已完成游戏启动
     */
    fun callUIBuilderFinishGameLaunch() {
        // Hides the splash view in every case. Binding the builder and starting the time
        // statistics need a current game and are skipped without one. On a first load with a
        // splash, this is reached from whichever comes last: finishGameLaunch or the splash close.
        binding?.let {
            it.splashAdLoadingView.hide()
        }

        val game = bridgeInterfaceProxy.currentGame
        game?.let {
            uiBuilder?.bindData(it)

            this@GameContainerFragment.getContext()?.let { context ->
                gameTimeStatisticianFor(context.toString())?.start(context)
            }
        }
    }

    /**
     * Leaving the page finishes the whole host activity.
     */
    override fun exitPage() {
        activity?.finish()
    }

    /**
     * Disposes the splash view, recycles the builder and releases the bridge proxy. It then
     * removes the SDK listener and the EventBus subscription that onViewCreated registered.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        binding?.splashAdLoadingView?.dispose()
        uiBuilder?.recycle()
        bridgeInterfaceProxy.release()

        GameBusinessSdk.removeGameListener(fromAppDialogNotification)

        EventBus.getDefault().unregister(this)
    }

    /**
     * These getters return null until onCreateView has set the binding.
     */
    override fun getRootView(): View? {
        return binding?.root
    }

    override fun getWebViewContainer(): ViewGroup? {
        return binding?.webviewContainer
    }

    override fun getFeedAdContainer(): ViewGroup? {
        return binding?.feedAdContainer
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root view itself.
        binding = WanGameBusinessFragmentGameContainerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * 应用进入前台
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppFrontEvent(gr: AppFrontEvent) {
        // Before the first load completes, this tracks the event and restarts the user-facing
        // clock. time2 in finishGameLaunch then counts only from the last return to the
        // foreground.
        KeyValueStore.log(StringDecoder.decode(""))

        if (isFirstLoadGame && !bGameLoaded) {
            getGameRunningController()?.track(StringDecoder.decode(""))
            firstLoadGameStartTime4User = System.currentTimeMillis()
        }
    }

    /**
     * 应用进入后台
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onAppBackEvent(fr: AppBackEvent) {
        // Reports only while the first load is still pending, filling in the current game's ids
        // and flags or empty and false defaults.
        KeyValueStore.log(StringDecoder.decode(""))

        if (isFirstLoadGame && !bGameLoaded) {
            //进入后台 并且未加载游戏
            val game = bridgeInterfaceProxy.currentGame

            val jsonObject = JSONObject().apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), game?.sourceType ?: "")
                put(StringDecoder.decode(""), game?.sourceId ?: "")
                put(StringDecoder.decode(""), game?.sourceId ?: "")
                put(StringDecoder.decode(""), game?.sourceType ?: "")
                put(StringDecoder.decode(""), game?.config?.isEnabled ?: false)
                put(StringDecoder.decode(""), game?.config?.isAutoPlay ?: false)
            }

            EventReporter.report(StringDecoder.decode(""), jsonObject)
        }
    }

    /**
     * Opens the product named in the event through the activity's view model. Nothing happens
     * without a current game or an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchGame(lr: SwitchGameEvent) {
        KeyValueStore.log(StringDecoder.decode("") + lr)
        val game = bridgeInterfaceProxy.currentGame ?: return
        getActivity()?.let {
            GameContainerViewModel.getInstance(it).notifyOpenOtherGame(game, lr.productId, lr.productName)
        }
    }

    /**
     * Runs one of two scripts in the page, depending on whether the event reports foreground.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameLifecycleCallback(ir: GameLifecycleEvent) {
        if (ir.isForeground()) {
            mWebView?.evaluateJavascript(StringDecoder.decode(""))
        } else {
            mWebView?.evaluateJavascript(StringDecoder.decode(""))
        }
    }
}
