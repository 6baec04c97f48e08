/*
 * Hands out one shared downloader that wraps each request in an ApkDownloadTask and runs it on a
 * cached thread pool, all tasks reusing one HTTP client.
 */
package com.daltatix.yhyyb.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okhttp3.OkHttpClient

class ApkDownloadManager private constructor() {

    companion object {
        private val sInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ApkDownloadManager() }
        fun getInstance(): ApkDownloadManager = sInstance
    }

    private val executor: ExecutorService by lazy {
        Executors.newCachedThreadPool()
    }

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .build()
    }


    fun download(
        url: String,
        savePath: String,
        listener: ApkDownloadTask.DownloadListener
    ): ApkDownloadTask {
        // The task is returned at once while it runs on a pool thread, so the caller holds a
        // handle to a download still in progress.
        return ApkDownloadTask(client, url, savePath, listener).also {
            executor.execute(it)
        }
    }

}
