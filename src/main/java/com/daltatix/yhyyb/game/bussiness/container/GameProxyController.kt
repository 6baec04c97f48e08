/*
 * Prepares a web game's local resources before it loads. requestGameSuccess reads the config
 * flags, builds per-game folders under the app's internal files path, and compares the configured
 * index URL with the record in GameBusinessDatabase. It then hands the listener a combined
 * WebRequestCall for offline resources, a page file cache, or both. When a new or missing package
 * is needed, downloadOfflinePackage fetches a zip through DownloadClient, unzips it, reports
 * timings through KeyValueStore and ConversionTracker, deletes the zip and calls onFinished. The
 * coroutine scope and currentTask are shared across these steps, and cancelDownload cancels both.
 */
package com.daltatix.yhyyb.game.bussiness.container

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ZipUtils
import com.daltatix.yhyyb.game.bussiness.db.GameBusinessDatabase
import com.talratra.guang.adsource.mediatomsource.AppDispatchers
import com.talratra.guang.adsource.mediatomsource.CacheConfig
import com.talratra.guang.adsource.mediatomsource.DownloadCallback
import com.talratra.guang.adsource.mediatomsource.DownloadClient
import com.talratra.guang.adsource.mediatomsource.DownloadTask
import com.talratra.guang.adsource.mediatomsource.ConversionTracker
import com.talratra.guang.adsource.mediatomsource.FileCacheRequest
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.KeyValueStore
import com.talratra.guang.adsource.mediatomsource.GameOfflinePackageEntity
import com.talratra.guang.adsource.mediatomsource.ResourceRequest
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.WebRequestCall
import com.talratra.guang.adsource.mediatomsource.WebRequestCollection
import java.io.File
import java.net.MalformedURLException
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Holds one coroutine scope for its whole life; after cancelDownload, coroutines launched on that
 * scope no longer run their bodies, so an instance serves only until it is cancelled.
 */
class GameProxyController {

    private val scope = CoroutineScope(AppDispatchers.firstDispatcher)

    /**
     * Set just before a download starts and cleared on completion, pause or error, so
     * cancelDownload reaches only a download that is still in flight.
     */
    private var currentTask: DownloadTask? = null

