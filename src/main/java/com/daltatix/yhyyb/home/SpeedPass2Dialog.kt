/*
 * Home popup that shows the SpeedPassInfo detail text above a vertical list of its string items,
 * reusing HomePopDialog's layout and its confirm and dismiss handling.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.SpeedPassInfo

/**
 * 加速领弹窗：说明文字与条目列表
 */
@SuppressLint("ViewConstructor")
class SpeedPass2Dialog(context: Context, private val info: SpeedPassInfo, callback: Callback2) : HomePopDialog(context, callback) {

    interface Callback2 : DialogCallback

    override fun onCreate() {
        super.onCreate()
        binding.tvContent.text = info.detail
        binding.rvList.layoutManager = LinearLayoutManager(context)
        // The items are copied into a new mutable list for the adapter, so later changes to
        // info.items do not appear.
        binding.rvList.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1, info.items.toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: String) {
                // Each row uses the platform's single-line list item and sets its text1 view.
                holder.setText(android.R.id.text1, item)
            }
        }
    }

    companion object : Holder() {
        /**
         * Showing replaces any SpeedPass2Dialog still open from this companion.
         */
        fun show(context: Context, info: SpeedPassInfo, callback: Callback2) = show(context, SpeedPass2Dialog(context, info, callback))
    }
}
