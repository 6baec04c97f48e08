/*
 * Shows a bottom popup for sharing a video item to one of several targets or copying its link.
 * Each target icon passes a decoded target key to getShareUrl and then dismisses the popup.
 * getShareUrl encrypts the game's product id, the item id and that key into a payload and asks
 * GameApi for a link, with AdReporter.start and finish around the request. A non-empty link goes
 * to ShareManager for the matching target, or to the clipboard; an empty link shows a toast
 * instead.
 */
package com.daltatix.yhyyb.home.tiktok

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ClipboardUtils
import com.lxj.xpopup.core.BottomPopupView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.AdReporter
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.GameApi
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.ShareManager
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.VideoItem

@SuppressLint("ViewConstructor")
class TiktokShareDialog(
    context: Context,
    private val tiktokItemBean: VideoItem
) : BottomPopupView(context) {

    companion object {
        /**
         * Builds the popup through XPopup so that the library handles its bottom placement and
         * lifecycle around this view.
         */
        fun show(context: Context, item: VideoItem) {
            XPopup.Builder(context).asCustom(TiktokShareDialog(context, item)).show().show()
        }
    }

    /**
     * XPopup inflates this layout, and the ids looked up in onCreate must exist in it.
     */
    public override fun getImplLayoutId(): Int {
        return R.layout.dialog_tiktok_share
    }

    public override fun onCreate() {
        super.onCreate()
        // The safe call means that an id missing from the layout only leaves its handler
        // unattached instead of crashing.
        findViewById<ImageView>(R.id.ivUrl)?.setOnClickListener {
            getShareUrl(StringDecoder.decode(""))
            dismiss()
        }
        findViewById<ImageView>(R.id.ivWx)?.setOnClickListener {
            getShareUrl(StringDecoder.decode(""))
            dismiss()
        }
        findViewById<ImageView>(R.id.ivWxMoments)?.setOnClickListener {
            getShareUrl(StringDecoder.decode(""))
            dismiss()
        }
        findViewById<ImageView>(R.id.ivQQ)?.setOnClickListener {
            getShareUrl(StringDecoder.decode(""))
            dismiss()
        }
        findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * The result arrives only through the GameApi callback, so it can still run after the popup
     * has been dismissed; it uses the captured context and tiktokItemBean rather than views.
     */
    private fun getShareUrl(shareNetwork: String) {
        val secureBody = WanUtil.buildEncryptedPayload(
            context,
            tiktokItemBean.gameBean?.prdId,
            tiktokItemBean.itemId,
            shareNetwork
        )
        AdReporter.start()
        // Only the second callback argument, the share link, is used; the other values the API
        // reports are ignored.
        GameApi.getAuthCode(secureBody) { _, shareUrl, _, _ ->
            AdReporter.finish()
            val shareLabel = StringDecoder.decode("")
            if (shareUrl.isNotEmpty()) {
                // Branches are tried in order and the first decoded key equal to shareNetwork
                // wins; this when has no else, so a key matching no branch does nothing.
                when (shareNetwork) {
                    StringDecoder.decode("") -> {
                        ShareManager.getInstance().shareWx(
                            tiktokItemBean.title, tiktokItemBean.description, shareUrl, shareLabel
                        )
                    }
                    StringDecoder.decode("") -> {
                        ShareManager.getInstance().shareWxMoments(
                            tiktokItemBean.title, tiktokItemBean.description, shareUrl, shareLabel
                        )
                    }
                    StringDecoder.decode("") -> {
                        ShareManager.getInstance().shareQQ(
                            tiktokItemBean.title, tiktokItemBean.description, shareUrl, shareLabel
                        )
                    }
                    // The copy-link branch puts the link on the clipboard and confirms with a
                    // toast instead of calling ShareManager.
                    StringDecoder.decode("") -> {
                        ClipboardUtils.copyText(shareUrl)
                        ContextUtils.showToast(context, StringDecoder.decode(""))
                    }
                }
            } else {
                ContextUtils.showToast(context, StringDecoder.decode(""))
            }
        }
    }

}
