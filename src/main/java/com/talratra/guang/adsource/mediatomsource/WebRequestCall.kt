package com.talratra.guang.adsource.mediatomsource

import android.webkit.MimeTypeMap
import com.blankj.utilcode.util.EncryptUtils
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Answers a request of the game page from local files, or null to let it go to the network. */
interface WebRequestCall {
    fun intercept(request: WebResourceRequest): WebResourceResponse?
}

private fun fileResponse(url: String, file: File): WebResourceResponse? {
    if (!file.isFile) return null
    val ext = MimeTypeMap.getFileExtensionFromUrl(url)
    return WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext), null, file.inputStream())
}

/** The first answer of [calls]. */
class WebRequestCollection(private val calls: List<WebRequestCall>) : WebRequestCall {
    override fun intercept(request: WebResourceRequest) = calls.firstNotNullOfOrNull { it.intercept(request) }
}

/** Serves the files of an unzipped offline package in [dir] for the urls under [baseUrl]. */
class ResourceRequest(private val baseUrl: String, private val dir: String) : WebRequestCall {
    override fun intercept(request: WebResourceRequest): WebResourceResponse? {
        val url = request.url.toString()
        if (!url.startsWith(baseUrl)) return null
        return fileResponse(url, File(dir, url.removePrefix(baseUrl).substringBefore('?')))
    }
}

/** The file types that the page cache keeps. */
class CacheConfig {
    private var whitelist: Set<String> = emptySet()

    fun setWhitelist(whitelist: Set<String>) {
        this.whitelist = whitelist
    }

    fun accepts(url: String) = MimeTypeMap.getFileExtensionFromUrl(url) in whitelist
}

/** Keeps the pages' GET answers in [dir], up to [maxSize] bytes, oldest dropped first. */
class FileCacheRequest(private val dir: File, private val maxSize: Long, private val config: CacheConfig) : WebRequestCall {
    private val client = OkHttpClient()

    override fun intercept(request: WebResourceRequest): WebResourceResponse? {
        val url = request.url.toString()
        if (request.method != "GET" || !config.accepts(url)) return null
        val file = File(dir, EncryptUtils.encryptMD5ToString(url))
        if (!file.exists()) {
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { r ->
                    if (!r.isSuccessful) return null
                    file.outputStream().use { r.body!!.byteStream().copyTo(it) }
                }
            } catch (e: Exception) {
                file.delete()
                return null
            }
            trim()
        }
        return fileResponse(url, file)
    }

    private fun trim() {
        val files = dir.listFiles()?.sortedBy { it.lastModified() } ?: return
        var total = files.sumOf { it.length() }
        for (f in files) {
            if (total <= maxSize) break
            total -= f.length()
            f.delete()
        }
    }
}
