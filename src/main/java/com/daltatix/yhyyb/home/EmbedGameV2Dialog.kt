/*
 * Fills the shared HomePopDialog layout with the last game's cover, name and description; confirm
 * and dismiss reach the callback through the base class.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import com.daltatix.yhyyb.bean.LastGameDetail
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.loadImage

/**
 * 嵌入游戏的二跳弹窗：上次的游戏，确认后由回调进入
 */
@SuppressLint("ViewConstructor")
class EmbedGameV2Dialog(context: Context, private val detail: LastGameDetail, callback: Callback) : HomePopDialog(context, callback) {

    interface Callback : DialogCallback

    override fun onCreate() {
        super.onCreate()
        binding.ivBg.loadImage(detail.coverUrl)
        binding.tvTitle.text = detail.productName
        binding.tvContent.text = detail.simpleDesc
    }

    companion object : Holder() {
        /**
         * The flag inverts back-press handling: true keeps the dialog open on back, false lets
         * back close it. Showing a new one closes any earlier one held by this companion.
         */
        fun show(context: Context, lastGameDetail: LastGameDetail, flag: Boolean, callback: Callback) =
            show(context, EmbedGameV2Dialog(context, lastGameDetail, callback), !flag)
    }
}
