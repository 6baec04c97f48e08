/*
 * Hosts an embedded game in a fragment, picks an outer UI builder from the loaded game's config
 * flags, and routes game-loading, ad and task callbacks to that builder. The sequence is:
 * onViewCreated registers with EventBus and the SDK listener, starts the bridge and binds
 * GameProcessService. startLoadGame requests the game; onRequestGameSuccess creates and renders
 * the builder; onLoadGame records the real URL; the outer UI is shown only once both the game
 * launch and, on first load, the splash close have happened. The string of requireContext() is
 * used throughout as a shared token to look up scoped helpers and to drop callbacks meant for
 * another instance. onDestroyView undoes the onViewCreated registrations.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.main

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import androidx.core.view.isVisible
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.container.GameAbnormalTipsDialog
import com.daltatix.yhyyb.game.bussiness.container.GameContainerBridgeInterfaceProxy
import com.daltatix.yhyyb.game.bussiness.container.GameContainerViewModel
import com.daltatix.yhyyb.game.bussiness.container.GameExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.container.gameTimeStatisticianFor
import com.daltatix.yhyyb.game.bussiness.container.builder.EnhancedRedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.RedPacketOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.builder.SpeedPassOutsideGameUIBuilder
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhanceRedPacketExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.container.event.getGameEventQueue
import com.daltatix.yhyyb.game.bussiness.container.props.getPropsSceneManager
import com.daltatix.yhyyb.game.bussiness.container.speed.pass.GameSpeedPassExitMoreDialog
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessFragmentGameContainerBinding
import com.daltatix.yhyyb.game.bussiness.dualprocess.game.GameProcessService
import com.daltatix.yhyyb.game.bussiness.fragment.GameBaseFragment
import com.daltatix.yhyyb.game.bussiness.utils.debug.GameDebugFloat
import com.daltatix.yhyyb.game.bussiness.widget.GameBusinessSplashAdLoadingView
import com.talratra.guang.adsource.mediatomsource.AppBackEvent
import com.talratra.guang.adsource.mediatomsource.AppFrontEvent
import com.talratra.guang.adsource.mediatomsource.ConfigBundle
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.GameBusinessStore
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.GameLaunchResult
import com.talratra.guang.adsource.mediatomsource.GameLifecycleEvent
import com.talratra.guang.adsource.mediatomsource.GameProcessTracker
import com.talratra.guang.adsource.mediatomsource.IGameProcessService
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.JsCallback2
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.OutsideAppStoreAuditView
import com.talratra.guang.adsource.mediatomsource.OutsideGameUiBuilder
import com.talratra.guang.adsource.mediatomsource.ProductInfo2
import com.talratra.guang.adsource.mediatomsource.RedPacketError
import com.talratra.guang.adsource.mediatomsource.DefaultOutsideGameUIBuilder
import com.talratra.guang.adsource.mediatomsource.RewardConfig
import com.talratra.guang.adsource.mediatomsource.ServiceLocator2
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.SwitchGameEvent
import com.talratra.guang.adsource.mediatomsource.SyncTaskEndResult
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.VideoAdRewardInfo
import com.talratra.guang.adsource.mediatomsource.WebRequestCall
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

/**
 * Acts as its own ServiceConnection, so the bindService call in onViewCreated and the
 * unbindService call in onDestroyView both pass this instance.
 */
class GameBusinessFragment : GameBaseFragment(), ServiceConnection {

    /**
     * Read once from the fragment arguments and falls back to a decoded default when the argument
     * is missing; needSplashAd compares it to decide whether a splash is wanted.
     */
    private val runType: String by lazy {
        arguments?.getString(StringDecoder.decode("")) ?: StringDecoder.decode("")
    }

    /**
     * 获取 业务处理的代理
     * */
    val bridgeInterfaceProxy: GameContainerBridgeInterfaceProxy by lazy {
        // Resolves the proxy from a Koin scope keyed by the context's string form, the same token
        // used elsewhere in this class. The scope must already exist under that key by the first
        // access, which happens in onViewCreated.
        val scope = getKoin().getScope(requireContext().toString())
        // The fragment itself is passed as the injection parameter, so the proxy can call back
        // into this fragment.
        val proxy: GameContainerBridgeInterfaceProxy by scope.inject { parametersOf(this@GameBusinessFragment) }
        proxy
    }

    //业务外层UI的控制器
    var uiBuilder: OutsideGameUiBuilder? = null

    //真实加载的游戏地址
    private var realEmbeddedGameUrl: String = ""

    //游戏是否已经调用 <b>finishGameLaunch</b>
    var isFinishGameLaunch: Boolean = false

    //启动页是否已经关闭
    var isFinishSplashAd: Boolean = false

    //第一次进入游戏
    var isFirstLoadGame: Boolean = true

    /**
     * Wall-clock start of the first load, set by startRecordFirstLoadTime and never reset, so it
     * includes any time the app spent in the background.
     */
    private var firstLoadGameStartTime = 0L//第一次进入游戏
    /**
     * Same start point, but onAppFrontEvent moves it forward when the app returns to the
     * foreground during the first load, so the user-facing cost leaves out the time spent in the
     * background.
     */
    private var firstLoadGameStartTime4User =
        0L//第一次进入游戏，但是不包括app回后台的时间去计算游戏时间
    /**
     * Set in onCreateView; every use goes through a safe call, so calls made before the view
     * exists do nothing.
     */
    private var binding: WanGameBusinessFragmentGameContainerBinding? = null

    private var gameWebRequestCall: WebRequestCall? = null

