/*
 * Home popup whose only content is the detail string on the shared layout; confirm and dismissal
 * reach Callback2 through HomePopDialog, and a new show closes the previous one.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import com.talratra.guang.adsource.mediatomsource.DialogCallback

/**
 * 加速领弹窗：说明文字
 */
@SuppressLint("ViewConstructor")
class SpeedPassDialog(context: Context, private val detail: String, callback: Callback2) : HomePopDialog(context, callback) {

    interface Callback2 : DialogCallback

    override fun onCreate() {
        super.onCreate()
        binding.tvContent.text = detail
    }

    companion object : Holder() {
        fun show(context: Context, detail: String, callback: Callback2) = show(context, SpeedPassDialog(context, detail, callback))
    }
}
