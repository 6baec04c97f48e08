package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

/** What the page's host (activity, tab or dialog) does for the page; by default nothing. */
interface BusinessDelegate {
    fun downloadAndInstall(downloadArg: String) {}
    fun handleGoBack(isBackLastActivity: Boolean) = false
    fun setTakeOverBackPressed(enable: Boolean) {}
    fun updateRedPacketAmount(amount: Double) {}
    fun getExtraData(): JSONObject? = null
}
