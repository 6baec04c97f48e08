/*
 * Robolectric tests of downloads and event logging. Each test gets its own loopback HttpServer on
 * a free port, serving a 50,000-byte file at /app.apk and a 404 at /gone.apk. The download helper
 * starts ExternalLinkHandler.download against that server and blocks on a latch until either
 * callback fires. The helper's callback records the last progress percentage, the completed task
 * and the error. The last test checks that EventReporter writes the event name and its properties
 * as JSON into the log captured by ShadowLog.
 */
package com.talratra.guang.adsource.mediatomsource

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    /**
     * Each byte is its index truncated to a byte, so values cycle through all 256 patterns; a
     * truncated, padded or reordered file fails the comparison.
     */
    private val body = ByteArray(50000) { it.toByte() }
    /**
     * Port 0 lets the OS choose a free port, which the download URL reads back from
     * server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/app.apk") { it.sendResponseHeaders(200, body.size.toLong()); it.responseBody.use { o -> o.write(body) } }
        // A length of -1 tells HttpServer there is no response body.
        createContext("/gone.apk") { it.sendResponseHeaders(404, -1); it.close() }
        start()
    }
    private val done = CountDownLatch(1)
    private var progress = 0
    private var completed: DownloadTask? = null
    private var error: Throwable? = null

    @After
    fun stop() = server.stop(0)

    private fun download(name: String) {
        ExternalLinkHandler.download("http://localhost:${server.address.port}/$name", "", "", object : DownloadCallback() {
            // Integer percentage, e.g. 25000 of 50000 gives 50; only the last report is kept, so
            // the test needs a final report with all 50000 bytes to see 100.
            override fun onProgress(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) { progress = soFarBytes * 100 / totalBytes }
            override fun onCompleted(task: DownloadTask?) { completed = task; done.countDown() }
            override fun onError(task: DownloadTask?, e: Throwable?) { error = e; done.countDown() }
        }).getOrThrow()
        // Either callback releases the latch; if neither fires within 20 seconds, await returns
        // false and the test fails.
        assertTrue(done.await(20, TimeUnit.SECONDS))
    }

    @Test
    fun apkDownloadWritesFileAndReportsProgress() {
        download("app.apk")
        assertEquals(100, progress)
        assertArrayEquals(body, File(completed!!.path).readBytes())
    }

    @Test
    fun failedDownloadReportsError() {
        download("gone.apk")
        assertNotNull(error)
    }

    @Test
    fun eventCarriesPutProperties() {
        EventReporter.newEvent("update_show").putString("type", "force").putInt("version", 7).send()
        // Passes only if a logged message starts with the event name and holds the string quoted
        // and the int unquoted, as JSON writes them.
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("update_show") && it.msg.contains("\"type\":\"force\"") && it.msg.contains("\"version\":7") })
    }
}
