/*
 * Opens a web dialog for the sign-in red-packet page. The companion showDialog builds the page URL
 * from the sign URL setting, encrypted device info, access token and user id. It then appends the
 * URL-encoded web JSON and the optional identifier and span, packs everything into the fragment
 * arguments, and shows the dialog. The caller's dismiss listener is kept on the instance and is
 * called after the base dismissal has run.
 */
package com.daltatix.yhyyb.home.withdraw

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.web.WzWebDialogFragment
import com.talratra.guang.adsource.mediatomsource.AdConfigKeys
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import java.net.URLEncoder

class EnhancedRedPacketSignDialogFragment : WzWebDialogFragment() {
    private var dismissListener: DialogInterface.OnDismissListener? = null

    companion object {
        fun showDialog(
            context: Context, userId: String, accessToken: String, needStep: Boolean,
            identifier: String, span: String, webJson: String,
            listener: DialogInterface.OnDismissListener? = null
        ) {
            // The dialog needs a FragmentActivity for supportFragmentManager, so any other Context
            // returns silently and nothing is shown.
            if (context !is FragmentActivity) return
            val dialog = EnhancedRedPacketSignDialogFragment()
            var finalUrl = WanUtil.formatUrl(
                AdConfigKeys.signUrl, WanUtil.buildEncryptedDeviceInfo(context),
                accessToken, userId
            )
            val urlBuilder = StringBuilder(finalUrl)
            var encodedWeb = webJson
            // If encoding throws, the raw webJson is appended unchanged and the exception is only
            // printed.
            try {
                encodedWeb = URLEncoder.encode(webJson, StringDecoder.decode(""))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            urlBuilder.append(StringDecoder.decode("")).append(encodedWeb)

            // An empty identifier or span adds nothing, so only the parts that were supplied reach
            // the URL.
            if (identifier.isNotEmpty()) {
                urlBuilder.append(StringDecoder.decode("")).append(identifier)
            }
            if (span.isNotEmpty()) {
                urlBuilder.append(StringDecoder.decode("")).append(span)
            }

            finalUrl = urlBuilder.toString()
            val args = Bundle().apply {
                putString(StringDecoder.decode(""), finalUrl)
                putBoolean(StringDecoder.decode(""), true)
                putString(StringDecoder.decode(""), userId)
                putString(StringDecoder.decode(""), accessToken)
                putBoolean(StringDecoder.decode(""), needStep)
                putString(StringDecoder.decode(""), webJson)
            }
            // The arguments carry the finished URL, a true flag, user id, token, needStep and the
            // unencoded webJson.
            dialog.arguments = args
            // This is set before show so that onDismiss can pass the dismissal on to it.
            dialog.dismissListener = listener

            dialog.show(
                context.supportFragmentManager,
                EnhancedRedPacketWithdrawDialogFragment::class.java.simpleName
            )
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs after the base dismissal, and a null listener is skipped.
        dismissListener?.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
