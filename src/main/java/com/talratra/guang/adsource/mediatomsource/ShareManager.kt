/*
 * Shares a web page either as a WeChat webpage message or as plain text sent to QQ, launched from
 * the top activity.
 */
package com.talratra.guang.adsource.mediatomsource

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** Shares a web page to WeChat (its SDK) or to QQ (no SDK served: the system share sheet aimed at QQ). */
object ShareManager {
    @JvmStatic
    fun getInstance() = this

    fun shareQQ(title: String, description: String, webpageUrl: String, mediaUrl: String) {
        // Without a top activity, the share silently does nothing.
        val activity = ActivityUtils.getTopActivity() ?: return
        try {
            // The text is the description, then a space, then the page URL.
            activity.startActivity(Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mobileqq")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, "$description $webpageUrl"))
        } catch (e: Exception) {
            // Starting fails when QQ is not installed, for example; the error is only printed.
            e.printStackTrace()
        }
    }

    fun shareWx(title: String, content: String, webUrl: String, imgUrl: String) = shareWx(title, content, webUrl, SendMessageToWX.Req.WXSceneSession)

    fun shareWxMoments(title: String, content: String, webUrl: String, imgUrl: String) = shareWx(title, content, webUrl, SendMessageToWX.Req.WXSceneTimeline)

    private fun shareWx(title: String, content: String, webUrl: String, scene: Int) {
        // A WeChat API object is made for each share with a null app id, and the scene picks chat
        // or Moments.
        WXAPIFactory.createWXAPI(ActivityTracker.appContext, null).sendReq(SendMessageToWX.Req().apply {
            message = WXMediaMessage(WXWebpageObject(webUrl)).apply {
                this.title = title
                description = content
            }
            this.scene = scene
        })
    }
}
