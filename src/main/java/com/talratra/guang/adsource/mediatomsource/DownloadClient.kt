/*
 * Downloads a URL to a file on a new thread per task. DownloadClient shares one OkHttpClient, and
 * url() creates a DownloadTask that is set up with a path, callback and headers before start. The
 * task streams the response body to the file in 8 KB chunks. It reports start, size, progress,
 * pause, completion or error to its callback on that worker thread.
 */
package com.talratra.guang.adsource.mediatomsource

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Downloads files with OkHttp, one thread per task. */
class DownloadClient private constructor() {
    /**
     * One client shared by every task, so connections and the thread pool are reused.
     */
    internal val client = OkHttpClient()

    fun url(url: String) = DownloadTask(this, url)

    companion object {
        // Created on first use by the lazy delegate, which is thread-safe by default.
        private val client by lazy { DownloadClient() }

        @JvmStatic
        fun getInstance() = client
    }
}

/** One download to [setPath]; reports to its [DownloadCallback] from the download thread. */
class DownloadTask internal constructor(private val owner: DownloadClient, val url: String) {
    var path = ""
        private set
    private var callback: DownloadCallback? = null
    private val headers = mutableMapOf<String, String>()
    /**
     * Volatile so a cancel from another thread is seen by the read loop on the download thread.
     */
    @Volatile private var cancelled = false

    fun setPath(path: String) = apply { this.path = path }
    fun setCallback(callback: DownloadCallback) = apply { this.callback = callback }
    /**
     * A later value for the same header name replaces the earlier one.
     */
    fun addHeader(name: String, value: String) = apply { headers[name] = value }
    fun cancel() { cancelled = true }

    /**
     * Returns at once; from then on, every callback comes from the new thread.
     */
    fun start() = Thread { run() }.start()

    private fun run() {
        val cb = callback
        cb?.onStart(this)
        var soFar = 0
        try {
            val request = Request.Builder().url(url).apply { headers.forEach { (k, v) -> header(k, v) } }.build()
            owner.client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw java.io.IOException("HTTP " + response.code)
                val body = response.body!!
                // contentLength is -1 when the server sends no length, so total is -1 in that
                // case.
                val total = body.contentLength().toInt()
                cb?.onWait(this, 0, total)
                // Creates any missing parent directories before opening the file for writing.
                File(path).apply { parentFile?.mkdirs() }.outputStream().use { out ->
                    val input = body.byteStream()
                    val buffer = ByteArray(8192)
                    while (true) {
                        // Checked before each read. The return leaves run entirely, so onCompleted
                        // is skipped and the partly written file stays on disk.
                        if (cancelled) return cb?.onPaused(this, soFar, total) ?: Unit
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        soFar += n
                        // With an unknown total, the bytes so far are reported as the total too;
                        // after two full chunks that is (16384, 16384).
                        cb?.onProgress(this, soFar, if (total > 0) total else soFar)
                    }
                }
            }
            // Reached only after the stream ends normally, never after a pause.
            cb?.onCompleted(this)
        } catch (e: Exception) {
            // Network failures, HTTP errors and file errors all end here with the exception.
            cb?.onError(this, e)
        }
    }
}

/**
 * Only completion and error must be handled; the other callbacks are optional.
 */
abstract class DownloadCallback {
    open fun onStart(task: DownloadTask?) {}
    open fun onWait(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {}
    open fun onProgress(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {}
    abstract fun onCompleted(task: DownloadTask?)
    open fun onPaused(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {}
    abstract fun onError(task: DownloadTask?, e: Throwable?)
}
