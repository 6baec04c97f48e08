/*
 * Polls once a minute, on one shared Timer thread, whether a package is installed. When the
 * package appears, the task reports an event carrying the package, app name and product id, then
 * cancels itself. If the package never appears, the task gives up after five checks.
 */
package com.talratra.guang.adsource.mediatomsource

import java.util.Timer
import java.util.TimerTask

/**
 * 轮询检查包是否已安装，最多 5 次，每分钟一次
 */
object InstallCheckTimer {
    private const val CHECK_INTERVAL_MS = 60 * 1000L

    /**
     * One Timer serves all checks, so the tasks run one after another on its single thread.
     */
    private val timer = Timer()

    fun cancelTask(task: TimerTask) {
        task.cancel()
    }

    fun startInstallCheck(prdId: String, appName: String, packageName: String) {
        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + packageName + StringDecoder.decode(""))
        // The first check runs one interval after scheduling, then once per interval.
        timer.schedule(InstallCheckTask(packageName, prdId, appName), CHECK_INTERVAL_MS, CHECK_INTERVAL_MS)
    }

    class InstallCheckTask(
        private val packageName: String,
        private val prdId: String,
        private val appName: String
    ) :
        TimerTask() {
        private var retryCount: Int = 0

        override fun run() {
            val isInstalled = AppInfoUtils.isAppInstalled(ActivityTracker.getCurrentActivity(), packageName)
            Logger.d(
                StringDecoder.decode(""),
                StringDecoder.decode("") + packageName + StringDecoder.decode("") + isInstalled +
                    StringDecoder.decode("") + retryCount
            )

            if (isInstalled) {
                EventReporter.newEvent(StringDecoder.decode(""))
                    .put(StringDecoder.decode(""), StringDecoder.decode(""))
                    .put(StringDecoder.decode(""), packageName)
                    .put(StringDecoder.decode(""), appName)
                    .put(StringDecoder.decode(""), prdId)
                    .put(StringDecoder.decode(""), appName)
                    .send()

                cancelTask(this@InstallCheckTask)
            } else {
                // retryCount rises 0 to 4 over the first four misses, and the fifth miss sees 4
                // and cancels, giving at most five checks in about five minutes.
                if (retryCount < 4) {
                    this.retryCount++
                } else {
                    cancelTask(this@InstallCheckTask)
                }
            }
        }
    }
}
