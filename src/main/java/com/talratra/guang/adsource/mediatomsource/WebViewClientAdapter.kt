/*
 * Relays platform WebViewClient callbacks to a ClientEventListener, always passing the owning
 * WebViewWrapper instead of the WebView. Nullable platform values are replaced with defaults or
 * wrapped in the wrapper's SSL adapters. Both the legacy and the request-based overloads of error
 * reporting and URL overriding end in the same listener methods.
 */
package com.talratra.guang.adsource.mediatomsource

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewClientAdapter(
    val listener: ClientEventListener,
    val wrapper: WebViewWrapper
) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        listener.onPageFinished(wrapper, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        listener.onPageStarted(wrapper, url, favicon)
    }

    @Deprecated("Deprecated in Java", ReplaceWith("super.onReceivedError(view, errorCode, description, failingUrl)", "android.webkit.WebViewClient"))
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        // The legacy callback carries no frame information, so it is always reported to the
        // listener as a main-frame error.
        listener.onReceivedError(wrapper, true, errorCode, description, failingUrl)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // The listener is only told when both handler and error are present. Otherwise the method
        // returns without calling anything.
        handler ?: return
        error ?: return
        listener.onReceivedSslError(
            wrapper, WebViewWrapper.SslErrorHandlerAdapter(
                handler
            ), WebViewWrapper.SslErrorAdapter(error)
        )
    }

    @Deprecated("Deprecated in Java", ReplaceWith("super.shouldOverrideUrlLoading(view, url)", "android.webkit.WebViewClient"))
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return listener.shouldOverrideUrlLoading(wrapper, url ?: "")
    }

    @TargetApi(23)
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // A null request is reported as not main frame, and a null error gets the error code -1.
        listener.onReceivedError(
            wrapper,
            request?.isForMainFrame ?: false,
            error?.errorCode ?: -1,
            error?.description.toString(),
            request?.url.toString()
        )
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request or URL reaches the listener as an empty string. The listener's return
        // value decides whether the WebView loads the URL.
        return listener.shouldOverrideUrlLoading(wrapper, request?.url?.toString() ?: "")
    }
}
