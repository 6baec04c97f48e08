/*
 * Downloads a URL to a file on the thread that runs it, using a blocking OkHttp call. It reports
 * progress percentages, the finished file or any exception through DownloadListener on that same
 * thread.
 */
package com.daltatix.yhyyb.utils

import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request

class ApkDownloadTask(
    private val client: OkHttpClient,
    private val url: String,
    private val savePath: String,
    private val listener: DownloadListener
) : Runnable {

    interface DownloadListener {
        fun onProgress(progress: Int)
        fun onSuccess(file: File)
        fun onFailure(e: Exception)
    }

    override fun run() {
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                // A non-successful status or a missing body becomes an IOException and reaches
                // onFailure like a network error. An exception thrown by a listener callback also
                // ends up in onFailure.
                if (!response.isSuccessful || body == null) throw java.io.IOException("HTTP ${response.code}")
                val file = File(savePath)
                file.parentFile?.mkdirs()
                val total = body.contentLength()
                var done = 0L
                var last = -1
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            // Percent is done * 100 / total, truncated, and stays 0 when the
                            // length is unknown or zero. For example, 8192 of 200000 bytes gives
                            // 4. Only a change of percent is reported.
                            val progress = if (total > 0) (done * 100 / total).toInt() else 0
                            if (progress != last) listener.onProgress(progress).also { last = progress }
                        }
                    }
                }
                // Called after both streams are closed, so the file has been fully written.
                listener.onSuccess(file)
            }
        } catch (e: Exception) {
            listener.onFailure(e)
        }
    }
}
