/*
 * Decides whether an X5 web core has to be fetched and installed, then pre-initializes it and
 * records when that has finished. Every entry point reads the same three signals: SDK level 34 or
 * higher, the reflective check in checkX5Loaded, and the installed core version from QbSdk. If any
 * one of them says no install is needed, the call goes straight to preInitX5, or does nothing in
 * initIfAbsent. Otherwise the archive comes from a network download or an assets copy, and both
 * lead to installLocalCore, then TbsInstallListener, then preInitX5, then TbsPreInitCallback. Each
 * stage's timing is passed forward through constructor arguments so the last callback can report
 * all of them together.
 */
package com.talratra.guang.adsource.mediatomsource

import android.app.Application
import android.os.Build
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ThreadUtils
import com.tencent.smtt.sdk.QbSdk
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * X5 Core 初始化管理器
 *
 * 负责检测 X5 Core 是否已下载，未下载则自动下载（网络或 assets），安装后预初始化。
 *
 * Android 14+ (SDK_INT >= 34) 会跳过下载流程，直接预初始化。
 */
class TbsCoreManager {

    /**
     * TbsPreInitCallback.onViewInitFinished sets this to true even when initResult is false, so
     * isInitialized means pre-init finished, not that it succeeded.
     */
    internal val initialized = AtomicBoolean(false)

    companion object {
        private val TAG = StringDecoder.decode("")
        private val TBS_DOWNLOAD_URL = StringDecoder.decode("")
        // Passed to QbSdk.installLocalTbsCore as the version of the archive being installed.
        private const val TBS_CORE_VERSION = 46141
    }

    /**
     * 检测 X5 Core 是否已初始化
     */
    fun isInitialized(): Boolean = initialized.get()

    /**
     * 检测 X5 Core 状态，未下载则自动下载
     * 下载成功后会在 QbSdk.PreInitCallback.onViewInitFinished 中完成初始化标记
     */
    fun initAndCheckDownload(application: Application) {
        checkAndDownloadCore(application)
    }

    /**
     * 检测 X5 Core 状态，内核未下载则自动从 assets 复制安装
     * 适用于内核与应用打包在一起的场景
     */
    fun initAndCheckCore(application: Application) {
        checkAndInitCore(application)
    }

    /**
     * 若尚未初始化且需要内核，则从网络下载 X5 Core
     *
     * @param application Application 实例
     * @param waitDownload 为 true 时延迟 60 秒后再下载，并附带请求头
     */
    fun initIfAbsent(application: Application, waitDownload: Boolean) {
        // Only this method and initWithLogging skip work once pre-init has completed; the other
        // entry points run their checks again on every call.
        if (isInitialized()) {
            return
        }

        // Example: SDK 33, check true and version 0 lead to a download; the same device with
        // version 46141 returns here without downloading.
        val isX5Loaded = checkX5Loaded()
        val isAndroidN = Build.VERSION.SDK_INT >= 34
        val tbsVersion = QbSdk.getTbsVersion(application)
        DebugLogHelper.logger.info(TAG, StringDecoder.decode("") + isX5Loaded
                + StringDecoder.decode("") + tbsVersion
                + StringDecoder.decode("") + isAndroidN)

        if (isAndroidN || !isX5Loaded || tbsVersion > 0) {
            // Android 14+、检测未通过或已有内核版本时不下载
            return
        }

        // With waitDownload, the download starts on the UI thread 60000 ms later and sends the
        // extra header; otherwise it starts at once without it.
        if (waitDownload) {
            DebugLogHelper.logger.info(TAG, StringDecoder.decode(""))
            ThreadUtils.runOnUiThreadDelayed(
                { downloadCoreFromNetwork(application, withHeader = true) },
                60000
            )
        } else {
            downloadCoreFromNetwork(application)
        }
    }

    /**
     * 检测 X5 Core 状态，若未安装则自动从 assets 复制安装并初始化
     */
    private fun checkAndInitCore(application: Application) {
        val isX5Loaded = checkX5Loaded()
        val isAndroidN = Build.VERSION.SDK_INT >= 34
        val tbsVersion = QbSdk.getTbsVersion(application)

        DebugLogHelper.logger.info(TAG, StringDecoder.decode("") + isX5Loaded
                + StringDecoder.decode("") + tbsVersion
                + StringDecoder.decode("") + isAndroidN)

        // Unlike initIfAbsent, this path pre-initializes right away, with enableCustomCore false
        // and both timings 0.
        if (isAndroidN || !isX5Loaded || tbsVersion > 0) {
            preInitX5(application, false, StringDecoder.decode(""), 0L, 0L)
            return
        }

        // Reached only when the SDK is below 34, the check passes and no core version is
        // installed.
        extractCoreFromAssets(application)
    }

