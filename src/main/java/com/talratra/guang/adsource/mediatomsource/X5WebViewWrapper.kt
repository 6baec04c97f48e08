package com.talratra.guang.adsource.mediatomsource

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/** [WebViewApi] on the X5 (TBS) WebView, which runs on the system one while no X5 core is loaded. */
class X5WebViewWrapper(context: Context) : WebViewApi, TbsWebViewMarker {
    private val webView = WebView(context)

    override fun getView(): View = webView

    override fun clearBackground() = webView.setBackgroundColor(0)

    @SuppressLint("JavascriptInterface")
    override fun addJavascriptInterface(obj: Any, str: String) = webView.addJavascriptInterface(obj, str)

    override fun canGoBack() = webView.canGoBack()

    override fun destroy() {
        webView.stopLoading()
        webView.destroy()
        (webView.parent as? ViewGroup)?.removeView(webView)
    }

    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) =
        webView.evaluateJavascript(script) { callback?.onReceiveValue(it) }

    override fun goBack() = webView.goBack()

    override fun loadUrl(url: String) = webView.loadUrl(url)

    override fun setWebChromeClient(listener: ChromeEventListener) {
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) = listener.onProgressChanged(this@X5WebViewWrapper, newProgress)

            override fun onReceivedTitle(view: WebView?, title: String?) = listener.onReceivedTitle(this@X5WebViewWrapper, title ?: "")
        }
    }

    override fun setWebContentsDebuggingEnabled(flag: Boolean) = WebView.setWebContentsDebuggingEnabled(flag)

    override fun setWebViewClient(listener: ClientEventListener) {
        val api = this
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) = listener.onPageStarted(api, url, favicon)

            override fun onPageFinished(view: WebView?, url: String?) = listener.onPageFinished(api, url)

            @Deprecated("Deprecated in Java")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) =
                listener.onReceivedError(api, true, errorCode, description, failingUrl)

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) =
                listener.onReceivedError(api, request?.isForMainFrame ?: false, error?.errorCode ?: -1, error?.description.toString(), request?.url.toString())

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                handler ?: return
                error ?: return
                listener.onReceivedSslError(api, object : SslActionHandler {
                    override fun cancel() = handler.cancel()
                    override fun proceed() = handler.proceed()
                }, object : SslError2 {
                    override fun getPrimaryError() = error.primaryError
                })
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?) = listener.shouldOverrideUrlLoading(api, url ?: "")

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) =
                listener.shouldOverrideUrlLoading(api, request?.url?.toString() ?: "")
        }
    }

    override val settings: WebSettings2 = object : WebSettings2 {
        private val s get() = webView.settings
        override fun setGeolocationEnabled(value: Boolean) = s.setGeolocationEnabled(value)
        override fun setTextZoom(value: Int) = s.setTextZoom(value)
        override fun setJavaScriptEnabled(value: Boolean) = s.setJavaScriptEnabled(value)
        override fun setJavaScriptCanOpenWindowsAutomatically(value: Boolean) = s.setJavaScriptCanOpenWindowsAutomatically(value)
        override fun setSupportMultipleWindows(value: Boolean) = s.setSupportMultipleWindows(value)
        override fun setSupportZoom(value: Boolean) = s.setSupportZoom(value)
        override fun setDatabaseEnabled(value: Boolean) = s.setDatabaseEnabled(value)
        override fun setAppCacheEnabled(value: Boolean) = s.setAppCacheEnabled(value)
        override fun setLoadWithOverviewMode(value: Boolean) = s.setLoadWithOverviewMode(value)
        override fun setUseWideViewPort(value: Boolean) = s.setUseWideViewPort(value)
        override fun setAllowUniversalAccessFromFileURLs(value: Boolean) = s.setAllowUniversalAccessFromFileURLs(value)
        override fun setAllowFileAccess(value: Boolean) = s.setAllowFileAccess(value)
        override fun setLoadsImagesAutomatically(value: Boolean) = s.setLoadsImagesAutomatically(value)
        override fun setDatabasePath(value: String) = s.setDatabasePath(value)
        override fun setCacheMode(mode: Int) = s.setCacheMode(mode)
        override fun setDomStorageEnabled(value: Boolean) = s.setDomStorageEnabled(value)
        override fun setMediaPlaybackRequiresUserGesture(value: Boolean) = s.setMediaPlaybackRequiresUserGesture(value)
        override fun setTextSizeMode(value: Int) = s.setMixedContentMode(value)
        override fun setBuiltInZoomControls(value: Boolean) = s.setBuiltInZoomControls(value)
        override fun setDisplayZoomControls(value: Boolean) = s.setDisplayZoomControls(value)
    }
}
