/*
 * Shows a web page in a frameless translucent dialog. Back presses go first to the page's web
 * view, and the dialog closes only when the page does not use them. The arguments carry the url
 * and a transparency flag under the companion's keys. The binding is set in onCreateView and is
 * then read by onViewCreated, the dialog's back handler and handleGoBack, so none of these may run
 * before the view exists.
 */
package com.daltatix.yhyyb.web

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.daltatix.yhyyb.databinding.PageWzWebviewBinding
import com.talratra.guang.adsource.mediatomsource.BusinessDelegate
import com.talratra.guang.adsource.mediatomsource.StringDecoder

/** A full-screen H5 dialog; its arguments hold the url and whether the page is transparent. */
open class WzWebDialogFragment : DialogFragment(), BusinessDelegate {

    companion object {
        @JvmField
        val KEY_URL = StringDecoder.decode("")

        @JvmField
        val KEY_TRANSPARENT = StringDecoder.decode("")
    }

    private lateinit var binding: PageWzWebviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before onCreateDialog builds the dialog, which takes the resulting
        // theme.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = object : Dialog(requireContext(), theme) {
        @Deprecated("Deprecated in Java")
        override fun onBackPressed() {
            if (!binding.wzWebView.onBackPress()) super.onBackPressed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PageWzWebviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.wzWebView.businessDelegate = this
        binding.wzWebView.addLifecycleObserver(viewLifecycleOwner)
        if (arguments?.getBoolean(KEY_TRANSPARENT) == true) binding.wzWebView.transparentMode()
        binding.wzWebView.loadUrl(arguments?.getString(KEY_URL).orEmpty())
    }

    override fun handleGoBack(isBackLastActivity: Boolean): Boolean {
        // A request to return to the previous activity, or a page with no history left, closes the
        // dialog; the call is reported as handled either way.
        if (isBackLastActivity || !binding.wzWebView.onBackPress()) dismissAllowingStateLoss()
        return true
    }
}
