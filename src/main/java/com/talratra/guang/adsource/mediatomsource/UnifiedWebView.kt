/*
 * Wraps one web view at a time inside a full-size frame and forwards calls to it. Before
 * setX5Enabled creates a view, each forwarding call does nothing and canGoBack is false. Clients
 * and transparency are remembered, so a view created later receives them too.
 */
package com.talratra.guang.adsource.mediatomsource

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Holds the page's web view: the X5 (TBS) one or the system one, as [setX5Enabled] picks. */
class UnifiedWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var webView: WebViewApi? = null
    private var transparent = false

    val settings get() = webView?.settings

    var webViewClient: ClientEventListener? = null
        set(value) {
            field = value
            // A null value is stored but not pushed, so the current view keeps its earlier client.
            value?.let { webView?.setWebViewClient(it) }
        }

    var webChromeClient: ChromeEventListener? = null
        set(value) {
            field = value
            value?.let { webView?.setWebChromeClient(it) }
        }

    fun getWebView() = webView

    fun setX5Enabled(enable: Boolean) {
        // Returns early when the current view is already the requested kind, X5 views being the
        // TbsWebViewMarker ones.
        if (webView != null && (webView is TbsWebViewMarker) == enable) return
        webView?.destroy()
        webView = (if (enable) X5WebViewWrapper(context) else WebViewWrapper(context)).also {
            addView(it.getView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            if (transparent) it.clearBackground()
            webViewClient?.let { c -> it.setWebViewClient(c) }
            webChromeClient?.let { c -> it.setWebChromeClient(c) }
        }
    }

    fun setWebContentsDebuggingEnabled(flag: Boolean) {
        webView?.setWebContentsDebuggingEnabled(flag)
    }

    fun addJavascriptInterface(obj: Any, name: String) {
        webView?.addJavascriptInterface(obj, name)
    }

    fun loadUrl(url: String) {
        webView?.loadUrl(url)
    }

    fun canGoBack() = webView?.canGoBack() == true

    fun goBack() {
        webView?.goBack()
    }

    fun destroy() {
        webView?.destroy()
    }

    fun setTransparentMode() {
        transparent = true
        // Colour 0 is fully transparent ARGB.
        setBackgroundColor(0)
        webView?.clearBackground()
    }
}
