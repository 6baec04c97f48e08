/*
 * Forwards page progress and title changes from the platform WebView to a ChromeEventListener. It
 * passes the owning WebViewWrapper instead of the raw view, and a null title is sent as an empty
 * string.
 */
package com.talratra.guang.adsource.mediatomsource

import android.webkit.WebChromeClient
import android.webkit.WebView

class WebChromeClientAdapter(
    val listener: ChromeEventListener,
    val wrapper: WebViewWrapper
) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        listener.onProgressChanged(wrapper, newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        listener.onReceivedTitle(wrapper, title ?: "")
    }
}
