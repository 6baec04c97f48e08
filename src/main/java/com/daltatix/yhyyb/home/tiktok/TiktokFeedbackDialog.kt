package com.daltatix.yhyyb.home.tiktok

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogTiktokFeedbackBinding
import com.talratra.guang.adsource.mediatomsource.PopupHelper

class TiktokFeedbackDialog(context: Context) : CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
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
            PopupHelper.PopupBuilder(context)
                .withPopup(TiktokFeedbackDialog(context))
                .show()
                .show()
        }
    }
}
