/*
 * Hosts a game page in a DWebView inside a fragment and manages its settings, JS bridge object,
 * page clients and teardown. initView creates the view, adds it to the container a subclass
 * returns from getWebViewContainer, and then configures it in initWebSetting. The page clients
 * share the bError flag: a page start clears it, a main-frame error sets it, and a page finish
 * reads it to show or hide the error view. Subclasses change behaviour through open hooks such as
 * onRenderProcessGone, onConsoleMessage, shouldInterceptRequest and shouldMonitorGame. Many
 * inherited video and dialog callbacks are empty here, and onDestroyView destroys the view and
 * clears mWebView.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.graphics.Bitmap
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.fragment.GameBaseFragment
import com.talratra.guang.adsource.mediatomsource.DebugLogHelper
import com.talratra.guang.adsource.mediatomsource.JsCallback
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import wendu.dsbridgex5.DWebView
import java.io.ByteArrayInputStream

/**
 * 主要为管理游戏进程中 Web 逻辑而设计的一个父 Fragment 类。
 * 提供了 WebView 初始化、配置、通信（如 JSBridge）、
 * 页面加载、生命周期管理、日志记录等一系列常用功能的实现或预设。
 * 同时也通过定义一系列 open 方法（如 reload, pauseVideo 等）
 * 和抽象方法（如 getWebViewContainer）来为其下游的具体 Web 游戏 Fragment
 * 提供扩展点或必须实现的接口，以处理特定游戏的功能和行为。
 */
abstract class GameProcessWebFragment : GameBaseFragment() {

    /**
     * This is null before initView and after onDestroyView, so every use goes through a safe call
     * and does nothing outside that window.
     */
    var mWebView: DWebView? = null
    /**
     * Holds the last non-blank URL given to loadUrl, even when that call skipped the load because
     * the fragment was not added.
     */
    private var mUrl: String? = null
    /**
     * Set only by main-frame load errors, reset at each page start and read when the page
     * finishes.
     */
    private var bError = false

    /**
     * Records the TBS version and whether an X5 extension is present in KeyValueStore, then
     * configures the view. It must run after mWebView is assigned, or the whole apply block is
     * skipped.
     */
    private fun initWebSetting() {
        KeyValueStore.put(StringDecoder.decode(""), StringDecoder.decode("") + QbSdk.getTbsVersion(context))
        KeyValueStore.put(StringDecoder.decode(""), StringDecoder.decode(if (mWebView?.x5WebViewExtension != null) "" else ""))
        mWebView?.apply {
            this.settings.allowFileAccess = true
            this.settings.allowContentAccess = true
            // File URLs can still be loaded, but scripts running from them cannot read other file
            // or cross-origin content.
            this.settings.setAllowFileAccessFromFileURLs(false)
            this.settings.setAllowUniversalAccessFromFileURLs(false)
            // Lets the game start audio and video without a tap from the user.
            this.settings.mediaPlaybackRequiresUserGesture = false
            this.settings.domStorageEnabled = true
            this.settings.cacheMode = WebSettings.LOAD_DEFAULT

            // The inherited bridgeInterface object is exposed to page scripts through DSBridge
            // under a null namespace.
            addJavascriptObject(bridgeInterface, null)

            // This setting is static, so it applies to every WebView in the process and follows
            // whatever isAvailable() returns at this moment.
            WebView.setWebContentsDebuggingEnabled(GameBusinessGameProcessSdk.isAvailable())

            webViewClient = object : WebViewClient() {

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // onPageFinished also fires after a failed load, so the flag decides which
                    // view is shown.
                    if (bError) {
                        showErrorViewFromGP()
                    } else {
                        hideErrorViewFromGP()
                    }
                    sensorNeedTimeCy(StringDecoder.decode(""))
                    // shouldMonitorGame is false by default; only subclasses that override it get
                    // a script run after each finished page.
                    if (shouldMonitorGame()) {
                        mWebView?.evaluateJavascript(StringDecoder.decode(""))
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Clearing the flag here keeps an error from the previous page out of the next
                    // one.
                    bError = false
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    request?.also {
                        // 如果请求的与主frame有关
                        if (it.isForMainFrame) {
                            // Failures of sub-resources such as images or scripts leave bError
                            // unchanged, so one missing asset does not bring up the error view.
                            DebugLogHelper.log(StringDecoder.decode("") + it.url + StringDecoder.decode("") + error?.errorCode + StringDecoder.decode("") + error?.description)
                            bError = true
                        }
                    }
                }

                override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
                    super.onReceivedHttpError(view, request, response)
                }

                override fun onRenderProcessGone(view: WebView?, detail: WebViewClient.RenderProcessGoneDetail?): Boolean {
                    return this@GameProcessWebFragment.onRenderProcessGone(view, detail)
                }
                override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                    // A non-null response from the fragment hook is returned as it is; otherwise
                    // the default client handles the request.
                    this@GameProcessWebFragment.shouldInterceptRequest(view, request)?.also { return it }
                    return super.shouldInterceptRequest(view, request)
                }
            }

