package com.talratra.guang.adsource.mediatomsource

import android.graphics.Bitmap
import android.view.View
import android.webkit.ValueCallback

interface WebViewApi {
    val settings: WebSettings2
    fun getView(): View
    fun clearBackground()
    fun addJavascriptInterface(obj: Any, str: String)
    fun canGoBack(): Boolean
    fun destroy()
    fun evaluateJavascript(script: String, callback: ValueCallback<String>?)
    fun goBack()
    fun loadUrl(url: String)
    fun setWebChromeClient(listener: ChromeEventListener)
    fun setWebContentsDebuggingEnabled(flag: Boolean)
    fun setWebViewClient(listener: ClientEventListener)
}

/** Marks the X5 (TBS) implementation of [WebViewApi]. */
interface TbsWebViewMarker

interface SslActionHandler {
    fun cancel()
    fun proceed()
}

interface SslError2 {
    fun getPrimaryError(): Int
}

open class ChromeEventListener {
    open fun onProgressChanged(pn: WebViewApi, newProgress: Int) {}
    open fun onReceivedTitle(pn: WebViewApi, title: String) {}
}

open class ClientEventListener {
    open fun onPageStarted(pn: WebViewApi, url: String?, icon: Bitmap?) {}
    open fun onPageFinished(pn: WebViewApi, url: String?) {}
    open fun onReceivedError(pn: WebViewApi, isMainFile: Boolean, errorCode: Int, description: String?, failingUrl: String?) {}
    open fun onReceivedSslError(pn: WebViewApi, sslWebHandler: SslActionHandler, sslError: SslError2) {}
    open fun shouldOverrideUrlLoading(pn: WebViewApi, url: String) = false
}
