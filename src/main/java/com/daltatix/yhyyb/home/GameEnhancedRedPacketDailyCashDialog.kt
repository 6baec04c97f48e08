/*
 * Sign-up popup that sets only the background image from SignUpPopInfo, so the title and content
 * keep the layout's defaults. Confirm and dismissal reach Callback2 through HomePopDialog, and
 * showing one closes any earlier one from this companion.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.SignUpPopInfo
import com.talratra.guang.adsource.mediatomsource.loadImage

/**
 * 首页的报名（签到）弹窗
 */
@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketDailyCashDialog(context: Context, private val info: SignUpPopInfo, callback: Callback2) :
    HomePopDialog(context, callback) {

    interface Callback2 : DialogCallback

    override fun onCreate() {
        super.onCreate()
        binding.ivBg.loadImage(info.imageUrl)
    }

    companion object : Holder() {
        fun show(context: Context, info: SignUpPopInfo, callback: Callback2) =
            show(context, GameEnhancedRedPacketDailyCashDialog(context, info, callback))
    }
}
