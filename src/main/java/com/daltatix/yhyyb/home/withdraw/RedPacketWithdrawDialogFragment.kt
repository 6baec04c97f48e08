/*
 * Shows the plain withdraw web dialog. Its URL is built by string concatenation from the withdraw
 * URL setting, then extended with the amount when needStep is true and with identifier and span
 * when they are non-empty. The web JSON is not placed in the URL and travels only in the
 * arguments. Dismissal reports a flag and the stored web JSON to AdController before the caller's
 * listener runs. Amount updates pushed into the dialog are forwarded to AdController with the same
 * stored JSON.
 */
package com.daltatix.yhyyb.home.withdraw

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.daltatix.yhyyb.utils.WanUtil
import com.daltatix.yhyyb.web.WzWebDialogFragment
import com.talratra.guang.adsource.mediatomsource.AdConfigKeys
import com.talratra.guang.adsource.mediatomsource.AdController
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class RedPacketWithdrawDialogFragment : WzWebDialogFragment() {

    private var dismissListener: DialogInterface.OnDismissListener? = null

    companion object {
        fun showDialog(
            context: Context,
            userId: String,
            accessToken: String,
            needStep: Boolean,
            amount: Double,
            identifier: String,
            span: String,
            webJson: String,
            listener: DialogInterface.OnDismissListener? = null
        ) {
            // A non-FragmentActivity context returns without building or showing anything.
            if (context !is FragmentActivity) return
            val dialog = RedPacketWithdrawDialogFragment()
            var finalUrl = WanUtil.formatUrl(
                AdConfigKeys.withdrawUrl,
                WanUtil.buildEncryptedDeviceInfo(context),
                accessToken,
                userId
            )
            if (needStep) {
                // This appends Double's string form, so 1.5 becomes "1.5" and 2.0 becomes "2.0".
                finalUrl += StringDecoder.decode("") + amount
            }
            if (identifier.isNotEmpty()) {
                // Identifier and span are added only when non-empty and always come after the
                // amount.
                finalUrl += StringDecoder.decode("") + identifier
            }
            if (span.isNotEmpty()) {
                finalUrl += StringDecoder.decode("") + span
            }
            val args = Bundle().apply {
                putString(StringDecoder.decode(""), finalUrl)
                putBoolean(StringDecoder.decode(""), true)
                putString(StringDecoder.decode(""), userId)
                putString(StringDecoder.decode(""), accessToken)
                putBoolean(StringDecoder.decode(""), needStep)
                putString(StringDecoder.decode(""), webJson)
            }
            dialog.arguments = args
            dialog.dismissListener = listener
            dialog.show(
                context.supportFragmentManager,
                RedPacketWithdrawDialogFragment::class.java.simpleName
            )
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Without arguments the method returns early, so AdController and the caller's listener
        // are both skipped.
        val args = arguments ?: return
        // Absent values fall back to false and an empty string.
        val hasRedPacket = args.getBoolean(StringDecoder.decode(""), false)
        val webJsonData = args.getString(StringDecoder.decode(""), "")
        AdController.getInstance().onWithdrawDismiss(
            hasRedPacket,
            webJsonData
        )
        dismissListener?.onDismiss(dialog)
    }

    /**
     * This base-class hook forwards the new amount together with the stored web JSON, and does
     * nothing when the arguments are absent.
     */
    override fun updateRedPacketAmount(amount: Double) {
        val args = arguments ?: return
        val webJsonData = args.getString(StringDecoder.decode(""), "")
        AdController.getInstance().updateWithdrawAmount(amount, webJsonData)
    }
}
