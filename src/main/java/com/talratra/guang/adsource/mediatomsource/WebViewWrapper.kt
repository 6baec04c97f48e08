/*
 * Wraps one platform WebView behind the WebViewApi interface. It forwards navigation, script
 * evaluation and JavaScript interfaces to the view, and exposes its settings through a
 * WebSettings2 object. Client and chrome listeners are installed through adapters that hand this
 * wrapper, not the raw WebView, back to the listener. destroy ends the view's use, after which the
 * wrapper should not be called again.
 */
package com.talratra.guang.adsource.mediatomsource

import android.annotation.SuppressLint
import android.content.Context
import android.net.http.SslError
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

class WebViewWrapper(private val context: Context) : WebViewApi {

    /**
     * Lets listeners accept or reject an SSL error without touching the platform handler directly.
     */
    class SslErrorHandlerAdapter(private val handler: SslErrorHandler) : SslActionHandler {
        override fun cancel() {
            handler.cancel()
        }

        override fun proceed() {
            handler.proceed()
        }
    }

    class SslErrorAdapter(private val error: SslError) : SslError2 {
        override fun getPrimaryError(): Int {
            return error.primaryError
        }
    }

    /**
     * Created eagerly from the constructor's context, so each wrapper owns exactly one WebView for
     * its whole life.
     */
    private val webView = WebView(context)

    companion object {
        // Gives the anonymous settings object access to the private view.
        private fun getWebView(wrapper: WebViewWrapper): WebView {
            return wrapper.webView
        }

        private fun invokeCallback(callback: ValueCallback<String>, s: String) {
            callback.onReceiveValue(s)
        }
    }

    override fun getView(): View = webView

    override fun clearBackground() {
        // Color 0 is fully transparent ARGB, so whatever sits behind the view shows through.
        webView.setBackgroundColor(0)
    }

    @SuppressLint("JavascriptInterface")
    override fun addJavascriptInterface(obj: Any, str: String) {
        webView.addJavascriptInterface(obj, str)
    }

    override fun canGoBack(): Boolean {
        return webView.canGoBack()
    }

    /**
     * Loading is stopped and the chrome client cleared before destroy, so no further progress or
     * title callbacks reach the listener. The view is then removed from its parent only if it is
     * attached to a ViewGroup.
     */
    override fun destroy() {
        webView.stopLoading()
        webView.setWebChromeClient(null as WebChromeClient?)
        webView.destroy()
        (webView.parent as? ViewGroup)?.removeView(webView)
    }

    /**
     * With a callback, the script result string is relayed through invokeCallback. Without one,
     * the script still runs and its result is discarded.
     */
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        if (callback != null) {
            webView.evaluateJavascript(script) { s ->
                invokeCallback(
                    callback,
                    s
                )
            }
        } else {
            webView.evaluateJavascript(script, null as ValueCallback<String>?)
        }
    }

    override fun goBack() {
        webView.goBack()
    }

    override fun loadUrl(url: String) {
        // The analytics hook is handed the same view and URL just before the real load starts.
        JSHookAop.loadUrl(webView, url)
        webView.loadUrl(url)
    }

    override fun setWebChromeClient(listener: ChromeEventListener) {
        // Each call installs a new adapter and replaces any earlier chrome client. The same
        // happens for setWebViewClient.
        webView.setWebChromeClient(WebChromeClientAdapter(listener, this))
    }

    override fun setWebContentsDebuggingEnabled(flag: Boolean) {
        // This is a static WebView setting, so it affects every WebView in the process, not just
        // this one.
        WebView.setWebContentsDebuggingEnabled(flag)
    }

    override fun setWebViewClient(listener: ClientEventListener) {
        webView.setWebViewClient(WebViewClientAdapter(listener, this))
    }

    /**
     * Each setter looks up the view on every call and writes straight into its live WebSettings,
     * so changes apply to the current view at once.
     */
    override val settings: WebSettings2 = object : WebSettings2 {
        override fun setTextSizeMode(i: Int) {
            // The value goes to the view's mixed content mode setting.
            getWebView(this@WebViewWrapper).settings.setMixedContentMode(i)
        }

        override fun setAllowFileAccess(flag: Boolean) {
            getWebView(this@WebViewWrapper).settings.allowFileAccess = flag
        }

        override fun setAllowUniversalAccessFromFileURLs(flag: Boolean) {
            getWebView(this@WebViewWrapper).settings.allowUniversalAccessFromFileURLs = flag
        }

        override fun setAppCacheEnabled(flag: Boolean) {
            getWebView(this@WebViewWrapper).settings.setAppCacheEnabled(flag)
        }

        override fun setBuiltInZoomControls(flag: Boolean) {
            getWebView(this@WebViewWrapper).settings.builtInZoomControls = flag
        }

        override fun setCacheMode(mode: Int) {
            // mode is passed through unchecked and is expected to be one of the WebSettings cache
            // mode constants.
            getWebView(this@WebViewWrapper).settings.cacheMode = mode
        }

        override fun setDatabaseEnabled(flag: Boolean) {
            getWebView(this@WebViewWrapper).settings.setDatabaseEnabled(flag)
        }

        override fun setDatabasePath(dir: String) {
            getWebView(this@WebViewWrapper).settings.setDatabasePath(dir)
        }

        override fun setDisplayZoomControls(flag: Boolean) {
            getWebView(this@WebViewWrapper).settings.displayZoomControls = flag
        }

        override fun setDomStorageEnabled(flag: Boolean) {
            getWebView(this@WebViewWrapper).settings.domStorageEnabled = flag
        }

        override fun setGeolocationEnabled(flag: Boolean) {
            getWebView(this@WebViewWrapper).settings.setGeolocationEnabled(flag)
        }

        override fun setJavaScriptCanOpenWindowsAutomatically(flag: Boolean) {
            getWebView(this@WebViewWrapper).settings.javaScriptCanOpenWindowsAutomatically = flag
        }

        override fun setJavaScriptEnabled(flag: Boolean) {
            getWebView(this@WebViewWrapper).settings.javaScriptEnabled = flag
        }

        override fun setLoadWithOverviewMode(flag: Boolean) {
            getWebView(this@WebViewWrapper).settings.loadWithOverviewMode = flag
        }

        override fun setLoadsImagesAutomatically(flag: Boolean) {
            getWebView(this@WebViewWrapper).settings.loadsImagesAutomatically = flag
        }

        override fun setMediaPlaybackRequiresUserGesture(flag: Boolean) {
            getWebView(this@WebViewWrapper).settings.mediaPlaybackRequiresUserGesture = flag
        }

        override fun setSupportMultipleWindows(flag: Boolean) {
            getWebView(this@WebViewWrapper).settings.setSupportMultipleWindows(flag)
        }

        override fun setSupportZoom(flag: Boolean) {
            getWebView(this@WebViewWrapper).settings.setSupportZoom(flag)
        }

        override fun setTextZoom(textZoom: Int) {
            // textZoom is a percentage. For example, 100 keeps the default size and 150 makes text
            // half again as large.
            getWebView(this@WebViewWrapper).settings.textZoom = textZoom
        }

        override fun setUseWideViewPort(flag: Boolean) {
            getWebView(this@WebViewWrapper).settings.useWideViewPort = flag
        }
    }
}
