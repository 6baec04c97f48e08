/*
 * Hosts a web page inside a frame that switches between loading, page and empty-retry states, and
 * answers requests from the page's scripts (ads, login, payment, image saving, back navigation) by
 * sending script text back into the page. loadUrl shows the loading state and starts a 30-second
 * timeout coroutine. The client callbacks reset per-page flags, and onProgressChanged at 100 reads
 * hasError and timeout to choose the page or the empty state. The same flags drive onBackPress. A
 * listener on AdController can ask for the web view to be rebuilt, and that rebuild is held back
 * until the lifecycle owner is resumed. The deferred rebuild and the ON_DESTROY cleanup both run
 * only after addLifecycleObserver has been called.
 */
package com.daltatix.yhyyb.web.business

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThreadUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutWzWebviewBinding
import com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket.GameEnhancedRedPacketRedeemCodeDialog
import com.daltatix.yhyyb.utils.MediaSaveError
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.AdController
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.AdViewManager
import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.BusinessDelegate
import com.talratra.guang.adsource.mediatomsource.ChromeEventListener
import com.talratra.guang.adsource.mediatomsource.ClientEventListener
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.ExternalLinkHandler
import com.talratra.guang.adsource.mediatomsource.FeatureSwitch
import com.talratra.guang.adsource.mediatomsource.GameJsBridge2
import com.talratra.guang.adsource.mediatomsource.InnerBuyBridge
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.MediaSaveCallback
import com.talratra.guang.adsource.mediatomsource.MediaSaver
import com.talratra.guang.adsource.mediatomsource.OnceVideoLoader
import com.talratra.guang.adsource.mediatomsource.SdkInitListener
import com.talratra.guang.adsource.mediatomsource.ShopJsBridge
import com.talratra.guang.adsource.mediatomsource.SslActionHandler
import com.talratra.guang.adsource.mediatomsource.SslError2
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.TbsWebViewMarker
import com.talratra.guang.adsource.mediatomsource.VideoAdManager
import com.talratra.guang.adsource.mediatomsource.WebJsBridge
import com.talratra.guang.adsource.mediatomsource.WebViewApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale

/**
 * Implements both bridge callback interfaces, so the objects registered in initWebViewInterface
 * route page calls to the overrides below, and it observes a lifecycle so it can rebuild or tear
 * down the web view.
 */
class WzWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : FrameLayout(context, attrs, defStyle),
    WebJsBridge.BridgeCallback, ShopJsBridge.BridgeCallback,
    LifecycleEventObserver {

    companion object {

        /**
         * 30s
         */
        private const val LOAD_TIME_OUT = 1000 * 30L

        /**
         * 通知JavaScript保存图片到相册是否成功
         */
        @JvmField
        val JS_SAVE_IMG_2_ALBUM = StringDecoder.decode("")

        /**
         * 通知JavaScript微信授权结果
         */
        @JvmField
        val JS_WX_AUTH_RESULT = StringDecoder.decode("")

        /**
         * 通知JavaScript支付宝授权结果
         */
        @JvmField
        val JS_ALIPAY_AUTH_RESULT = StringDecoder.decode("")

        /**
         * 创建充值订单结果
         */
        @JvmField
        val JS_PAY_ORDER_WITH_COMMODITY_CALLBACK = StringDecoder.decode("")

        /**
         * 刷新会员信息
         */
        @JvmField
        val JS_REFRESH_VIP_INFO_CALLBACK = StringDecoder.decode("")

        /**
         * 使用广告卡后
         */
        @JvmField
        val JS_USE_AD_CARD_CALLBACK = StringDecoder.decode("")

        /**
         * 游戏-兑换码兑换成功后回调
         */
        @JvmField
        val JS_REDEEM_CODE_SUCCESS_CALLBACK = StringDecoder.decode("")
    }

    /**
     * Inflating with this view as the root attaches the layout's children directly to this
     * FrameLayout, so bind(this) can find them. Internal visibility lets SaveImgCallback reach
     * unifiedWebView.
     */
    internal val binding: LayoutWzWebviewBinding = run {
        LayoutInflater.from(context).inflate(R.layout.layout_wz_webview, this)
        LayoutWzWebviewBinding.bind(this)
    }

    /**
     * 是否加载成功
     */
    private var loadSuccess = false

    /**
     * 是否加载超时
     */
    private var timeout = false

    /**
     * 是否有加载错误
     */
    private var hasError = false

    /**
     * 业务 delegate
     */
    var businessDelegate: BusinessDelegate? = null

    /**
     * 是否已经处理了页面加载完成
     */
    private var mHadHandleFinishRender = false

    /**
     * Last non-empty URL given to loadUrl; the retry button and a rebuild reload it. It stays
     * empty until the first load, and reloading an empty value is ignored.
     */
    private var url: String = ""

    private var timeoutJob: Job? = null

    /**
     * Main dispatcher, so the timeout coroutine can change view visibility directly. The scope is
     * cancelled on ON_DESTROY, and a timeout launched after that never runs.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Kept so the same listener instance can be unregistered from AdController on destroy.
     */
    private var x5InitialCallback: SdkInitListener? = null

    /**
     * 是否应该强制刷新WebView
     */
    private var shouldForceRefresh = false

    /**
     * 持有的生命周期感知器
     */
    private var owner: LifecycleOwner? = null

    /**
     * 信息流广告视图管理器
     */
    private var feedAdDisplayProvider: AdViewManager? = null

    /**
     * 一次性视频（插屏）广告管理器
     */
    private val onceVideoAdProvider by lazy { OnceVideoLoader() }

    init {
        // 加载失败重试
        binding.emptyView.statusEmptyRetry.setOnClickListener {
            loadUrl(url)
        }

        // Configures the engine choice, settings, clients and script interfaces before anything is
        // loaded; the retry listener above only reads url when clicked.
        refreshWebView()
        initFeedAdDisplayProvider()

        // In debug mode adLimit overrides the feature switch: 1 forces false, 2 forces true, and 0
        // or any other value falls back to the switch. Outside debug mode only the switch decides.
        val shouldInitX5 = if (ActivityTracker.isDebugMode()) when (AppPrefsStore.getInstance().adLimit) {
            0 -> FeatureSwitch.isEnabled(StringDecoder.decode(""), StringDecoder.decode(""))

            // 强制不推量
            1 -> {
                false
            }

            // 强制推量
            2 -> true

            else -> FeatureSwitch.isEnabled(StringDecoder.decode(""), StringDecoder.decode(""))
        }
        else FeatureSwitch.isEnabled(StringDecoder.decode(""), StringDecoder.decode(""))

        // The listener is registered only while the SDK is not initialized yet. If it already is,
        // refreshWebView has already taken that into account when choosing the engine.
        if (shouldInitX5 && !AdController.getInstance().isInitialized()) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
            addX5InitialCallback()
        }
    }

    /**
     * 添加 x5 初始化回调
     */
    private fun addX5InitialCallback() {
        val callback = object : SdkInitListener {
            // Runs whether or not isSuccessful is true: it reports an event naming the host
            // context's class and then attempts the rebuild.
            override fun onResult(isSuccessful: Boolean, isFirstLink: Boolean) {
                val event = StringDecoder.decode("") + this@WzWebView.context.javaClass.canonicalName + StringDecoder.decode("")
                EventReporter.reportEvent(event)

                // 执行WebView重建
                try2ResetWebView()
            }
        }

        // Stored before registration so removeX5InitialCallback can unregister exactly this
        // instance.
        x5InitialCallback = callback
        AdController.getInstance().addSdkInitListener(callback)
    }

    private fun initFeedAdDisplayProvider() {
        // The ad manager needs an Activity; with a non-activity context the method returns and no
        // feed ads can be shown.
        val activity = ActivityUtils.getActivityByContext(context) ?: return
        feedAdDisplayProvider = AdViewManager(activity)
        feedAdDisplayProvider?.attachTo(binding.webContainer)
    }

    private fun initWebViewInterface() {
        // Runs at the end of every refreshWebView, so a rebuilt web view gets the three script
        // interfaces registered again.
        binding.unifiedWebView.addJavascriptInterface(GameJsBridge2(), StringDecoder.decode(""))
        binding.unifiedWebView.addJavascriptInterface(WebJsBridge(this), StringDecoder.decode(""))
        binding.unifiedWebView.addJavascriptInterface(ShopJsBridge(this), StringDecoder.decode(""))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun refreshWebView() {
        val standardEnable = FeatureSwitch.isEnabled(StringDecoder.decode(""), StringDecoder.decode(""))
        // The engine flag needs AdController to be initialized except when adLimit 1 forces it
        // off. For example, debug mode with adLimit 2 but the SDK not initialized yields false;
        // release mode with the switch on and the SDK initialized yields true.
        val enable = if (ActivityTracker.isDebugMode()) when (AppPrefsStore.getInstance().adLimit) {
            0 -> if (standardEnable) AdController.getInstance().isInitialized() else false

            // 强制不推量
            1 -> {
                false
            }

            // 强制推量
            2 -> AdController.getInstance().isInitialized()

            else -> if (standardEnable) AdController.getInstance().isInitialized() else false
        } else {
            if (standardEnable) AdController.getInstance().isInitialized() else false
        }
        binding.unifiedWebView.setX5Enabled(enable)

        // Remote content debugging follows the debug-mode flag.
        binding.unifiedWebView.setWebContentsDebuggingEnabled(ActivityTracker.isDebugMode())

        binding.unifiedWebView.settings?.apply {
            // 开启JavaScript执行
            setJavaScriptEnabled(true)

            // WebView支持JS打开新窗口
            setJavaScriptCanOpenWindowsAutomatically(true)

            // 开启缓存
            setAppCacheEnabled(true)

            // 启用 html5 的 localStorage
            setDomStorageEnabled(true)

            setUseWideViewPort(true)

            setLoadWithOverviewMode(true)

            // 支持缩放
            setSupportZoom(true)

            setBuiltInZoomControls(true)
            setDisplayZoomControls(false)

            setAllowFileAccess(true)
            setLoadsImagesAutomatically(true)
            setCacheMode(WebSettings.LOAD_DEFAULT)
            setSupportMultipleWindows(false)
            setDatabaseEnabled(true)
            // The database directory is created under the app's private storage with MODE_PRIVATE.
            val appCacheDir = context.getDir(StringDecoder.decode(""), Context.MODE_PRIVATE).path
            setDatabasePath(appCacheDir)
            setGeolocationEnabled(true)
            setTextZoom(100)
            setAllowUniversalAccessFromFileURLs(false)
            setMediaPlaybackRequiresUserGesture(false)
            setTextSizeMode(0)
        }

        binding.unifiedWebView.webViewClient = object : ClientEventListener() {

            /**
             * 页面加载完成
             */
            override fun onPageFinished(pn: WebViewApi, url: String?) {
                super.onPageFinished(pn, url)
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + url)
            }

            // Start of a navigation: clears the error, success and finish-handled flags so this
            // page is judged on its own.
            override fun onPageStarted(pn: WebViewApi, url: String?, icon: Bitmap?) {
                hasError = false
                loadSuccess = false
                mHadHandleFinishRender = false
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + url)
            }

            override fun onReceivedError(
                pn: WebViewApi, isMainFile: Boolean, errorCode: Int,
                description: String?, failingUrl: String?
            ) {
                super.onReceivedError(pn, isMainFile, errorCode, description, failingUrl)
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + errorCode + StringDecoder.decode("") + description)
                // Only main-frame failures mark the load as failed; errors for sub-resources are
                // logged and otherwise ignored.
                if (isMainFile) {
                    hasError = true
                }
            }

            override fun onReceivedSslError(
                pn: WebViewApi,
                sslWebHandler: SslActionHandler,
                sslError: SslError2
            ) {
                super.onReceivedSslError(pn, sslWebHandler, sslError)
                // 证书校验失败时不继续加载
                sslWebHandler.cancel()
            }

            override fun shouldOverrideUrlLoading(pn: WebViewApi, url: String): Boolean {
                // When ExternalLinkHandler consumes the URL, returning true stops the web view
                // from loading it. Otherwise the web view navigates itself, and the flags are
                // reset for that new page.
                val isConsumed = ExternalLinkHandler.handleUrl(context, url)
                if (!isConsumed) {
                    loadSuccess = false
                    hasError = false
                    mHadHandleFinishRender = false
                }
                return isConsumed
            }
        }

        binding.unifiedWebView.webChromeClient = object : ChromeEventListener() {

            override fun onProgressChanged(pn: WebViewApi, newProgress: Int) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + newProgress)
                // Handles the first progress-100 event per navigation. For example, if the 30 s
                // timeout fired and the page then reaches 100, timeout is cleared and the method
                // returns with the empty view still shown.
                if (!mHadHandleFinishRender && newProgress >= 100) {
                    // 已超时，本次不再处理
                    if (timeout) {
                        timeout = false
                        return
                    }

                    mHadHandleFinishRender = true
                    // A clean load shows the page. A failed one shows the empty view and clears
                    // hasError, so the next navigation starts without the old error.
                    if (!hasError) {
                        loadSuccess = true
                        switch2Normal()
                    } else {
                        switch2Empty()
                        hasError = false
                    }

                    // The timeout is cancelled only after a finish has been handled; a skipped
                    // post-timeout finish leaves the already completed job alone.
                    timeoutJob?.cancel()
                    timeoutJob = null
                } else if (!NetworkUtils.isConnected()) {
                    hasError = true
                }
            }

            override fun onReceivedTitle(pn: WebViewApi, title: String) {}
        }

        initWebViewInterface()

    }

    /**
     * 移除未被调用的初始化回调
     */
    private fun removeX5InitialCallback() {
        x5InitialCallback?.let {
            AdController.getInstance().removeSdkInitListener(it)
        }

        x5InitialCallback = null
    }

    private fun switch2Empty() {
        // INVISIBLE rather than GONE keeps the web container's layout space while the overlays are
        // shown.
        binding.webContainer.visibility = View.INVISIBLE
        binding.loadingView.root.visibility = View.GONE
        binding.emptyView.root.visibility = View.VISIBLE
    }

    private fun switch2Loading() {
        binding.webContainer.visibility = View.INVISIBLE
        binding.loadingView.root.visibility = View.VISIBLE
        binding.emptyView.root.visibility = View.GONE
    }

    private fun switch2Normal() {
        binding.webContainer.visibility = View.VISIBLE
        binding.loadingView.root.visibility = View.GONE
        binding.emptyView.root.visibility = View.GONE
    }

    /**
     * 尝试执行 WebView 重建
     */
    private fun try2ResetWebView() {
        // 如果已经是 X5 内核，则不再重建
        if (binding.unifiedWebView.getWebView() is TbsWebViewMarker) {
            val msg = StringDecoder.decode("")+ context.javaClass.canonicalName + StringDecoder.decode("")
            Logger.log(StringDecoder.decode(""), msg)
            return
        }

        // Rebuilds immediately only when the owner is resumed. With no owner, or any other state,
        // the request is stored in shouldForceRefresh for the next ON_RESUME.
        if (owner?.lifecycle?.currentState == Lifecycle.State.RESUMED) {
            val event = StringDecoder.decode("") + context.javaClass.canonicalName + StringDecoder.decode("")
            EventReporter.reportEvent(event)

            // 执行WebView重建
            refreshWebView()
            loadUrl(url)

            ContextUtils.showToast(context, StringDecoder.decode(""))
        } else {
            val event = StringDecoder.decode("") + context.javaClass.canonicalName + StringDecoder.decode("")
            EventReporter.reportEvent(event)

            shouldForceRefresh = true
        }
    }

    override fun downloadAndInstall(downloadArg: String) {
        // Forwarded to the host; with no businessDelegate set the request is dropped.
        businessDelegate?.downloadAndInstall(downloadArg)
    }

    /**
     * 添加生命周期感知器
     */
    fun addLifecycleObserver(lifecycleOwner: LifecycleOwner) {
        // Needed for the deferred rebuild on resume and for destroy cleanup; without it the web
        // view is never destroyed by this class.
        this.owner = lifecycleOwner
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * 跳转到刷金界面
     */
    override fun go2GoodGameQuickBuck() {
        super.go2GoodGameQuickBuck()
    }

    fun loadUrl(url: String) {
        // An empty URL is ignored entirely: the state, the stored url and the timer stay as they
        // were.
        if (url.isEmpty()) {
            return
        }

        this.url = url
        switch2Loading()

        // 取消上次定时器
        timeoutJob?.cancel()
        timeoutJob = null
        timeout = false

        // After 30 s this marks the load as timed out and failed and shows the empty view. A
        // finish handled before then cancels the job.
        timeoutJob = coroutineScope.launch {
            delay(LOAD_TIME_OUT)
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
            timeout = true
            hasError = true
            switch2Empty()
        }

        binding.unifiedWebView.loadUrl(url)
    }

    /**
     * 唤起支付宝授权
     */
    override fun onAlipayAuth() {
        // Login needs the current top Activity; without one the page is told straight away that it
        // failed.
        val activity = ActivityUtils.getTopActivity()
        if (activity != null) {
            WanUtil.loginWithAlipay(activity) { success, result, code, msg ->
                try {
                    var isOk = true
                    // On success the result is serialized to JSON; otherwise code and msg are
                    // formatted into the failure text that is sent to the page.
                    val post = if (success && result != null) {
                        GsonUtils.toJson(result)
                    } else {
                        isOk = false
                        String.format(StringDecoder.decode(""), code, msg)
                    }

                    val status = if (isOk) "" else ""

                    EventReporter.newEvent(StringDecoder.decode(""))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(status))
                        .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                        .apply {
                            if(!isOk) {
                                // The failure message is added to the analytics event only for
                                // failures, with null turned into an empty string.
                                putString(StringDecoder.decode(""), StringUtils.null2Length0(msg))
                            }
                        }.send()

                    val event = StringDecoder.decode("") + isOk + "" + post

                    EventReporter.reportEvent(event)

                    // The login callback may run off the main thread, and web view calls must be
                    // made on the UI thread.
                    ThreadUtils.runOnUiThread {
                        val loadUrl = String.format(Locale.getDefault(), JS_ALIPAY_AUTH_RESULT, isOk, post)
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + loadUrl)
                        binding.unifiedWebView.loadUrl(loadUrl)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            val post = String.format(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            val loadUrl = String.format(Locale.getDefault(), JS_ALIPAY_AUTH_RESULT, false, post)
            binding.unifiedWebView.loadUrl(loadUrl)
        }
    }

    fun onBackPress(): Boolean {
        // Consumes back only when a page loaded without error and has history; false lets the host
        // handle back itself.
        if (loadSuccess && !hasError && binding.unifiedWebView.canGoBack()) {
            binding.unifiedWebView.goBack()
            return true
        }
        return false
    }

    /**
     * H5 要求关闭信息流广告
     *
     * @param viewId 广告视图标识
     */
    override fun onCloseFeedAd(viewId: String) {
        // Does nothing when no ad manager was created.
        feedAdDisplayProvider?.removeAd(context, viewId)
    }

    /**
     * H5 要求通过广告位显示信息流广告
     *
     * @param position 广告位
     */
    override fun onDisplayFeedAd(position: String, viewId: String) {
        val activity = ActivityUtils.getActivityByContext(context) ?: return

        // The ad manager reports status as script text, which is loaded into the page.
        feedAdDisplayProvider?.showAd(activity, position, viewId, object : AdViewManager.StatusCallback {
            override fun onStatus(js: String) {
                evaluateJavascript(js)
            }
        })
    }

    fun evaluateJavascript(js: String) {
        // Runs script by handing the string to the web view's loadUrl, so nothing is returned to
        // the caller.
        binding.unifiedWebView.loadUrl(js)
    }

    /**
     * H5 要求通过广告位显示一次性（插屏）广告
     *
     * @param position 广告位
     * @param showTag  标记
     */
    override fun onDisplayInsertAd(position: String, showTag: String) {
        val activity = ActivityUtils.getActivityByContext(context)
        if (activity == null) return

        // Both once-video entry points share the same lazily created loader; this one calls
        // loadOnceVideo, and onNewDisplayVideoAd calls loadOnceVideoWithReport.
        onceVideoAdProvider.loadOnceVideo(activity, showTag, position, object : OnceVideoLoader.ResultCallback {
            override fun onResult(js: String) {
                evaluateJavascript(js)
            }
        })
    }

    /**
     * H5 要求通过广告位显示视频广告
     *
     * @param position 广告位
     * @param showTag  展示标记
     */
    override fun onDisplayVideoAd(position: String, showTag: String) {
        val activity = ActivityUtils.getActivityByContext(context)
        if (activity == null) return

        VideoAdManager.showVideoAd(activity, position, showTag, object : VideoAdManager.VideoAdCallback {
            override fun onResult(js: String) {
                evaluateJavascript(js)
            }

            // Extra data comes from the host delegate and is null when none is set.
            override fun getExtraData(): JSONObject? {
                return businessDelegate?.getExtraData()
            }
        })
    }

    /**
     * H5 监听返回
     */
    override fun onGoBack(isBackLastActivity: Boolean) {
        // The host delegate gets the first chance; returning true stops here, and a null delegate
        // counts as not handled.
        val callback = businessDelegate?.handleGoBack(isBackLastActivity) == true
        if (callback) {
            return
        }

        binding.unifiedWebView.getWebView()?.apply {
            // For example, isBackLastActivity true with history present runs both the activity's
            // onBackPressed and a web goBack. With no history, only the activity back runs.
            if (isBackLastActivity || !canGoBack()) {
                val context = this@WzWebView.context
                // Only a context that is itself an Activity is asked to go back; any other context
                // skips that step.
                if (context is Activity) {
                    context.onBackPressed()
                }
            }

            if (canGoBack()) {
                goBack()
            }
        }
    }

    /**
     * H5 要求通过广告位显示一次性（视频）广告
     *
     * @param position 广告位
     * @param showTag  标记
     */
    override fun onNewDisplayVideoAd(position: String, showTag: String) {
        val activity = ActivityUtils.getActivityByContext(context)
        if (activity == null) return

        onceVideoAdProvider.loadOnceVideoWithReport(activity, showTag, position, object : OnceVideoLoader.ResultCallback {
            override fun onResult(js: String) {
                evaluateJavascript(js)
            }
        })
    }

    /**
     * 保存图片到用户相册
     *
     * @param imgUrl 图片地址
     */
    override fun onSaveImg2Album(imgUrl: String) {
        // The application context is used for saving, while the callback keeps this view so it can
        // report back to the page.
        MediaSaver.saveImage(ActivityTracker.getApplication(), imgUrl, SaveImgCallback(imgUrl, this))
    }

    /**
     * 当生命周期发生变化时
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Performs a rebuild that was deferred while the owner was not resumed.
                if (shouldForceRefresh) {
                    val msg = StringDecoder.decode("")+ "$owner" + StringDecoder.decode("")
                    Logger.log(StringDecoder.decode(""), msg)

                    // 检测是否要执行强制刷新
                    try2ResetWebView()
                    // Cleared after the attempt, so the flag is off even if try2ResetWebView
                    // stored it again.
                    shouldForceRefresh = false
                }
            }

            Lifecycle.Event.ON_DESTROY -> {
                // Destroys the web view, unregisters the SDK listener and cancels the scope, which
                // stops any pending timeout.
                binding.unifiedWebView.destroy()
                removeX5InitialCallback()
                coroutineScope.cancel()
            }

            else -> {
            }

        }
    }

    override fun onWxAuth() {
        // Same result flow as onAlipayAuth, but started with the application context and with no
        // check for an Activity.
        WanUtil.loginWithWechat(ActivityTracker.getApplication()) { success, result, code, msg ->
            try {
                var isOk = true
                val post = if (success && result != null) {
                    GsonUtils.toJson(result)
                } else {
                    isOk = false
                    String.format(StringDecoder.decode(""), code, msg)
                }

                val status = if (isOk) "" else ""

                EventReporter.newEvent(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(status))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .apply {
                        if(!isOk) {
                            putString(StringDecoder.decode(""), StringUtils.null2Length0(msg))
                        }
                    }.send()

                val event = StringDecoder.decode("") + isOk + "" + post

                EventReporter.reportEvent(event)

                ThreadUtils.runOnUiThread {
                    val loadUrl = String.format(Locale.getDefault(), JS_WX_AUTH_RESULT, isOk, post)
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + loadUrl)
                    binding.unifiedWebView.loadUrl(loadUrl)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 通过商品下单支付
     *
     * @param payArg  支付所需参数
     */
    override fun payOrderWithCommodity(payArg: String) {
        InnerBuyBridge.startBuyFromJson(payArg) { success, tid, reason, msg ->
            val loadUrl = String.format(Locale.getDefault(), JS_PAY_ORDER_WITH_COMMODITY_CALLBACK, tid)
            evaluateJavascript(loadUrl)
        }
    }

    /**
     * 展示兑换码弹窗
     */
    override fun redeemCodeDialog(qqDeeplink: String) {
        // Without an Activity the dialog is not shown and the page gets no callback.
        val activity = ActivityUtils.getActivityByContext(context) ?: return
        GameEnhancedRedPacketRedeemCodeDialog.show(activity, qqDeeplink,
            object : GameEnhancedRedPacketRedeemCodeDialog.RedeemCallback {
                /**
                 * 兑换成功
                 */
                override fun onRedeemSuccess() {
                    // On success a fixed script, with no values formatted in, is loaded into the
                    // page.
                    val loadUrl = String.format(Locale.getDefault(), StringDecoder.decode(""))
                    evaluateJavascript(loadUrl)
                }
            })
    }

    /**
     * H5 要求指定业务侧接管 BackPress
     */
    override fun setTakeOverBackPressed(enable: Boolean) {
        // Forwarded to the host delegate; ignored when none is set.
        businessDelegate?.setTakeOverBackPressed(enable)
    }

    /**
     * H5 要求 Native 通过吐司展示公益中心奖励
     */
    override fun showWelfareCenterRewardDialog(coin: String) {
        ContextUtils.showToast(context, StringDecoder.decode("") + coin + StringDecoder.decode(""))
    }

    fun transparentMode() {
        // Makes both overlays and the web view transparent so whatever lies behind this view shows
        // through.
        binding.loadingView.root.setBackgroundColor(Color.TRANSPARENT)
        binding.emptyView.root.setBackgroundColor(Color.TRANSPARENT)
        binding.unifiedWebView.setTransparentMode()
    }

    /**
     * H5 要求 Native 更新红包余额
     */
    override fun updateRedPacketAmount(amount: Double) {
        // Forwarded to the host delegate; ignored when none is set.
        businessDelegate?.updateRedPacketAmount(amount)
    }

    /**
     * 使用广告卡
     */
    override fun useAdCard4Vip(id: Long) {
        InnerBuyBridge.loadTimeInfo(id) { success, code, reason, msg ->
            val loadUrl = String.format(Locale.getDefault(), JS_USE_AD_CARD_CALLBACK, code)
            evaluateJavascript(loadUrl)
        }
    }

    /**
     * 刷新 VIP 会员信息
     */
    override fun vipInfo() {
        InnerBuyBridge.loadRewardInfo { success, code, reason, msg ->
            val loadUrl = String.format(Locale.getDefault(), JS_REFRESH_VIP_INFO_CALLBACK, code)
            evaluateJavascript(loadUrl)
        }
    }

    /**
     * 保存图片回调
     */
    class SaveImgCallback(
        private val imgUrl: String,
        private val view: WzWebView
    ) :
        MediaSaveCallback {
        /**
         * Both results are moved to the UI thread before the web view is touched, because saving
         * may finish on another thread.
         */
        override fun onSuccess() {
            ThreadUtils.runOnUiThread { loadSaveSuccess(imgUrl, view) }
        }

        override fun onError(mediaSaveError: MediaSaveError) {
            ThreadUtils.runOnUiThread { loadSaveFailure(imgUrl, mediaSaveError, view) }
        }

        /**
         * 保存失败
         */
        private fun loadSaveFailure(url: String, error: MediaSaveError, view: WzWebView) {
            // The failure script is formatted with false, the image URL and the error's des text.
            val loadUrl = String.format(
                Locale.getDefault(),
                StringDecoder.decode(""),
                false, url, error.des
            )
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + loadUrl)
            view.binding.unifiedWebView.loadUrl(loadUrl)
        }

        /**
         * 保存成功
         */
        private fun loadSaveSuccess(url: String, view: WzWebView) {
            // The success script is formatted with true, the image URL and an empty message.
            val loadUrl = String.format(Locale.getDefault(), StringDecoder.decode(""), true, url, "")
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + loadUrl)
            view.binding.unifiedWebView.loadUrl(loadUrl)
        }
    }
}
