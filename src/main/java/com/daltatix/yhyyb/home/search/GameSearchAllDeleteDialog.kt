/*
 * Shows a centered XPopup dialog with cancel, close and confirm controls; cancel and close only
 * dismiss it, while confirm runs the caller's ConfirmCallback and then dismisses.
 */
package com.daltatix.yhyyb.home.search

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.ClickUtils
import com.lxj.xpopup.core.CenterPopupView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogSearchAllDeleteBinding
import com.lxj.xpopup.XPopup

@SuppressLint("ViewConstructor")
class GameSearchAllDeleteDialog(
    context: Context, private val callback: ConfirmCallback
) : CenterPopupView(context) {

    /**
     * A fun interface, so callers can pass a Kotlin lambda to show.
     */
    fun interface ConfirmCallback {
        fun onConfirm()
    }

    companion object {
        fun show(context: Context, callback: ConfirmCallback) {
            val dialog = GameSearchAllDeleteDialog(context, callback)
            XPopup.Builder(context).asCustom(dialog).show()
        }
    }

    private var binding: DialogSearchAllDeleteBinding? = null

    override fun onCreate() {
        super.onCreate()
        // Binds to the content already inflated from getImplLayoutId rather than inflating it
        // again.
        binding = DialogSearchAllDeleteBinding.bind(contentView)
        binding?.tvCancel?.setOnClickListener {
            dismiss()
        }
        binding?.tvClose?.setOnClickListener {
            dismiss()
        }
        binding?.tvConfirm?.let { tvConfirm ->
            ClickUtils.applySingleDebouncing(tvConfirm) {
                callback.onConfirm()
                dismiss()
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_search_all_delete
    }
}