    /**
     * Remote interface of the bound game process service; it is set on connect and cleared on
     * disconnect.
     */
    private var gameProcessInterface: IGameProcessService? = null
    /**
     * Once set to true it stays true for this fragment, so any later onServiceConnected only logs
     * and returns.
     */
    private var isBindGameProcess: Boolean = false

    //游戏是否发生错误
    private var hasError: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, because the fragment machinery attaches the
        // returned root itself.
        val binding = WanGameBusinessFragmentGameContainerBinding.inflate(inflater, container, false)
        context?.let {
            val processName = arguments?.getString(StringDecoder.decode("")) ?: ""
            // The debug overlay is attached only when a context is available, labelled with the
            // process name taken from the arguments.
            GameDebugFloat(it).attachTo(binding.root, processName)
        }
        this.binding = binding
        return binding.root
    }

    /**
     * Returning false lets the host handle the back press; returning true means it was consumed.
     * The checks run in order: the logged-in state first, then the base class, then whether the
     * game has loaded, and finally the exit dialog that fits the current builder.
     */
    override fun onBackPressed(): Boolean {
        // A missing ad controller counts as not logged in, so handling goes on to the later
        // checks.
        val overrideBackPress = GameBusinessSdk.getAdController()?.isLoggedIn() ?: false
        if (overrideBackPress) {
            return false
        }
        val handleBack = super.onBackPressed()
        if (handleBack) {
            return true
        }
        // Until the game has loaded no exit dialog is offered, and the back press is passed on.
        if (!bGameLoaded) {
            return false
        }
        // For example, with a RedPacketOutsideGameUIBuilder at index 3 this opens showMoreDialog
        // with an empty shortcut reward and currentGameLevel 3. Any other builder type falls
        // through to the default dialog.
        when (val temp = uiBuilder) {
            is RedPacketOutsideGameUIBuilder -> {
                showMoreDialog(currentGameLevel = temp.getCurrentIndex())
            }

            is EnhancedRedPacketOutsideGameUIBuilder -> {
                showExitGameDialogOnEnhancedRedPacket(temp.getCurrentRewardIndex(), temp.getCurrentTaskReward())
            }

            is SpeedPassOutsideGameUIBuilder -> {
                showExitGameDialogOnSpeedPass()
            }

            else -> {
                showMoreDialog()
            }
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView; the @Subscribe methods below get
        // events only between these two calls.
        EventBus.getDefault().register(this)
        // Adds the same lazily created instance that onDestroyView removes, so both calls refer to
        // one object.
        GameBusinessSdk.addGameListener(fromAppDialogNotification)
        // The splash close callback is wired before any loading starts, so an early close is not
        // missed.
        binding?.splashAdLoadingView?.callback = onSplashAdLoadingCallback
        binding?.gameEnvironmentInfo?.visibility =
            if (GameBusinessSdk.isOnline()) View.VISIBLE else View.GONE
        // 打开游戏页面
        bridgeInterfaceProxy.startBridge()
        KeyValueStore.instance.markStageWithData(StringDecoder.decode(""), StringDecoder.decode(""), )
        //      开始绑定
        activity?.let {
            // Binds with BIND_AUTO_CREATE, so the service is created if it is not running; results
            // arrive in onServiceConnected.
            it.bindService(Intent(it, GameProcessService::class.java), this, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Always shows the loading view. The game is requested only when the source argument equals
     * one of two accepted values; otherwise nothing more happens here.
     */
    override fun startLoadGame() {
        super.startLoadGame()
        startLoading()
        arguments?.let { args ->
            val sourceId = args.getString(StringDecoder.decode(""))
            if (sourceId == StringDecoder.decode("") || sourceId == StringDecoder.decode("")) {
                KeyValueStore.instance.markStageWithData(StringDecoder.decode(""), StringDecoder.decode(""), )
                // Timestamps are taken before the request, so the costs computed in
                // finishGameLaunch cover the request, the load and the launch.
                startRecordFirstLoadTime()
                // Missing arguments become empty strings instead of null.
                val config = GameConfig.createSimple(
                    args.getString(StringDecoder.decode("")) ?: "",
                    args.getString(StringDecoder.decode("")) ?: "")
                bridgeInterfaceProxy.handleRequestResult(sourceId, config)
            }
        }
    }

    fun startLoading() {
        binding?.splashAdLoadingView?.showAndLoading()
    }

    fun startRecordFirstLoadTime() {
        // Only the first load records a start time; a later call keeps the original timestamps.
        if (!isFirstLoadGame) {
            return
        }
        firstLoadGameStartTime = System.currentTimeMillis()
        firstLoadGameStartTime4User = System.currentTimeMillis()
    }

    /**
     * The when picks the first matching branch, so the order is the priority. For example, a
     * config with both isHidden and isVip set gets a SpeedPassOutsideGameUIBuilder. The context
     * token is passed to every builder, and the SDK callbacks below are filtered by that same
     * token.
     */
    private fun createUIBuilder(config: GameConfig) {
        val token = requireContext().toString()
        uiBuilder = when {
            config.config?.isVersionOne == true -> {
                OutsideAppStoreAuditView(requireContext(), token, object : OutsideAppStoreAuditView.ClickListener {
                    override fun onClick(index: Int) {
                        // 结束游戏UI
                        exitPage()
                    }
                })
            }

            GameBusinessSdk.getAdController()?.isLoggedIn() == true -> {
                OutsideAppStoreAuditView(requireContext(), token, object : OutsideAppStoreAuditView.ClickListener {
                    override fun onClick(index: Int) {
                        // 结束游戏UI
                        exitPage()
                    }
                })
            }

            // Unlike the two branches above, a click in this audit view opens the exit dialog
            // instead of closing the page.
            GameBusinessSdk.getAdController()?.isLoading() == true -> {
                OutsideAppStoreAuditView(requireContext(), token, object : OutsideAppStoreAuditView.ClickListener {
                    override fun onClick(index: Int) {
                        showMoreDialog()
                    }
                })
            }

            config.config?.isHidden == true -> {
                // When the pass is complete the page closes at once; otherwise the speed-pass exit
                // dialog asks first.
                SpeedPassOutsideGameUIBuilder(requireContext(), token, object : SpeedPassOutsideGameUIBuilder.PassCallback {
                    override fun onFinish(complete: Boolean) {
                        if (complete) {
                            exitPage()
                        } else {
                            showExitGameDialogOnSpeedPass()
                        }
                    }
                })
            }

            config.config?.isVip == true -> {
                EnhancedRedPacketOutsideGameUIBuilder(requireContext(), token, object : EnhancedRedPacketOutsideGameUIBuilder.Listener {
                    override fun claimCoinReward() {
                        context?.let {
                            GameBusinessSdk.getAdController()?.loadAd(it, StringDecoder.decode(""))
                        }
                    }

                    override fun claimDailyCash() {
                        context?.let {
                            GameBusinessSdk.getAdController()?.showSplashAd(it, StringDecoder.decode(""))
                        }
                    }

                    override fun onSidebarRefresh() {
                        exitPage()
                    }

                    override fun onRewardNotice(product: ProductInfo2) {
                        activity?.let { activity ->
                            GameContainerViewModel.getInstance(activity).notifyOpenOtherGame(config, product.prdId, product.productName)
                        }
                    }

                    override fun onRewardProgress(index: Int, currentRewardConfig: RewardConfig?) {
                        showExitGameDialogOnEnhancedRedPacket(index, currentRewardConfig)
                    }

                    override fun onDailyCashClaim() {
                        context?.let {
                            GameBusinessSdk.getAdController()?.openPage(it, StringDecoder.decode(""))
                        }
                    }
                }).apply {
                    // The fragment is the lifecycle owner, so this observer is removed when the
                    // fragment is destroyed. Each reward is forwarded to the banner ad only while
                    // a context and a current game both exist.
                    getRewardLiveData().observe(this@GameBusinessFragment) { reward ->
                        val context = this@GameBusinessFragment.context ?: return@observe
                        val game = bridgeInterfaceProxy.currentGame ?: return@observe
                        GameBusinessSdk.getAdController()?.showBannerAd(
                            context,
                            game.sourceId,
                            game.sourceType,
                            reward.isFirstReward,
                            reward.from,
                            token
                        )
                    }
                }
            }

            config.config?.isSkippable == true -> {
                RedPacketOutsideGameUIBuilder(requireContext(), token, object : RedPacketOutsideGameUIBuilder.Listener {
                    override fun onSubmit(link: String, index: Int) {
                        showMoreDialog(link, index)
                    }

                    override fun onDismiss() {
                        bridgeInterfaceProxy.resumeBridge()
                    }
                }).apply {
                    // Each reward result is passed to the feed ad with the current game's source
                    // info, and then an event is reported with the config's source id and type.
                    rewardResult.observe(this@GameBusinessFragment) { ad ->
                        val context = this@GameBusinessFragment.context ?: return@observe
                        val currentGame = bridgeInterfaceProxy.currentGame ?: return@observe
                        GameBusinessSdk.getAdController()?.showFeedAd(
                            context,
                            currentGame.sourceId,
                            currentGame.sourceType,
                            ad.isGetRewards,
                            ad.rewards,
                            ad.from,
                            token
                        )
                        EventReporter.report(
                            StringDecoder.decode(""),
                            JSONObject().apply {
                                put(StringDecoder.decode(""), StringDecoder.decode(""))
                                put(StringDecoder.decode(""), StringDecoder.decode(""))
                                put(StringDecoder.decode(""), config.sourceId)
                                put(StringDecoder.decode(""), config.sourceType)
                            }
                        )
                    }
                    // UI state changes are forwarded to the reward ad; a current game without an
                    // index passes -1.
                    uiState.observe(this@GameBusinessFragment) { ad ->
                        val context = this@GameBusinessFragment.context ?: return@observe
                        val currentGame = bridgeInterfaceProxy.currentGame ?: return@observe
                        GameBusinessSdk.getAdController()?.showRewardAd(
                            context,
                            currentGame.config?.index ?: -1,
                            currentGame.sourceId,
                            currentGame.sourceType,
                            ad.isFinishShowTimes,
                            ad.isFinishShowDuration,
                            ad.isFinishRewarded,
                            ad.isPlayValid,
                            ad.isFloatAlipayNameHide,
                            ad.alipayRealName,
                            ad.from,
                            token
                        )
                        EventReporter.report(
                            StringDecoder.decode(""),
                            JSONObject().apply {
                                put(StringDecoder.decode(""), StringDecoder.decode(""))
                                put(StringDecoder.decode(""), StringDecoder.decode(""))
                                put(StringDecoder.decode(""), config.sourceId)
                                put(StringDecoder.decode(""), config.sourceType)
                            }
                        )
                    }
                }
            }

            else -> {
                DefaultOutsideGameUIBuilder(requireContext(), token, object : DefaultOutsideGameUIBuilder.Callback {
                    override fun onExit() {
                        showMoreDialog()
                        EventReporter.report(
                            StringDecoder.decode(""),
                            JSONObject().apply {
                                put(StringDecoder.decode(""), StringDecoder.decode(""))
                                put(StringDecoder.decode(""), StringDecoder.decode(""))
                                put(StringDecoder.decode(""), config.sourceId)
                                put(StringDecoder.decode(""), config.sourceType)
                            }
                        )
                    }
                }).apply {
                    // The default builder's red-packet state has no alipay or origin fields, so
                    // fixed false and empty values fill those parameters.
                    getRedPacketState().observe(this@GameBusinessFragment) { ad ->
                        val context = this@GameBusinessFragment.context ?: return@observe
                        val currentGame = bridgeInterfaceProxy.currentGame ?: return@observe
                        GameBusinessSdk.getAdController()?.showRewardAd(
                            context,
                            currentGame.config?.index ?: -1,
                            currentGame.sourceId,
                            currentGame.sourceType,
                            ad.isFinishShowTimes,
                            ad.isFinishShowDuration,
                            ad.isFinishRewarded,
                            ad.isPlayValid,
                            false,
                            "",
                            "",
                            token
                        )
                        EventReporter.report(
                            StringDecoder.decode(""),
                            JSONObject().apply {
                                put(StringDecoder.decode(""), StringDecoder.decode(""))
                                put(StringDecoder.decode(""), StringDecoder.decode(""))
                                put(StringDecoder.decode(""), config.sourceId)
                                put(StringDecoder.decode(""), config.sourceType)
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * On first load this is one half of a handshake with onSplashAdLoadingCallback: whichever of
     * game launch and splash close finishes second calls callUIBuilderFinishGameLaunch. On later
     * loads the UI is shown at once.
     */
    override fun finishGameLaunch(result: GameLaunchResult) {
        super.finishGameLaunch(result)
        if (isFirstLoadGame) {
//            第一次进入游戏
            isFinishGameLaunch = true
            // When no splash wrapper is needed, for example because the builder does not block
            // content, the UI is shown without waiting for the splash.
            if (needSplashAdWrapper()) {
//                需要启动页
                if (isFinishSplashAd) {
//                        已经关掉
                    KeyValueStore.instance.markStage(StringDecoder.decode(""), )
                    callUIBuilderFinishGameLaunch()
                } else {
//                        展示启动页
                    KeyValueStore.instance.markStage(StringDecoder.decode(""), )
                }
            } else {
//                    不需要启动页
                KeyValueStore.instance.markStage(StringDecoder.decode(""), )
                callUIBuilderFinishGameLaunch()
            }
        } else {
//            第二次或者以上进入游戏
            KeyValueStore.instance.markStage(StringDecoder.decode(""), )
            callUIBuilderFinishGameLaunch()
        }

        // One-time work for the first successful launch: update counters, start preloading, and
        // report load costs. Clearing the flag first keeps these from repeating on later launches.
        if (isFirstLoadGame) {
            isFirstLoadGame = false
            val currentGame = bridgeInterfaceProxy.currentGame
            // 增加计数
            GameBusinessStore.incrementIntInStoreTwo(currentGame?.sourceId ?: "")
            GameBusinessStore.decrementDefaultInt()
            currentGame?.let { GameAdApi.reportMessage(it.sourceId) }
            GameBusinessSdk.startPreload(currentGame?.config?.isEnabled ?: false)
            // For example, a start at 1000 ms and a launch at 3500 ms give a cost of 2500; if the
            // app came back to the foreground at 2000 ms, the user cost is 1500.
            val loadGameCost = System.currentTimeMillis() - firstLoadGameStartTime
            val loadGameCost4User = System.currentTimeMillis() - firstLoadGameStartTime4User
            // The environment text is filled only when isOnline is true, which matches the
            // visibility set in onViewCreated; otherwise it is cleared.
            if (GameBusinessSdk.isOnline()) {
//                展示真实的游戏地址和耗时
                val content = buildString {
                    append("${currentGame?.sourceId ?: ""}\n")
                    append("${currentGame?.sourceType ?: ""}\n")
                    append("${StringDecoder.decode("")}${currentGame?.config?.isEnabled ?: false}\n")
                    append("${StringDecoder.decode("")}${currentGame?.config?.isAutoPlay ?: false}\n")
                    append("${StringDecoder.decode("")}${loadGameCost}\n")
                    append("${StringDecoder.decode("")}${loadGameCost4User}\n")
                    // A failed launch adds its error code to the debug text; a successful one adds
                    // a fixed decoded line instead.
                    if (result is GameLaunchResult.Failure) {
                        // 加载失败 显示错误码
                        append("${StringDecoder.decode("")}${result.code}\n")
                    } else {
                        append(StringDecoder.decode(""))
                    }
                    append(StringDecoder.decode(""))
                    append("${StringDecoder.decode("")}${realEmbeddedGameUrl}\n")
                }
                binding?.gameEnvironmentInfo?.text = content
            } else {
                binding?.gameEnvironmentInfo?.text = ""
            }
            EventReporter.report(
                StringDecoder.decode(""),
                JSONObject().apply {
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), currentGame?.sourceType ?: "")
                    put(StringDecoder.decode(""), currentGame?.sourceId ?: "")
                    put(StringDecoder.decode(""), currentGame?.sourceId ?: "")
                    put(StringDecoder.decode(""), currentGame?.sourceType ?: "")
                    // The costs are reported in seconds as floats, so 2500 ms becomes 2.5.
                    put(StringDecoder.decode(""), loadGameCost4User * 1.0f / 1000.0f)
                    put(StringDecoder.decode(""), loadGameCost * 1.0f / 1000.0f)
                    KeyValueStore.instance.trackEvent(StringDecoder.decode("") + loadGameCost)
                    put(StringDecoder.decode(""), currentGame?.config?.isEnabled ?: false)
                    put(StringDecoder.decode(""), currentGame?.config?.isAutoPlay ?: false)
                    put(StringDecoder.decode(""), GameBusinessStore.getIntInSharedStore(currentGame?.sourceId ?: ""))
                    put(
                        StringDecoder.decode(""),
                        GameBusinessStore.getIntInProcessStore(currentGame?.sourceId ?: "")
                    )
                    put(StringDecoder.decode(""), result is GameLaunchResult.Failure)
                    // A failure code that does not parse as an integer is reported as 0, and so is
                    // a successful launch.
                    put(StringDecoder.decode(""), (result as? GameLaunchResult.Failure)?.code?.toIntOrNull() ?: 0)
                    put(StringDecoder.decode(""), true)
                }
            )
        }
    }

    /**
     * This no-argument overload is kept empty; the GameLaunchResult overload above does the work.
     */
    @Deprecated("use finishGameLaunch(webViewKernelType: WebViewKernelType) instead")
    override fun finishGameLaunch() {
    }

    /**
     * 开始展示 正式的UI
     * */
    internal fun callUIBuilderFinishGameLaunch() {
        // The splash view is hidden even when there is no current game, but binding and time
        // statistics then do not run.
        binding?.splashAdLoadingView?.hide()
        val currentGame = bridgeInterfaceProxy.currentGame ?: return
        this@GameBusinessFragment.uiBuilder?.bindData(currentGame)
        // Starts the game time statistician looked up by the context token, so time counting
        // begins only when the outer UI is shown.
        context?.let { gameTimeStatisticianFor(it.toString())?.start(it) }
    }

    /**
     * 打开对话框
     *
     */
    private fun showMoreDialog(nextTaskReward4Shortcut: String = "", currentGameLevel: Int = -1) {
        // Does nothing when the fragment is detached or no game is current.
        val activity = activity ?: return
        val currentConfig = bridgeInterfaceProxy.currentGame ?: return
        GameExitMoreDialog.showDialog(
            activity, currentConfig, nextTaskReward4Shortcut, currentGameLevel,
            object : GameExitMoreDialog.ExitCallback {
                override fun onExit() {
                    // 确定退出 --> 关闭游戏页面
                    exitPage()
                }

                override fun onGameClick(product: ProductInfo2) {
                    this@GameBusinessFragment.activity?.let { activity ->
                        GameContainerViewModel.getInstance(activity).notifyOpenOtherGame(currentConfig, product.prdId, product.productName)
                    }
                }

                // The link from the dialog becomes a home-screen shortcut for the current game,
                // using its subtitle or an empty string.
                override fun onMessage(link: String) {
                    context?.let { context ->
                        GameContainerController.instance.addShortcut(context,
                            currentConfig.sourceId,
                            currentConfig.sourceType,
                            currentConfig.config?.subtitle ?: "",
                            link)
                    }
                }
            })
    }

    /**
     * 竞速翻牌 关闭对话框弹窗
     */
    private fun showExitGameDialogOnSpeedPass() {
        // Like showMoreDialog, this silently does nothing when there is no activity or current
        // game.
        val activity = activity ?: return
        val currentConfig = bridgeInterfaceProxy.currentGame ?: return
        GameSpeedPassExitMoreDialog.showDialog(activity, currentConfig, object : DialogCallback {
            override fun onConfirm() {
                // 确定退出 --> 关闭游戏页面
                exitPage()
            }
            override fun onDismiss() {}
        })
    }

    /**
     * 要求App进行页面处理
     * */
    override fun exitPage() {
        // The activity is finished unless the ad controller reports that it is showing; a missing
        // controller also lets it finish.
        if (GameBusinessSdk.getAdController()?.isShowing() != true) {
            activity?.finish()
        }
    }

    /**
     * Lazy, so one stable instance is passed both to addGameListener and to removeGameListener.
     * Most handlers drop the event unless the view exists, the game has loaded, a context and
     * builder exist, and the token matches this fragment's context string.
     */
    private val fromAppDialogNotification by lazy {
        object : JsCallback2 {
            override fun onMessage(token: String) {
            }

            /**
             * Only the enhanced red-packet builder reacts, trying to show a pending reward for the
             * current game with the locked state.
             */
            override fun onStatus(locked: Boolean, token: String) {
                if (view == null) {
                    return
                }
                if (!bGameLoaded) {
                    return
                }
                val context = context ?: return
                val currentUiBuilder = uiBuilder ?: return
                if (token != context.toString()) {
                    return
                }
                if (currentUiBuilder is EnhancedRedPacketOutsideGameUIBuilder) {
                    currentUiBuilder.tryShowPendingReward(bridgeInterfaceProxy.currentGame, locked)
                }
            }

            /**
             * The progress value reaches only a RedPacketOutsideGameUIBuilder; other builders
             * ignore it.
             */
            override fun onValue(progress: Double, token: String) {
                if (view == null) {
                    return
                }
                if (!bGameLoaded) {
                    return
                }
                val context = context ?: return
                val currentUiBuilder = uiBuilder ?: return
                if (token != context.toString()) {
                    return
                }
                if (currentUiBuilder is RedPacketOutsideGameUIBuilder) {
                    currentUiBuilder.updateProgress(progress)
                }
            }

            /**
             * Unlike the other handlers this one has no view, load or token check; it only needs a
             * context to find the scoped service.
             */
            override fun onClose() {
                val ctxString = context?.toString() ?: return
                ServiceLocator2.resolveScopeService(ctxString)?.refreshFromUser()
                uiBuilder?.refreshUserInfo()
                bridgeInterfaceProxy.monitorNoop()
            }

            /**
             * With the default builder, the queued game event is completed when any of isFinish20,
             * isFinish30 or isGetRewards is true. For example, isFinish10 alone completes nothing.
             * A RedPacketOutsideGameUIBuilder instead gets a close request whatever the flags are.
             */
            override fun onConfigChanged(isFinish10: Boolean, isFinish20: Boolean, isFinish30: Boolean, isGetRewards: Boolean, token: String) {
                if (view == null) {
                    return
                }
                if (!bGameLoaded) {
                    return
                }

                val context = context ?: return
                val currentUiBuilder = uiBuilder ?: return
                if (token != context.toString()) {
                    return
                }
                if (currentUiBuilder is DefaultOutsideGameUIBuilder) {
                    if (isFinish20 || isFinish30 || isGetRewards) {
                        getGameEventQueue(context.toString())?.eventCompleted()
                    }
                } else if (currentUiBuilder is RedPacketOutsideGameUIBuilder) {
                    currentUiBuilder.onCloseRequested()
                }
            }

            /**
             * The closeNextAd flag and the current game are passed to the red-packet builder when
             * a reward finishes.
             */
            override fun onResult(closeNextAd: Boolean, token: String) {
                if (view == null) {
                    return
                }
                if (!bGameLoaded) {
                    return
                }

                val context = context ?: return
                val currentUiBuilder = uiBuilder ?: return
                if (token != context.toString()) {
                    return
                }
                if (currentUiBuilder is RedPacketOutsideGameUIBuilder) {
                    currentUiBuilder.onRewardFinished(bridgeInterfaceProxy.currentGame, closeNextAd)
                }
            }
        }
    }

    /**
     * Each of the three sync task hooks calls the base class first, then forwards to the builder
     * only when a current game exists.
     */
    override fun onSyncTaskBegin(failure: RedPacketError) {
        super.onSyncTaskBegin(failure)
        val currentConfig = bridgeInterfaceProxy.currentGame ?: return
        uiBuilder?.onSyncTaskBegin(currentConfig, failure)
    }

    override fun onSyncTaskSuccess(remind: ConfigBundle) {
        super.onSyncTaskSuccess(remind)
        val currentConfig = bridgeInterfaceProxy.currentGame ?: return
        uiBuilder?.onSyncTaskSuccess(currentConfig, remind)
    }

    override fun onSyncTaskEnd(isFinish: SyncTaskEndResult) {
        super.onSyncTaskEnd(isFinish)
        val currentConfig = bridgeInterfaceProxy.currentGame ?: return
        uiBuilder?.onSyncTaskEnd(currentConfig, isFinish)
    }

    /**
     * Null before onCreateView has run.
     */
    override fun getRootView(): View? {
        return binding?.root
    }

    override fun getFeedAdContainer(): ViewGroup? {
        return binding?.feedAdContainer
    }

    /**
     * The other half of the launch handshake with finishGameLaunch, made lazy so one listener
     * instance is kept.
     */
    private val onSplashAdLoadingCallback by lazy {
        object : GameBusinessSplashAdLoadingView.SplashCloseListener {
            override fun onClosed() {
                // The splash view may report a close more than once; only the first close counts.
                if (isFinishSplashAd) {
                    //              代表运行两次了
                    return
                }
                // Set before the check below, so a finishGameLaunch arriving later sees the splash
                // as closed and shows the UI itself.
                isFinishSplashAd = true
                if (isFinishGameLaunch) {
                    // 游戏已经加载结束
                    KeyValueStore.instance.markStage(StringDecoder.decode(""), )
                    callUIBuilderFinishGameLaunch()
                } else {
                    KeyValueStore.instance.markStage(StringDecoder.decode(""), )
                }
            }
        }
    }

    /**
     * 需要启动页且外层UI支持时才展示启动页
     * */
    private fun needSplashAdWrapper(): Boolean {
        // Elvis binds tighter than &&, so this reads as needSplashAd() && (shouldBlockContent() ?:
        // false); without a builder the result is false. It therefore depends on createUIBuilder
        // having already run.
        return needSplashAd() && uiBuilder?.shouldBlockContent() ?: false
    }

    /**
     * 是否需要展示启动页
     * */
    private fun needSplashAd(): Boolean {
        // True when the run type differs from a decoded value and the ad controller is not ready;
        // a missing controller counts as not ready.
        return runType != StringDecoder.decode("") && GameBusinessSdk.getAdController()?.isReady() != true
    }

    /**
     * Called when the game starts loading: counts the load for this process, hands the config to
     * the splash view, keeps the decoded URL for the debug text, and marks the bridge start time.
     */
    override fun onLoadGame(config: GameConfig) {
        super.onLoadGame(config)
        GameBusinessStore.incrementIntInProcessStore(config.sourceId)
        binding?.splashAdLoadingView?.loadGame(config)
        // The URL stays empty when the config has none.
        realEmbeddedGameUrl = config.config?.decodedUrl ?: ""
        KeyValueStore.instance.markStageWithData(StringDecoder.decode(""), StringDecoder.decode(""), )
        GameProcessTracker.trackLoad(realEmbeddedGameUrl, arguments?.getString(StringDecoder.decode("")) ?: "")
        bridgeInterfaceProxy.markStartTime()
    }

    override fun onLoadingBegin(config: GameConfig, isSplashAd: Boolean) {
        super.onLoadingBegin(config, isSplashAd)
        binding?.splashAdLoadingView?.loadingBegin(config, isSplashAd)
    }

    override fun onArpuThresholdReached(isReached: Boolean) {
        super.onArpuThresholdReached(isReached)
        uiBuilder?.onSidebarRefresh(isReached)
    }

    /**
     * The error layout is inflated from its ViewStub only the first time and then cached in
     * errorView, so later calls only show it again and reset the retry listener.
     */
    override fun showErrorViewFromGP() {
        super.showErrorViewFromGP()
        errorView ?: run {
            errorView = (view?.findViewById<ViewStub?>(R.id.view_stub_error))?.inflate()
        }
        errorView?.let { view ->
            view.findViewById<ImageView>(R.id.ivRetry).setOnClickListener {
                reload()
            }
            view.isVisible = true
        }
        // Counts as the first-load outcome only if no launch has been recorded yet.
        markLoadError()
    }

    /**
     * Clears isFirstLoadGame, so a later successful finishGameLaunch takes the repeat-load branch:
     * the UI is shown at once and the first-load metrics are not reported.
     */
    private fun markLoadError() {
        if (isFirstLoadGame) {
            isFirstLoadGame = false
            val currentGame = bridgeInterfaceProxy.currentGame
            EventReporter.report(
                StringDecoder.decode(""),
                JSONObject().apply {
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), currentGame?.sourceType ?: "")
                    put(StringDecoder.decode(""), currentGame?.sourceId ?: "")
                    put(StringDecoder.decode(""), currentGame?.sourceId ?: "")
                    put(StringDecoder.decode(""), currentGame?.sourceType ?: "")
                    put(StringDecoder.decode(""), currentGame?.config?.isEnabled ?: false)
                    put(StringDecoder.decode(""), currentGame?.config?.isAutoPlay ?: false)
                }
            )
        }
    }

    /**
     * Stays null until showErrorViewFromGP inflates the stub.
     */
    private var errorView: View? = null

    override fun hideErrorViewFromGP() {
        super.hideErrorViewFromGP()
        // Has no effect if the error view was never inflated.
        errorView?.isVisible = false
    }

    override fun onDownloadOfflinePackageProgress(progress: Float) {
        super.onDownloadOfflinePackageProgress(progress)
        // Forwards offline package download progress to the splash loading view.
        binding?.splashAdLoadingView?.updateDownloadProgress(progress)
    }

    override fun onSpeedPassRecordFinish() {
        super.onSpeedPassRecordFinish()
        uiBuilder?.onResume()
    }

    /**
     * The order matters: the builder must exist before it renders and before needSplashAdWrapper
     * is asked, because that answer depends on the builder.
     */
    override fun onRequestGameSuccess(config: GameConfig) {
        this@GameBusinessFragment.createUIBuilder(config)
        binding?.customModelContainer?.let { container ->
            uiBuilder?.render(container, config)
        }
        // Prop sessions and time statistics are looked up by the context token, the same key used
        // for the Koin scope.
        context?.let { ctx ->
            getPropsSceneManager(ctx.toString())?.startSession(config)
            gameTimeStatisticianFor(ctx.toString())?.attachGameInfo(config)
        }
        GameBusinessStore.incrementDefaultInt()
        binding?.splashAdLoadingView?.onRunningGame(config, needSplashAdWrapper())
    }

    override fun onRequestGameFailed(code: String, message: String) {
        // A code equal to one decoded value gets a blocking dialog whose confirm closes the page;
        // any other code only shows the message as a toast.
        if (code == StringDecoder.decode("")) {
            GameAbnormalTipsDialog.show(requireContext(), message, object : DialogCallback {
                override fun onConfirm() {
                    exitPage()
                }

                override fun onDismiss() {
                }
            })
        } else {
            context?.let {
                ContextUtils.showToast(it, message)
            }
        }
    }

    override fun setVideoQuestionListener(listener: JsCallback) {
    }

    override fun showVideoView() {
    }

    override fun hideVideoView() {
    }

    override fun evaluateJavascript(evaluateValue: String) {
    }

    override fun initView() {
    }

    override fun pauseVideo() {
    }

    override fun playLastVideo() {
    }

    override fun playNextVideo() {
    }

    override fun reportAnswer(index: Int) {
    }

    override fun resumeVideo() {
    }

    override fun sensorNeedTimeCy(activity_status: String) {
    }

    override fun setUserAgeVideoType(userAge: String) {
    }

    override fun setUserGenderVideoType(userGender: String) {
    }

    override fun initBridgeInterface() {
    }

    override fun showNoNetworkDialog() {
    }

    override fun reload() {
    }

    /**
     * Duplicate connections only log. The first connection stores the interface, links a death
     * recipient and asks the service whether the target process named in the arguments is
     * available, then records the outcome.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        if (isBindGameProcess) {
            //  已经绑定过服务了
            KeyValueStore.instance.trackEvent(StringDecoder.decode(""))
            return
        }
        KeyValueStore.instance.markStageWithData(StringDecoder.decode(""), StringDecoder.decode(""), )
        gameProcessInterface = IGameProcessService.Stub.asInterface(service)
        isBindGameProcess = true
        // If the binder is null, no death recipient is linked.
        service?.linkToDeath(gameProcessDeathRecipient, 0)
        val selfProcessName = requireContext().toString()
        val targetProcessName = arguments?.getString(StringDecoder.decode("")) ?: ""
        KeyValueStore.instance.markStageWithData(StringDecoder.decode(""), StringDecoder.decode("") + targetProcessName + StringDecoder.decode(""), )
        // A null interface counts as unavailable.
        val checkProcess = gameProcessInterface?.isAvailable(targetProcessName) ?: false
        if (checkProcess) {
            KeyValueStore.instance.markStageWithData(StringDecoder.decode(""), StringDecoder.decode("") + selfProcessName + StringDecoder.decode("") + targetProcessName, )
            GameProcessTracker.trackProcessBind(selfProcessName, targetProcessName)
        } else {
            KeyValueStore.instance.markStageWithData(StringDecoder.decode(""), StringDecoder.decode("") + targetProcessName + StringDecoder.decode(""), )
        }
    }

    /**
     * Only the interface is cleared; isBindGameProcess stays true.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        KeyValueStore.instance.trackEvent(StringDecoder.decode(""))
        gameProcessInterface = null
    }

    /**
     * Logs the death of the target process and unlinks itself from the binder.
     */
    private val gameProcessDeathRecipient: IBinder.DeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            val targetProcessName = arguments?.getString(StringDecoder.decode("")) ?: ""
            KeyValueStore.instance.markStage(StringDecoder.decode("") + targetProcessName)
            gameProcessInterface?.asBinder()?.unlinkToDeath(this, 0)
        }
    }

    override fun onVideoAdGetReward(event: VideoAdRewardInfo) {
        super.onVideoAdGetReward(event)
        uiBuilder?.onVideoAdGetReward(event)
    }

    override fun onCreateWebRequestCall(gameWebRequestCall: WebRequestCall?) {
        super.onCreateWebRequestCall(gameWebRequestCall)
        this.gameWebRequestCall = gameWebRequestCall
    }

    /**
     * EventBus delivers this on the main thread. It needs a current game, and it asks the
     * activity-scoped view model to open the chosen product.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchGame(event: SwitchGameEvent) {
        KeyValueStore.instance.trackEvent(StringDecoder.decode("") + event)
        val currentConfig = bridgeInterfaceProxy.currentGame ?: return
        activity?.let {
            GameContainerViewModel.getInstance(it).notifyOpenOtherGame(currentConfig, event.productId, event.productName)
        }
    }

    /**
     * The index defaults to -1 when the caller has no current reward position.
     */
    private fun showExitGameDialogOnEnhancedRedPacket(index: Int = -1, currentRewardConfig: RewardConfig?) {
        val activity = activity ?: return
        val currentConfig = bridgeInterfaceProxy.currentGame ?: return

        GameEnhanceRedPacketExitMoreDialog.showDialog(activity, currentConfig, currentRewardConfig, index,
            object : GameEnhanceRedPacketExitMoreDialog.ExitCallback {
                override fun onExit() {
                    // 确定退出 --> 关闭游戏页面
                    exitPage()
                }

                override fun onGameClick(product: ProductInfo2) {
                    this@GameBusinessFragment.activity?.let { activity ->
                        GameContainerViewModel.getInstance(activity).notifyOpenOtherGame(currentConfig, product.prdId, product.productName)
                    }
                }
            })
    }

    /**
     * While the first load is still running, coming back to the foreground moves
     * firstLoadGameStartTime4User to now, so the user-facing cost excludes the time away. For
     * example, a start at 0, a return at 5000 and a launch at 7000 give a user cost of 2000
     * against a total of 7000.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppFrontEvent(event: AppFrontEvent) {
        KeyValueStore.instance.trackEvent(StringDecoder.decode(""))
        if (isFirstLoadGame && !bGameLoaded) {
//                第一次进入游戏
            KeyValueStore.instance.markStage(StringDecoder.decode(""), )
            firstLoadGameStartTime4User = System.currentTimeMillis()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppBackEvent(event: AppBackEvent) {
        KeyValueStore.instance.trackEvent(StringDecoder.decode(""))
        // Going to the background is reported only during a first load that has not finished.
        if (isFirstLoadGame && !bGameLoaded) {
            val currentGame = bridgeInterfaceProxy.currentGame
            EventReporter.report(
                StringDecoder.decode(""),
                JSONObject().apply {
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    put(StringDecoder.decode(""), currentGame?.sourceType ?: "")
                    put(StringDecoder.decode(""), currentGame?.sourceId ?: "")
                    put(StringDecoder.decode(""), currentGame?.sourceId ?: "")
                    put(StringDecoder.decode(""), currentGame?.sourceType ?: "")
                    put(StringDecoder.decode(""), currentGame?.config?.isEnabled ?: false)
                    put(StringDecoder.decode(""), currentGame?.config?.isAutoPlay ?: false)
                }
            )
        }
    }

    override fun handleBackPressed() {
    }

    /**
     * Undoes what onViewCreated set up: the splash view and builder are disposed, the proxy is
     * released, the SDK listener and EventBus registration are removed, and the service is
     * unbound.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.splashAdLoadingView?.dispose()
        uiBuilder?.recycle()
        // 解绑代理对象
        bridgeInterfaceProxy.release()
        // 取消回调
        GameBusinessSdk.removeGameListener(fromAppDialogNotification)
        EventBus.getDefault().unregister(this)
        activity?.unbindService(this)
    }

    /**
     * Forwards each game lifecycle event to the tracker together with the target process name from
     * the arguments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameLifecycleCallback(event: GameLifecycleEvent) {
        val targetProcessName = arguments?.getString(StringDecoder.decode("")) ?: ""
        GameProcessTracker.trackLifecycle(event, targetProcessName)
    }

    /**
     * Suspends the bridge and closes the time statistics scope; onResume opens it again, so paused
     * time is not counted.
     */
    override fun onPause() {
        super.onPause()
        bridgeInterfaceProxy.suspendBridge()
        context?.let {
            gameTimeStatisticianFor(it.toString())?.exitScope(StringDecoder.decode(""))
        }
    }

    override fun onResume() {
        super.onResume()
        context?.let {
            gameTimeStatisticianFor(it.toString())?.enterScope(StringDecoder.decode(""))
        }
    }
}
