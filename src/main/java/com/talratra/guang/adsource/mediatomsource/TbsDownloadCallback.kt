/*
 * Receives the DownloadClient events for the network core download. On completion it measures how
 * long the download took, using the start-time holder shared with TbsCoreManager, and passes the
 * file at path to installLocalCore, which carries on with install and pre-init. Every other event
 * is only logged or ignored.
 */
package com.talratra.guang.adsource.mediatomsource

import android.app.Application
import kotlin.jvm.internal.Ref

/**
 * 下载回调
 *
 * @property startTime 开始时间
 * @property manager 管理器
 * @property application 应用
 * @property path 下载路径
 */
internal class TbsDownloadCallback(
    private val startTime: Ref.LongRef,
    private val manager: TbsCoreManager,
    private val application: Application,
    private val path: String
) : DownloadCallback() {

    override fun onCompleted(task: DownloadTask?) {
        // startTime.element is the time stored just after start(), so this measures download time
        // only.
        val tookTimes = System.currentTimeMillis() - startTime.element
        DebugLogHelper.logger.debug(
            StringDecoder.decode(""),
            StringDecoder.decode("") + tookTimes
        )
        manager.installLocalCore(
            application,
            path,
            StringDecoder.decode(""),
            tookTimes
        )
    }

    /**
     * An error is only logged; nothing retries, so install and pre-init don't follow.
     */
    override fun onError(task: DownloadTask?, e: Throwable?) {
        DebugLogHelper.logger.info(
            StringDecoder.decode(""),
            StringDecoder.decode("") +
                    e?.printStackTrace()
        )
    }

    override fun onStart(task: DownloadTask?) {
        DebugLogHelper.logger.info(
            StringDecoder.decode(""),
            StringDecoder.decode("")
        )
    }

    /**
     * Percent of bytes received, for example 512 of 2048 gives 25. If totalSize is 0, the float
     * division gives Infinity, which toInt turns into Int.MAX_VALUE, or NaN when cacheSize is also
     * 0, which becomes 0.
     */
    override fun onProgress(task: DownloadTask?, cacheSize: Int, totalSize: Int) {
        DebugLogHelper.logger.info(
            StringDecoder.decode(""),
            StringDecoder.decode("") +
                    ((cacheSize * 100f) / totalSize).toInt()
        )
    }


    override fun onPaused(task: DownloadTask?, cacheSize: Int, totalSize: Int) {
        DebugLogHelper.logger.info(
            StringDecoder.decode(""),
            StringDecoder.decode("")
        )
    }

    override fun onWait(task: DownloadTask?, cacheSize: Int, totalSize: Int) {
    }

}
