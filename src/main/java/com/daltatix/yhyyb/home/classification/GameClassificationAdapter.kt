/*
 * Binds the category names in the side list and keeps a single selected entry. The selected flag
 * lives on each GameClassificationItem and is shown as a decoded background colour with bold text.
 * The click handler moves that flag before telling the callback which position was picked.
 */
package com.daltatix.yhyyb.home.classification

import android.graphics.Color
import android.graphics.Typeface

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2ClassificationBean
import com.daltatix.yhyyb.databinding.ItemGameClassificationBinding
import com.talratra.guang.adsource.mediatomsource.GameClassificationItem
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class GameClassificationAdapter(private val callback: ItemClickCallback) :
        BaseQuickAdapter<GameClassificationItem, BaseViewHolder>(R.layout.item_game_classification) {

  override fun convert(holder: BaseViewHolder, item: GameClassificationItem) {
    val binding = ItemGameClassificationBinding.bind(holder.itemView)
    binding.tvName.text = item.bean.name
    val layoutPosition = holder.layoutPosition
    if (item.selected) {
      binding.root.setBackgroundColor(Color.parseColor(StringDecoder.decode("")))
      binding.tvName.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    } else {
      binding.root.setBackgroundColor(Color.WHITE)
      binding.tvName.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }
    binding.root.setOnClickListener {
      // Clearing the earlier selection before marking this item keeps at most one item selected.
      // notifyDataSetChanged then rebinds every row, so the old row goes back to white with normal
      // weight.
      data.find { it.selected }?.let { last -> last.selected = false }
      item.selected = true
      notifyDataSetChanged()
      callback.onItemClick(layoutPosition, item.bean)
    }
  }

  interface ItemClickCallback {
    fun onItemClick(position: Int, bean: GameV2ClassificationBean)
  }
}
