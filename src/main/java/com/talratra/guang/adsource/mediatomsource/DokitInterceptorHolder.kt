/*
 * An OkHttp interceptor that forwards each request down the chain unchanged and returns the
 * response it gets back untouched.
 */
package com.talratra.guang.adsource.mediatomsource

import okhttp3.Interceptor
import okhttp3.Response

class DokitInterceptorHolder : Interceptor {
    companion object {
        const val TAG = "DokitExtInterceptor"
        var listener: InterceptListener? = null
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        return response
    }

    /**
     * Callback type for code that handles an interception itself and supplies the Response.
     */
    interface InterceptListener {
        fun intercept(chain: Interceptor.Chain): Response
    }
}
