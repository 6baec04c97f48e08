package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

/** What the page's host (activity, tab or dialog) does for the page; by default nothing but the download. */
interface BusinessDelegate {
    /** Downloads the APK at [downloadArg] and hands it to the installer. */
    fun downloadAndInstall(downloadArg: String) {
        ExternalLinkHandler.download(downloadArg, "", "", object : DownloadCallback() {
            override fun onCompleted(task: DownloadTask?) {
                task?.path?.let { ExternalLinkHandler.install(it) }
            }

            override fun onError(task: DownloadTask?, e: Throwable?) {}
        })
    }
    fun handleGoBack(isBackLastActivity: Boolean) = false
    fun setTakeOverBackPressed(enable: Boolean) {}
    fun updateRedPacketAmount(amount: Double) {}
    fun getExtraData(): JSONObject? = null
}
