/*
 * Opens a WzWebDialogFragment over the activity on top and adds one argument, which onStart reads
 * to decide whether a tap outside the page closes the dialog.
 */
package com.daltatix.yhyyb.web

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils

/** An H5 dialog opened by a page over the top activity. */
class CommonWebDialogFragment : WzWebDialogFragment() {

    companion object {
        private const val KEY_CANCEL_ON_TOUCH_OUTSIDE = "common_web_dialog_cancel_on_touch_outside"

        fun show(url: String, isCanceledOnTouchOutside: Boolean) {
            // Returns silently when there is no top activity or it is not a FragmentActivity,
            // because the dialog needs that type's fragment manager.
            val activity = ActivityUtils.getTopActivity() as? FragmentActivity ?: return
            CommonWebDialogFragment().apply {
                arguments = bundleOf(KEY_URL to url, KEY_CANCEL_ON_TOUCH_OUTSIDE to isCanceledOnTouchOutside)
            }.show(activity.supportFragmentManager, CommonWebDialogFragment::class.java.simpleName)
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog exists only by onStart; the flag is false when missing.
        dialog?.setCanceledOnTouchOutside(requireArguments().getBoolean(KEY_CANCEL_ON_TOUCH_OUTSIDE))
    }
}
