/*
 * Shows a centered popup built from dialog_loading; on creation it binds the inflated content view
 * and replaces the progress text only when a non-empty string was passed.
 */
package com.biz.base

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.biz.base.databinding.DialogLoadingBinding
import com.lxj.xpopup.core.CenterPopupView
import com.talratra.guang.adsource.mediatomsource.StringDecoder

@SuppressLint("ViewConstructor")
class LoadingDialog(context: Context, private val textStr: String = StringDecoder.decode("")) :
    CenterPopupView(context) {
    private var binding: DialogLoadingBinding? = null
    override fun getImplLayoutId() = R.layout.dialog_loading

    override fun onCreate() {
        super.onCreate()
        binding = DialogLoadingBinding.bind(contentView)
        // An empty textStr leaves tvProgress with whatever text the layout itself defines.
        if (!TextUtils.isEmpty(textStr)) {
            binding?.tvProgress?.text = textStr
        }
    }
}