    /**
     * Downloads the package zip to offlineZipPath and, on success, unzips it into
     * offlineUnZipPath; the listener gets progress, and onFinished after completion or error,
     * while a pause only clears currentTask.
     */
    private fun downloadOfflinePackage(
        gameRequest: GameConfig,
        offlineZipPath: String,
        offlineUnZipPath: String,
        listener: DownloadListener
    ) {
        // The package URL comes from the same config URL as the index page: it is rebuilt from
        // scheme, host, port and path, then oldSegment is swapped for newSegment.
        var downloadUrl = gameRequest.config?.url ?: ""
        downloadUrl = stripDefaultPort(downloadUrl)
        downloadUrl = downloadUrl.replace(oldSegment, newSegment)
        // Taken before the task starts, so downloadCost in onCompleted counts any queueing time as
        // well as the transfer itself.
        val downloadStartTime = System.currentTimeMillis()
        val task = DownloadClient.getInstance()
            .url(downloadUrl)
            .setPath(offlineZipPath)
            .setCallback(object : DownloadCallback() {
                override fun onStart(task: DownloadTask?) {
                }

                override fun onWait(
                    task: DownloadTask?,
                    soFarBytes: Int,
                    totalBytes: Int
                ) {
                }

                override fun onProgress(
                    task: DownloadTask?,
                    soFarBytes: Int,
                    totalBytes: Int
                ) {
                    scope.launch(AppDispatchers.scope) {
                        // The multiplication is done in Float, so large byte counts do not
                        // overflow Int; for example, 512 of 2048 bytes gives 512 * 100f / 2048 =
                        // 25.0, a percentage rather than a 0..1 fraction.
                        val progress = soFarBytes * 100f / totalBytes
                        KeyValueStore.log("${StringDecoder.decode("")}${progress}")
                        listener.onDownloadOfflinePackageProgress(progress)
                    }
                }

                override fun onCompleted(task: DownloadTask?) {
                    KeyValueStore.log(StringDecoder.decode(""))
                    val downloadCost = (System.currentTimeMillis() - downloadStartTime)
                    // Written inside the withContext block and read only after it returns; it
                    // stays 0 when unzipping throws, and it is then left out of the tracked event.
                    var unZipCostTime: Long = 0
                    KeyValueStore.report(
                        """${gameRequest.sourceId}-${gameRequest.sourceType}${StringDecoder.decode("")}$downloadCost""".trimIndent()
                    )
                    scope.launch(AppDispatchers.scope) {
                        // Progress 100 is sent before extraction starts, so the listener sees the
                        // transfer as complete while the unzip still runs.
                        listener.onDownloadOfflinePackageProgress(100f)
                        var unZipError = ""
                        val unZipResult =
                            withContext(AppDispatchers.thirdDispatcher) {
                                return@withContext try {
                                    val unZipStartTime = System.currentTimeMillis()
                                    ZipUtils.unzipFile(offlineZipPath, offlineUnZipPath)
                                    unZipCostTime = System.currentTimeMillis() - unZipStartTime
                                    KeyValueStore.log(
                                        """${gameRequest.sourceId}-${gameRequest.sourceType}${StringDecoder.decode("")}$unZipCostTime""".trimIndent()
                                    )
                                    true
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    // An exception without a message leaves the error text empty
                                    // in the event.
                                    unZipError = e.message ?: ""
                                    false
                                }
                            }
                        KeyValueStore.log("${StringDecoder.decode("")}$unZipResult")
                        // The event payload holds the unzip cost only when extraction succeeded,
                        // then the download cost, the result, the error text, and the source id
                        // and type, each under a decoded key.
                        val param = JSONObject()
                        if (unZipResult){
                            param.put(StringDecoder.decode(""), unZipCostTime)
                        }
                        param.put(StringDecoder.decode(""), downloadCost)
                        param.put(StringDecoder.decode(""), "${StringDecoder.decode("")}$unZipResult")
                        param.put(StringDecoder.decode(""), unZipError)
                        param.put(StringDecoder.decode(""), gameRequest.sourceId)
                        param.put(StringDecoder.decode(""), gameRequest.sourceType)
                        ConversionTracker.trackEvent(StringDecoder.decode(""),param)
                        // This child coroutine removes the zip on the background dispatcher, and
                        // onFinished is called without waiting for the deletion.
                        launch(AppDispatchers.thirdDispatcher) {
                            FileUtils.delete(offlineZipPath)
                        }
                        listener.onFinished()
                        currentTask = null
                    }
                }

                override fun onPaused(
                    task: DownloadTask?,
                    soFarBytes: Int,
                    totalBytes: Int
                ) {
                    // Example: 300 of 1200 bytes logs 25; a pause sends no listener callback and
                    // leaves the task unreferenced.
                    KeyValueStore.log("${StringDecoder.decode("")}${(soFarBytes * 100f / totalBytes).toInt()}")
                    currentTask = null
                }

                override fun onError(task: DownloadTask?, e: Throwable?) {
                    // The zip path is not deleted on error, and the database record written in
                    // requestGameSuccess still matches the URL, so a later call downloads again
                    // only when the unzip folder is missing.
                    scope.launch(AppDispatchers.scope) {
                        val param = JSONObject()
                        param.put(StringDecoder.decode(""), StringDecoder.decode(""))
                        param.put(StringDecoder.decode(""), e?.message ?: "")
                        param.put(StringDecoder.decode(""), gameRequest.sourceId)
                        param.put(StringDecoder.decode(""), gameRequest.sourceType)
                        ConversionTracker.trackEvent(StringDecoder.decode(""),param)
                        KeyValueStore.log("""${gameRequest.sourceId}-${gameRequest.sourceType}${StringDecoder.decode("")}${e?.message ?: ""}""".trimIndent())
                        listener.onFinished()
                        currentTask = null
                    }
                }
            })
        // Assigned before start() so cancelDownload can reach the task as soon as it is running.
        currentTask = task
        task.start()
    }

    /**
     * Rebuilds the URL from scheme, host, explicit port if any, and path only, so query, fragment
     * and user info are dropped. Example: scheme https, host h, port 8443, path /g/index.html and
     * query v=2 come back with 8443 and the path but without v=2. Input that cannot be parsed is
     * returned unchanged.
     */
    private fun stripDefaultPort(urlStr: String): String {
        try {
            val url = URL(urlStr)
            val scheme = url.protocol
            val host = url.host
            // URL.port is -1 when the string names no port, even for schemes that have a default
            // one.
            val port = if (url.port != -1) url.port else null

            val urlWithoutPort = if (port != null) {
                URL(scheme, host, port, url.path ?: StringDecoder.decode(""))
            } else {
                URL(scheme, host, url.path ?: StringDecoder.decode(""))
            }
            return urlWithoutPort.toString()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            return urlStr
        }
    }

