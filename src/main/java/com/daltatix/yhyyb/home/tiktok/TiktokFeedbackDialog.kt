/*
 * Centered XPopup dialog that shows its feedback layout and closes when the known button is
 * tapped; the companion show builds it and puts it on screen.
 */
package com.daltatix.yhyyb.home.tiktok

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogTiktokFeedbackBinding
import com.lxj.xpopup.XPopup

class TiktokFeedbackDialog(context: Context) : CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        // Binds to contentView, which holds the layout returned by getImplLayoutId.
        val binding = DialogTiktokFeedbackBinding.bind(contentView)
        binding.tvKnown.setOnClickListener {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_tiktok_feedback
    }

    companion object {
        fun show(context: Context) {
            XPopup.Builder(context)
                .asCustom(TiktokFeedbackDialog(context))
                .show()
                .show()
        }
    }
}
