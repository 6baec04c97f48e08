/*
 * Hosts a game page in a DWebView placed inside a container that the subclass supplies. initView
 * creates the view, initWebSetting configures its settings, the JS bridge and both client
 * callbacks, and loadUrl stores the URL and loads it. bError carries page-load state: main-frame
 * errors set it, each page start clears it, and onPageFinished reads it to call showErrorView or
 * hideErrorView. Subclasses change behaviour by overriding the open hooks that the clients
 * delegate to, and onDestroyView tears the view down and resets the monitor flag so a recreated
 * view registers the monitor again.
 */
package com.daltatix.yhyyb.game.bussiness.fragment

import android.graphics.Bitmap
import android.os.Bundle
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
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.daltatix.yhyyb.game.bussiness.bridge.WebJavaScripCrashInterface
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import wendu.dsbridgex5.DWebView

/**
 * 具有Web能力的游戏页面(父类)
 */
abstract class GameWebFragment : GameBaseFragment() {

    /**
     * Null before initView and after onDestroyView; every use goes through a safe call, so calls
     * outside that window do nothing.
     */
    var mWebView: DWebView? = null

    /*加载页面的url*/
    private var mUrl: String? = null

    /*是否出错过*/
    private var bError = false

    //是否已经注册了游戏崩溃监控的JSInterface
    private var bHasRegisterJsMonitor = false

    //初始化完成设置页面
    private fun initWebSetting() {
        // Stores the TBS version from QbSdk and, in the next call, one of two values chosen by
        // whether x5WebViewExtension is non-null.
        KeyValueStore.instance.put(StringDecoder.decode(""), StringDecoder.decode("") + QbSdk.getTbsVersion(getContext()))
        KeyValueStore.instance.put(StringDecoder.decode(""),if(mWebView?.x5WebViewExtension!=null){
            StringDecoder.decode("")
        }else{
            StringDecoder.decode("")
        })

        //设置webview的配置信息
        val webSetting = mWebView?.settings
        webSetting?.setAllowFileAccess(true)
        webSetting?.setAllowContentAccess(true)
        // File and content URLs may load, but scripts running from file URLs can reach neither
        // other file URLs nor any other origin.
        webSetting?.setAllowFileAccessFromFileURLs(false)
        webSetting?.setAllowUniversalAccessFromFileURLs(false)
        //设置自动播放
        webSetting?.setMediaPlaybackRequiresUserGesture(false)
        // 设置 DOM storage API 是否启用
        webSetting?.setDomStorageEnabled(true)
        webSetting?.setCacheMode(WebSettings.LOAD_DEFAULT)
        //配置桥接信息
        mWebView?.addJavascriptObject(bridgeInterface, null)
        //开启调试模式
        WebView.setWebContentsDebuggingEnabled(GameBusinessSdk.isOnline())

        // Each callback either updates bError or forwards to an open hook, so subclasses change
        // behaviour without replacing the client.
        mWebView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // bError covers only main-frame errors since the last onPageStarted, so a failed
                // load shows the error view and a later successful load hides it.
                if (bError) {
                    showErrorView()
                } else {
                    hideErrorView()
                }
                sensorNeedTimeCy(StringDecoder.decode(""))
                // The monitoring script is injected after every finished load, but only when a
                // subclass overrides shouldMonitorGame; the default false skips it.
                if (shouldMonitorGame()) {
                    val jsCode: String = StringDecoder.decode("")
                    mWebView?.evaluateJavascript(jsCode)
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                bError = false
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Sub-resource failures are ignored; only a failure of the main document marks the
                // page as errored.
                if (request?.isForMainFrame == true) {
                    KeyValueStore.instance.logError(StringDecoder.decode("") + request.url + StringDecoder.decode("") + error?.errorCode + StringDecoder.decode("")
                            + error?.description)
                    bError = true
                }
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                // A non-null response from the overridable hook replaces the network load, and
                // null falls through to default handling.
                val intercept = this@GameWebFragment.shouldInterceptRequest(view, request)
                return intercept ?: super.shouldInterceptRequest(view, request)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, response)
            }

