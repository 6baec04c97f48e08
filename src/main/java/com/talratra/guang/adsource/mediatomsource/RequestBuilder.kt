/*
 * Builds Volley JSON requests fluently and sends them through one request queue shared by every
 * builder. The first builder creates and starts that queue, with a disk cache under the cache
 * directory. build turns the collected settings into a Call, and send adds the Call to the queue,
 * so a builder must exist before any send.
 */
package com.talratra.guang.adsource.mediatomsource

import android.content.Context
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.talratra.guang.base.net.YGServerError
import java.io.File
import org.json.JSONObject

class RequestBuilder private constructor(context: Context?) {
    private var url = ""
    /**
     * Unless method is called, requests go out as POST, with the no-op listeners below.
     */
    private var method = Request.Method.POST
    private var body: JSONObject? = null
    private var success = Response.Listener<JSONObject> {}
    private var error = Response.ErrorListener {}
    private var retry: RetryPolicy? = null

    init {
        synchronized(RequestBuilder::class.java) {
            // The lock makes concurrent first builders create just one queue; a null context falls
            // back to the tracked application.
            if (queue == null) queue = RequestQueue(DiskBasedCache(File((context ?: ActivityTracker.getApplication()).cacheDir, "volley")), BasicNetwork(HurlStack())).apply { start() }
        }
    }

    fun url(url: String) = apply { this.url = url }
    fun method(method: Int) = apply { this.method = method }
    fun body(body: JSONObject?) = apply { this.body = body }
    fun jsonBody(body: JSONObject?) = body(body)
    fun onSuccess(listener: Response.Listener<JSONObject>) = apply { success = listener }
    fun onError(listener: Response.ErrorListener) = apply { error = listener }
    fun retryPolicy(policy: RetryPolicy) = apply { retry = policy }
    /**
     * Without a call to retryPolicy, the request keeps Volley's default retry policy.
     */
    fun build() = Call(method, url, body, success, error).also { r -> retry?.let { r.setRetryPolicy(it) } }

    class Call(method: Int, url: String, body: JSONObject?, ok: Response.Listener<JSONObject>, fail: Response.ErrorListener) :
        JsonObjectRequest(method, url, body, ok, fail) {
        // HTTP error answers carry the server's status code and its text
        override fun parseNetworkError(e: VolleyError): VolleyError {
            // With no response, as on a timeout or no connection, the error passes through
            // unchanged. Otherwise the body text, or the error message when the body is null, goes
            // with the status code.
            val r: NetworkResponse = e.networkResponse ?: return e
            return YGServerError(r.statusCode, r.data?.let { String(it) } ?: e.message)
        }

        fun send() = queue!!.add(this)
        fun execute() = send()
    }

    companion object {
        private var queue: RequestQueue? = null

        @JvmStatic
        fun create(context: Context?) = RequestBuilder(context)
    }
}