            webChromeClient = object : WebChromeClient() {

                override fun onConsoleMessage(message: ConsoleMessage?): Boolean {
                    // The hook is only told about the message; it cannot change the value returned
                    // to the WebView.
                    this@GameProcessWebFragment.onConsoleMessage(message)
                    return super.onConsoleMessage(message)
                }

                // 仅在 isAvailable 时交给默认处理，否则直接吞掉 JS 弹窗
                override fun onJsAlert(p0: WebView?, p1: String?, p2: String?, p3: JsResult?): Boolean {
                    if (GameBusinessGameProcessSdk.isAvailable()) {
                        return super.onJsAlert(p0, p1, p2, p3)
                    }
                    return true
                }

                override fun onProgressChanged(p0: WebView?, p1: Int) {
                    super.onProgressChanged(p0, p1)
                }

                override fun onReceivedTitle(p0: WebView?, p1: String?) {
                    super.onReceivedTitle(p0, p1)
                }
            }
        }
    }

    open fun onRenderProcessGone(view: WebView?, detail: WebViewClient.RenderProcessGoneDetail?): Boolean {
        // WebView 渲染进程崩溃时调用
        // 返回 true 表示已处理，false 表示未处理
        // 默认返回 false，具体处理由子类覆盖实现。
        return false
    }


    open fun onConsoleMessage(message: ConsoleMessage?) {
        // 允许子类在 ConsoleMessage 回调中添加额外的处理逻辑。
        // 默认实现为空，子类可以根据需要覆盖它。
    }

    /**
     * 自定义加载网页数据
     */
    open fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        //自定义加载网页内容
        if (request != null) {
            // Only the URL path is matched, so a query string does not affect the suffix test.
            val url = request.url.path
            if (url != null && url.endsWith(StringDecoder.decode(""))) {
                try {
                    val time = SystemClock.elapsedRealtime()
                    // The page is fetched again by a separate Jsoup request and parsed before the
                    // WebView gets any bytes, so loading waits for the whole download.
                    val document: Document = Jsoup.connect(request.url.toString())
                        .get()
                    // Adds one element with a single attribute to the head before the document is
                    // serialized.
                    document.head().appendElement(StringDecoder.decode("")).attr(StringDecoder.decode(""), StringDecoder.decode(""))
                    val pageContent = document.outerHtml()
                    // The bytes are encoded as UTF-8 to match the charset passed to the response
                    // below.
                    val pageContentStream = ByteArrayInputStream(pageContent.toByteArray(Charsets.UTF_8))
                    // Logs the elapsed milliseconds: start 1200 and end 1450 gives 250.
                    DebugLogHelper.log(StringDecoder.decode("") + (SystemClock.elapsedRealtime() - time) + StringDecoder.decode("") + request.url)
                    // 以改写后的页面内容构造响应
                    return WebResourceResponse(StringDecoder.decode(""), Charsets.UTF_8.name(), 200, StringDecoder.decode(""), emptyMap(), pageContentStream)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    DebugLogHelper.logError(StringDecoder.decode("") + (ex.message ?: ""))
                    // On any failure it returns null, and the WebView then loads the original URL
                    // itself.
                    return null
                }
            }
        }

        // 如果 URL 不符合处理条件或加载失败，返回 null，让 WebView 走默认加载流程
        return null
    }


    /**
     * This and the video, answer, dialog and reload callbacks below have empty bodies, so calls to
     * them do nothing unless a subclass overrides them.
     */
    override fun setVideoQuestionListener(ev: JsCallback) {

    }

    override fun setUserGenderVideoType(userGender: String) {

    }

    override fun setUserAgeVideoType(userAge: String) {

    }


    override fun showVideoView() {

    }

    override fun hideVideoView() {

    }

    override fun resumeVideo() {

    }

    override fun pauseVideo() {

    }

    override fun playLastVideo() {

    }

    override fun playNextVideo() {

    }

    override fun reportAnswer(index: Int) {
    }


    override fun showNoNetworkDialog() {

    }

    override fun reload() {
    }

    /**
     * If this returns null, the WebView is still created and configured but is never attached to
     * any layout.
     */
    abstract fun getWebViewContainer() : ViewGroup?

    private fun initWebView() {
        mWebView = DWebView(getContextInstance())
        // The view is added to its container before initWebSetting runs, and it fills the
        // container in both directions.
        getWebViewContainer()?.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        initWebSetting()
    }

    override fun handleBackPressed() {
    }

    override fun initView() {
        initWebView()
    }

    override fun getRootView(): View? {
        return null
    }

    override fun getFeedAdContainer(): ViewGroup? {
        return null
    }


    fun notifyOnPause() {
        // Pausing only runs a script; WebView timers are not paused here.
        mWebView?.evaluateJavascript(StringDecoder.decode(""))
    }

    fun notifyOnResume() {
        // resumeTimers acts on all WebViews in the process, not only this one.
        mWebView?.resumeTimers()
        mWebView?.evaluateJavascript(StringDecoder.decode(""))
    }

    open fun shouldMonitorGame() = false

    open fun loadUrl(url: String?) {
        // A null or blank URL is ignored and mUrl keeps its earlier value.
        if (url.isNullOrBlank()) {
            return
        }

        mUrl = url

        // When the fragment is not added, the URL is stored but not loaded, and nothing in this
        // class loads it later.
        if (isAdded) {
            mWebView?.apply {
                // The analytics hook is given the view and URL just before the real load.
                JSHookAop.loadUrl(this, url)
                loadUrl(mUrl)
            }
            sensorNeedTimeCy(StringDecoder.decode(""))
        }
    }

    override fun evaluateJavascript(evaluateValue: String) {
        mWebView?.evaluateJavascript(evaluateValue)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Loading is stopped and both clients are removed before destroy, so no late callback
        // reaches this fragment after its view is gone. The view is then removed from its parent
        // and the field is cleared.
        mWebView?.apply {
            this.stopLoading()
            this.webViewClient = null
            this.webChromeClient = null
            this.destroy()
            (this.parent as? ViewGroup)?.removeView(this)
        }
        mWebView = null
    }
}