    private fun checkAndDownloadCore(application: Application) {
        val isX5Loaded = checkX5Loaded()
        val isAndroidN = Build.VERSION.SDK_INT >= 34
        val tbsVersion = QbSdk.getTbsVersion(application)

        DebugLogHelper.logger.info(TAG, StringDecoder.decode("") + isX5Loaded
                + StringDecoder.decode("") + tbsVersion
                + StringDecoder.decode("") + isAndroidN)

        if (isAndroidN || !isX5Loaded || tbsVersion > 0) {
            preInitX5(application, false, StringDecoder.decode(""), 0L, 0L)
            return
        }

        downloadCoreFromNetwork(application)
    }

    /**
     * 从网络下载 X5 Core，下载完成后安装并初始化
     */
    private fun downloadCoreFromNetwork(application: Application, withHeader: Boolean = false) {
        // A mutable holder because the callback is built before start() but reads element only in
        // onCompleted, after the start time has been stored below.
        val downloadStartTime = Ref.LongRef()
        val fileName = StringDecoder.decode("")
        val parentPath = PathUtils.join(PathUtils.getExternalAppFilesPath(), StringDecoder.decode(""))
        val filePath = PathUtils.join(parentPath, fileName)
        // The parent directory must exist before the download task writes to filePath.
        FileUtils.createOrExistsDir(parentPath)

        val downloadTask = DownloadClient.getInstance()
            .url(TBS_DOWNLOAD_URL)
            .setPath(filePath)
            .setCallback(TbsDownloadCallback(downloadStartTime, this, application, filePath))

        if (withHeader) {
            downloadTask.addHeader(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        }
        downloadTask.start()
        downloadStartTime.element = System.currentTimeMillis()

        val reportData = JSONObject().apply {
            put(StringDecoder.decode(""), withHeader)
            put(StringDecoder.decode(""), TBS_DOWNLOAD_URL)
        }
        // The report records whether the header was sent and which URL was used.
        EventReporter.report(StringDecoder.decode(""), reportData)
    }

    /**
     * 从 assets 中复制 X5 Core 并安装
     */
    private fun extractCoreFromAssets(application: Application) {
        // The copy runs in doInBackground on an IO thread; onSuccess receives the path and the
        // copy duration.
        ThreadUtils.executeByIo(object : ThreadUtils.Task<Pair<String, Long>>() {
            override fun doInBackground(): Pair<String, Long> {
                val start = System.currentTimeMillis()
                val fileName = StringDecoder.decode("")
                val parentPath = PathUtils.join(PathUtils.getExternalAppFilesPath(), StringDecoder.decode(""))
                val filePath = PathUtils.join(parentPath, fileName)
                FileUtils.createOrExistsDir(parentPath)
                // Any earlier file is deleted so the copy writes a fresh archive.
                if (FileUtils.isFileExists(filePath)) {
                    DebugLogHelper.logger.debug(StringDecoder.decode(""), StringDecoder.decode(""))
                    FileUtils.delete(filePath)
                }
                val version = StringDecoder.decode("")
                ResourceUtils.copyFileFromAssets(version, filePath)
                // This copy duration becomes tookTimes, the first-stage timing reported at the
                // end.
                val tookTimes = System.currentTimeMillis() - start
                DebugLogHelper.logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + tookTimes)
                return Pair(filePath, tookTimes)
            }

            override fun onSuccess(result: Pair<String, Long>) {
                val (filePath, time) = result
                // 直接执行后续的操作
                installLocalCore(application, filePath, StringDecoder.decode(""), time)
            }

            // A failed copy is only logged; installation and preInitX5 never run, so initialized
            // stays false.
            override fun onFail(t: Throwable?) {
                t?.printStackTrace()
                DebugLogHelper.logger.error(StringDecoder.decode(""), StringDecoder.decode("") + (t?.message ?: ""))
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * 执行本地 Core 安装
     */
    internal fun installLocalCore(application: Application, zipFilePath: String, reportType: String, tookTimes: Long) {
        // QbSdk.reset runs first, then the archive at zipFilePath is installed. The listener is
        // given this start time and the earlier stage's duration so onInstallFinish can work out
        // the install time.
        DebugLogHelper.logger.info(TAG, StringDecoder.decode("") + zipFilePath)
        val startTime = System.currentTimeMillis()
        QbSdk.reset(application)
        QbSdk.installLocalTbsCore(application, TBS_CORE_VERSION, zipFilePath)
        QbSdk.setTbsListener(TbsInstallListener(startTime, this, application, reportType, tookTimes))
    }

    /**
     * 若尚未初始化且无需下载内核，则直接预初始化
     */
    fun initWithLogging(application: Application, enableCustomCore: Boolean) {
        // This method never downloads: when an install would be needed it does nothing. It is the
        // only entry point that passes enableCustomCore through to preInitX5.
        if (isInitialized()) return

        val isX5Loaded = checkX5Loaded()
        val isAndroidN = Build.VERSION.SDK_INT >= 34
        val tbsVersion = QbSdk.getTbsVersion(application)
        OpenLogHelper.logger.info(TAG, StringDecoder.decode("") + isX5Loaded
                + StringDecoder.decode("") + tbsVersion
                + StringDecoder.decode("") + isAndroidN)

        if (isAndroidN || !isX5Loaded || tbsVersion > 0) {
            preInitX5(application, enableCustomCore, StringDecoder.decode(""), 0, 0)
        }
    }

    /**
     * 无需下载内核时直接预初始化
     */
    fun initWhenReady(application: Application) {
        // With no isInitialized guard, each call that passes the check runs preInitX5 again.
        val isX5Loaded = checkX5Loaded()
        val isAndroidN = Build.VERSION.SDK_INT >= 34
        val tbsVersion = QbSdk.getTbsVersion(application)
        DebugLogHelper.logger.info(TAG, StringDecoder.decode("") + isX5Loaded
                + StringDecoder.decode("") + tbsVersion
                + StringDecoder.decode("") + isAndroidN)

        if (isAndroidN || !isX5Loaded || tbsVersion > 0) {
            preInitX5(application, false, StringDecoder.decode(""), 0L, 0L)
        }
    }

    /**
     * 预初始化 X5 内核
     */
    internal fun preInitX5(application: Application, enableCustomCore: Boolean, reportType: String, tookTimes: Long, installTookTimes: Long) {
        val startTaskTime = System.currentTimeMillis()
        // Detaches the TbsInstallListener that installLocalCore attached, so install events no
        // longer reach it.
        QbSdk.setTbsListener(null)

        QbSdk.initTbsSettings(HashMap<String, Any>(2).apply {
            put(StringDecoder.decode(""), true)
            put(StringDecoder.decode(""), true)
        })

        // TbsInstallListener always passes true here. The QbSdk field is then set through
        // reflection, and isEnableX5WithoutRestart is logged before and after so the change shows
        // in the log.
        if (enableCustomCore) {
            DebugLogHelper.logger.debug(TAG, StringDecoder.decode("") + QbSdk.isEnableX5WithoutRestart())
            ReflectUtils.reflect(QbSdk::class.java).field(StringDecoder.decode(""), true)
            DebugLogHelper.logger.debug(TAG, StringDecoder.decode("") + QbSdk.isEnableX5WithoutRestart())
        }

        // The callback carries this start time and every earlier timing so onViewInitFinished can
        // report the whole chain.
        QbSdk.preInit(application, true, TbsPreInitCallback(startTaskTime, this, reportType, tookTimes, installTookTimes, application, enableCustomCore))
        DebugLogHelper.logger.debug(TAG, StringDecoder.decode("") + QbSdk.canLoadX5(application) + StringDecoder.decode("") + QbSdk.getTbsVersion(application))
    }

    /**
     * 通过反射获取单例并调用其布尔方法，任一步失败时返回 false
     */
    private fun checkX5Loaded(): Boolean {
        // A false result makes every entry point skip installation. It is returned below API 21,
        // when the call gives a non-Boolean value, or when any step throws.
        try {
            if (Build.VERSION.SDK_INT < 21) {
                return false
            }
            val clazz = Class.forName(StringDecoder.decode("")) ?: return false
            val instanceMethod = clazz.getDeclaredMethod(StringDecoder.decode("")) ?: return false
            val instance = instanceMethod.invoke(null) ?: return false
            val checkMethod = clazz.getDeclaredMethod(StringDecoder.decode("")) ?: return false
            val result = checkMethod.invoke(instance)
            if (result is Boolean) {
                return result
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

}
