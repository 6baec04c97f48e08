package com.daltatix.yhyyb.web

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils

/** An H5 dialog opened by a page over the top activity. */
class CommonWebDialogFragment : WzWebDialogFragment() {

    companion object {
        fun show(url: String, isCanceledOnTouchOutside: Boolean) {
            val activity = ActivityUtils.getTopActivity() as? FragmentActivity ?: return
            CommonWebDialogFragment().apply {
                arguments = bundleOf(KEY_URL to url)
                cancelOnTouchOutside = isCanceledOnTouchOutside
            }.show(activity.supportFragmentManager, CommonWebDialogFragment::class.java.simpleName)
        }
    }

    private var cancelOnTouchOutside = false

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(cancelOnTouchOutside)
    }
}
