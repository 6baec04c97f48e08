package com.talratra.guang.adsource.mediatomsource

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.PathUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** Links that leave the app: other apps, URL schemes, WeChat mini programs, APKs to download and install. */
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

    @JvmStatic
    fun isInstalled(packageName: String) = AppInfoUtils.isAppInstalled(ActivityTracker.appContext, packageName)

    /** Downloads an APK into the app's files (named after its URL) with [callback]. */
    @JvmStatic
    fun download(packageUrl: String, productName: String, packageName: String, callback: DownloadCallback) = runCatching {
        val path = PathUtils.join(PathUtils.getExternalAppFilesPath(), "apk/" + UrlFileNameGenerator().generate(packageUrl))
        DownloadClient.getInstance().url(packageUrl).setPath(path).setCallback(callback).apply { start() }
    }

    /** Hands a downloaded APK to the system installer through the app's FileProvider. */
    @JvmStatic
    fun install(path: String) {
        val context = ActivityTracker.appContext
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", java.io.File(path))
        context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }
}
