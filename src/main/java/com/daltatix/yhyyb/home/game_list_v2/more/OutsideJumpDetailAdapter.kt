/*
 * Binds each task plan to a list row, showing a one-based position number, reward, status and
 * title, styled by whether the task is completed.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemOutsideJumpDetailBinding
import com.talratra.guang.adsource.mediatomsource.StringDecoder

/**
 * BaseQuickAdapter inflates item_outside_jump_detail for each row and calls convert to fill it.
 */
class OutsideJumpDetailAdapter :
    BaseQuickAdapter<GameV2Bean.TaskPlan, BaseViewHolder>(R.layout.item_outside_jump_detail) {

    override fun convert(holder: BaseViewHolder, item: GameV2Bean.TaskPlan) {
        // Both branches set every toggled view, so a recycled row never keeps another task's
        // state.
        val binding = ItemOutsideJumpDetailBinding.bind(holder.itemView)
        binding.apply {

            if (item.isCompleted) {
                tvNum.visibility = View.GONE
                tvNum.text = (holder.layoutPosition + 1).toString()
                ivFinish.visibility = View.VISIBLE
                // Completed rows put the decoded text before the task value; pending rows put it
                // after.
                tvReward.text = "${StringDecoder.decode("")}${item.taskValue}"
                tvReward.setTextColor(Color.parseColor(StringDecoder.decode("")))
                tvStatus.text = StringDecoder.decode("")
                tvStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
                ivRewardCard.visibility = View.GONE
            } else {
                //未完成
                tvNum.visibility = View.VISIBLE
                // Layout position zero shows as 1.
                tvNum.text = (holder.layoutPosition + 1).toString()
                ivFinish.visibility = View.GONE
                tvReward.text = "${item.taskValue}${StringDecoder.decode("")}"
                tvReward.setTextColor(Color.parseColor(StringDecoder.decode("")))
                tvStatus.text = StringDecoder.decode("")
                tvStatus.setTextColor(Color.parseColor(StringDecoder.decode("")))
                ivRewardCard.visibility = View.VISIBLE
            }



            // Set after the branch because the title does not depend on completion.
            tvTitle.text = item.taskKey
        }
    }
}