            override fun onRenderProcessGone(view: WebView?, detail: WebViewClient.RenderProcessGoneDetail?): Boolean {
                // Returns the hook's result unchanged; the base hook returns false.
                return this@GameWebFragment.onRenderProcessGone(view, detail)
            }
        }

        mWebView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Runs on every progress update, but the flag in registerJsMonitor lets only the
                // first call add the interface.
                registerJsMonitor()
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                this@GameWebFragment.onConsoleMessage(consoleMessage)
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                // Outside online mode, alerts are confirmed at once and true reports the dialog as
                // handled, so no dialog appears and the page's alert returns immediately.
                return if (GameBusinessSdk.isOnline()) {
                    super.onJsAlert(view, url, message, result)
                } else {
                    result?.confirm()
                    true
                }
            }
        }
    }

    //初始化WebViewView
    private fun initWebView() {
        // The view is attached before settings and clients are applied; if getWebViewContainer
        // returns null, the view is configured but never shown.
        mWebView = DWebView(getContextInstance())
        getWebViewContainer()?.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        initWebSetting()
    }

    fun getWebView(): DWebView? = mWebView

    override fun handleBackPressed() {
        // The back press is forwarded to the page as a script; nothing here closes the fragment.
        val jsCode = StringDecoder.decode("")
        evaluateJavascript(jsCode)
    }

    override fun initView() {
        initWebView()
    }

    override fun evaluateJavascript(evaluateValue: String) {
        mWebView?.evaluateJavascript(evaluateValue)
    }

    private fun loadPageIfNeed() {
        // Loads the stored URL through loadUrl, which checks isAdded again.
        if (!mUrl.isNullOrBlank()) {
            mUrl?.let { loadUrl(it) }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The script sent depends on the visibility flag, so the page hears about each show and
        // hide.
        val jsCode = StringDecoder.decode(if (isVisibleToUser) "" else "")
        mWebView?.evaluateJavascript(jsCode)
    }

    /** 暂停游戏的音频播放 */
    fun pauseGameMusic() {
        mWebView?.evaluateJavascript(StringDecoder.decode(""))
    }

    /** 继续游戏的音频播放 */
    fun replayGameMusic() {
        mWebView?.evaluateJavascript(StringDecoder.decode(""))
    }

    open fun onConsoleMessage(consoleMessage: ConsoleMessage?) {
    }

    /**
     * 是否监控游戏崩溃
     */
    open fun shouldMonitorGame(): Boolean = false

    /**
     * 注册JS监控
     */
    private fun registerJsMonitor() {
        if (bHasRegisterJsMonitor) {
            return
        }
        // Set before the interface is added, so repeated progress callbacks register it once per
        // view; onDestroyView clears it.
        bHasRegisterJsMonitor = true

        mWebView?.addJavascriptInterface(WebJavaScripCrashInterface(), StringDecoder.decode(""))
    }

    open fun onRenderProcessGone(view: WebView?, detail: WebViewClient.RenderProcessGoneDetail?): Boolean = false

    open fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? = null

    open fun loadUrl(url: String?) {
        // Null or blank URLs are ignored. Otherwise the URL is remembered even when the fragment
        // is not added, but nothing loads and nothing is reported until isAdded is true.
        if (url != null && !url.isBlank()) {
            mUrl = url
            if (isAdded) {
                val webView = mWebView
                if (webView != null) {
                    JSHookAop.loadUrl(webView, url)
                    webView.loadUrl(url)
                }
                // Reported whenever the fragment is added, even if mWebView is still null.
                sensorNeedTimeCy(StringDecoder.decode(""))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun reload() {
        // Acts only once loadUrl has stored a URL.
        if (!mUrl.isNullOrBlank()) {
            mWebView?.reload()
        }
    }

    override fun onResume() {
        super.onResume()
        // WebView timers are process-wide, so this resumes them for every web view in the process.
        mWebView?.resumeTimers()
    }

    override fun onPause() {
        super.onPause()
    }

    abstract fun getWebViewContainer(): ViewGroup?

    abstract fun showErrorView()

    abstract fun hideErrorView()

    override fun onDestroyView() {
        super.onDestroyView()
        bHasRegisterJsMonitor = false
        mWebView?.let {
            val mWebView2 = it
            // Loading stops and both clients are detached before destroy, so no callback reaches
            // this fragment after teardown.
            mWebView2.stopLoading()
            mWebView2.webViewClient = null
            mWebView2.webChromeClient = null
            mWebView2.destroy()
            (mWebView2.parent as? ViewGroup)?.removeView(mWebView2)
        }
        mWebView = null
    }
}