    /**
     * In requestGameSuccess, onCreateWebRequestCall comes before onUpdateNeeded, and onFinished
     * ends the sequence unless the download is paused or the scope is cancelled.
     */
    interface DownloadListener {

        fun onUpdateNeeded(updateNeeded: Boolean)

        fun onCreateWebRequestCall(call: WebRequestCall?)

        fun onFinished()

        fun onDownloadOfflinePackageProgress(progress: Float)
    }

    /**
     * Cancels the running task first, then the scope, so coroutines that the download callbacks
     * launch afterwards do not run.
     */
    fun cancelDownload() {
        currentTask?.cancel()
        scope.cancel()
    }

    /**
     * Decides whether a package download is needed and which request handling to install, then
     * reports through the listener; every step runs in one coroutine, with database work moved to
     * the background dispatcher.
     */
    fun requestGameSuccess(
        gameRequest: GameConfig,
        listener: DownloadListener
    ) {
        scope.launch(AppDispatchers.scope) {
            val log = StringBuilder()
            val allowOffline =
                gameRequest.config?.isAutoPlay == true
            val playCachePage =
                gameRequest.config?.isEnabled == true
            // With neither offline resources nor page caching enabled, nothing is prepared; a null
            // config also lands here, since both flags then read false.
            if (!allowOffline && !playCachePage) {
                listener.onUpdateNeeded(false)
                listener.onFinished()
                return@launch
            }
            // Lines are collected here and reported once at the end of the coroutine.
            log.append("${gameRequest.sourceId}-${gameRequest.sourceType}\n")
            log.append("${StringDecoder.decode("")}${allowOffline}${StringDecoder.decode("")}${playCachePage}\n")
            // 父工作目录
            val parentWorkPath = PathUtils.join(
                PathUtils.join(
                    PathUtils.getInternalAppFilesPath(),
                    rootDirName
                ),
                gameRequest.sourceId
            )
            FileUtils.createOrExistsDir(parentWorkPath)
            // A config without a URL ends the coroutine here with no listener callback, though the
            // source folder has already been created.
            var indexPageUrl =
                gameRequest.config?.url
                    ?: return@launch
            indexPageUrl = stripDefaultPort(indexPageUrl)
            log.append("${StringDecoder.decode("")}$indexPageUrl\n")
            // 提取文件夹资源路径
            var newUrl = indexPageUrl.replace(indexFileName, "")
            val zipFileName = newUrl
                .replace(packageSuffix, "")
                .replace(StringDecoder.decode(""), "")
                .replace(StringDecoder.decode(""), StringDecoder.decode(""))
            val sourceZipDirFile = PathUtils.join(parentWorkPath, zipFileName)
            FileUtils.createOrExistsDir(sourceZipDirFile)
            // Zip and unzip targets have fixed names inside that folder, so a repeated download of
            // the same version writes to the same place.
            val zipPath = PathUtils.join(sourceZipDirFile, StringDecoder.decode(""))
            val unZipPath = PathUtils.join(sourceZipDirFile, StringDecoder.decode(""))
            log.append("${StringDecoder.decode("")}$parentWorkPath${StringDecoder.decode("")}$newUrl${StringDecoder.decode("")}$zipFileName\n")
            // 查询本地离线包记录
            val offlinePackage =
                withContext(AppDispatchers.thirdDispatcher) {
                    // Only the record for this sourceId is looked up; its stored indexUrl acts as
                    // the package version.
                    GameBusinessDatabase.getInstance().getGameOfflinePackageDao()
                        .findOfflinePackage(gameRequest.sourceId)
                }
            // Set only when allowOffline is true, so page caching alone never triggers a download.
            var needDownload = false
            if (offlinePackage == null) {
                // 不存在离线包
                log.append(StringDecoder.decode(""))
                if (allowOffline) {
                    needDownload = true
                }
                // 入库
                withContext(AppDispatchers.thirdDispatcher) {
                    // The record is written before any download, so a failed download still leaves
                    // a matching record; on the next call, the unzip-folder check below is what
                    // leads to a retry.
                    GameBusinessDatabase.getInstance().getGameOfflinePackageDao()
                        .insertOfflinePackage(
                            GameOfflinePackageEntity(
                                gameRequest.sourceId,
                                gameRequest.sourceType,
                                indexPageUrl,
                                zipFileName
                            )
                        )
                }
            } else {
                // 存在离线包
                if (offlinePackage.indexUrl != indexPageUrl) {
                    // 离线包版本更新，需要重新下载
                    log.append("${StringDecoder.decode("")}${offlinePackage.indexUrl}${StringDecoder.decode("")}")
                    if (allowOffline) {
                        needDownload = true
                    }
                    val oldPackagePathFile =
                        PathUtils.join(parentWorkPath, offlinePackage.zipFileName)
                    // The old folder's contents are cleared in a child coroutine that is not
                    // awaited, so the record update and the rest of setup run at the same time as
                    // the deletion.
                    launch(AppDispatchers.thirdDispatcher) {
                        FileUtils.deleteAllInDir(
                            oldPackagePathFile
                        )
                    }
                    // 更新配置
                    withContext(AppDispatchers.thirdDispatcher) {
                        GameBusinessDatabase.getInstance().getGameOfflinePackageDao()
                            .updateOfflinePackage(
                                gameRequest.sourceId,
                                indexPageUrl,
                                zipFileName
                            )
                    }
                } else {
                    // 离线包版本一致, 判断本地是否存在
                    if (!FileUtils.isFileExists(
                            unZipPath
                        )
                    ) {
                        // The same version is recorded but its unzip folder is absent, for example
                        // after a failed download or extraction.
                        log.append(StringDecoder.decode(""))
                        if (allowOffline) {
                            needDownload = true
                        }
                    }
                }
            }

            // This list always gets at least one entry, since the early return rules out both
            // flags being false.
            val cuteCallers = mutableListOf<WebRequestCall>()
            if (allowOffline) {
                // 启用离线包，添加离线预缓存
                cuteCallers.add(ResourceRequest(newUrl, unZipPath))
            }

            if (playCachePage) {
                // 设置页面缓存配置
                val cachePath = PathUtils.join(sourceZipDirFile, StringDecoder.decode(""));
                FileUtils.createOrExistsDir(cachePath)
                cuteCallers.add(
                    FileCacheRequest(File(cachePath), maxCacheSize, createCacheConfig())
                )
            }


            if (cuteCallers.isNotEmpty()) {
                // Both handlers go to the listener as one call, so the caller installs a single
                // WebRequestCall.
                val mergedInterceptor = WebRequestCollection(cuteCallers)
                listener.onCreateWebRequestCall(mergedInterceptor)
            }
            // 下载离线包
            if (needDownload) {
                listener.onUpdateNeeded(true)
                // In this branch, onFinished comes later from the download callbacks instead of
                // from here.
                downloadOfflinePackage(gameRequest, zipPath, unZipPath, listener)
            } else {
                listener.onUpdateNeeded(false)
                listener.onFinished()
            }
            // Runs right after the download is started, not after it ends, so the report holds
            // only the decision steps.
            KeyValueStore.report(log.toString())
        }
    }

    companion object {
        /**
         * 500 * 1024 * 1024 = 524,288,000 bytes; the L on the first factor keeps the product in
         * Long.
         */
        const val maxCacheSize = 500L * 1024 * 1024
        @JvmField
        val indexFileName = StringDecoder.decode("")
        @JvmField
        val oldSegment = StringDecoder.decode("")
        @JvmField
        val newSegment = StringDecoder.decode("")
        @JvmField
        val packageSuffix = StringDecoder.decode("")
        @JvmField
        val rootDirName = StringDecoder.decode("")

        /**
         * Twenty decoded entries are handed to each CacheConfig; because this is a Set, any
         * repeated value is kept once.
         */
        private val whitelist = setOf(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
        )
    }

    /**
     * Builds a new CacheConfig on each call, all of them sharing the single whitelist set.
     */
    private fun createCacheConfig(): CacheConfig {
        val cacheConfig = CacheConfig()
        cacheConfig.setWhitelist(whitelist)
        return cacheConfig
    }
}
