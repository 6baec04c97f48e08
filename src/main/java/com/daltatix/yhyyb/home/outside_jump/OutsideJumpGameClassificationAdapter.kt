/*
 * Shows game categories with one highlighted entry. setSelected moves the selected flag in the
 * data, and convert renders selected rows with a white background and a bold title.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.graphics.Color
import android.graphics.Typeface
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideGameClassificationBinding
import com.talratra.guang.adsource.mediatomsource.GameClassification

class OutsideJumpGameClassificationAdapter :
    BaseQuickAdapter<GameClassification, BaseViewHolder>(R.layout.item_outside_game_classification) {

    /**
     * 设置选中
     */
    fun setSelected(position: Int): Boolean {
        // Out-of-range positions change nothing and return false.
        if (position < 0 || position >= data.size) {
            return false
        }
        // Only the first selected item is cleared, so the data must hold at most one selection.
        data.firstOrNull { it.selected }?.selected = false
        data[position].selected = true


        // A full refresh redraws both the old and the new selected rows.
        notifyDataSetChanged()
        return true
    }

    override fun convert(holder: BaseViewHolder, item: GameClassification) {
        val binding = ItemOutsideGameClassificationBinding.bind(holder.itemView)
        binding.tvTitle.text = item.category.name
        if (item.selected) {
            binding.root.setBackgroundColor(Color.WHITE)
            binding.tvTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            binding.root.setBackgroundColor(Color.TRANSPARENT)
            binding.tvTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }
}
