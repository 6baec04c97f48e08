package com.talratra.guang.adsource.mediatomsource

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** Links that leave the app: other apps, URL schemes, WeChat mini programs. */
object ExternalLinkHandler {
    /** A link of another scheme than http(s) opens in the app that handles it; true when the page must not load it. */
    @JvmStatic
    fun handleUrl(context: Context, url: String): Boolean {
        if (url.startsWith("http")) return false
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    @JvmStatic
    fun launchApp(packageName: String) {
        val context = ActivityTracker.appContext
        context.packageManager.getLaunchIntentForPackage(packageName)?.let { context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }

    @JvmStatic
    fun launchWxProgram(sourceId: String, path: String) = launchWxProgramV2(sourceId, path, null)

    @JvmStatic
    fun launchWxProgramV2(sourceId: String, path: String, extData: String?) =
        WXAPIFactory.createWXAPI(ActivityTracker.appContext, null).sendReq(WXLaunchMiniProgram.Req().also {
            it.userName = sourceId
            it.path = path
            it.extData = extData
        })
}
