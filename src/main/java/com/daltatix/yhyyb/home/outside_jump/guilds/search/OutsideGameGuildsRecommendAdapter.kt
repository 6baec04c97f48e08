/*
 * Binds guild items to list rows, with expand and collapse for each row's introduction. The
 * expanded state is kept only in each item's isSelected flag. A tap on the introduction area flips
 * that flag through closeDescription or expandDescription, then calls notifyItemChanged, which
 * runs convert again so max lines and arrow rotation follow the flag. The toggle is wired up only
 * when the measured introduction is at least as wide as a dimension threshold. A tap on the whole
 * row opens a web page for the guild's id.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemListRecommendGuildBinding
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage

/**
 * Implements LoadMoreModule so load-more paging can be attached to this list.
 */
class OutsideGameGuildsRecommendAdapter : BaseQuickAdapter<OutsideGameGuildsSearchViewModel.GuildItem, BaseViewHolder>(R.layout.item_list_recommend_guild), LoadMoreModule {

    /**
     * 收起简介
     */
    private fun closeDescription(position: Int) {
        // getOrNull returns null for an out-of-range position such as -1, which a detached holder
        // reports, and then nothing changes.
        val item = data.getOrNull(position)
        if (item != null) {
            item.isSelected = false
            // Rebinding through convert is what applies the new state; setting the flag alone
            // would not redraw the row.
            notifyItemChanged(position)
        }
    }

    /**
     * 展开简介
     */
    private fun expandDescription(position: Int) {
        val item = data.getOrNull(position)
        if (item != null) {
            item.isSelected = true
            notifyItemChanged(position)
        }
    }

    /**
     * Everything here is set again from the item on each call, so a recycled view never keeps
     * another row's expanded state or listener.
     */
    override fun convert(holder: BaseViewHolder, item: OutsideGameGuildsSearchViewModel.GuildItem) {
        val binding = ItemListRecommendGuildBinding.bind(holder.itemView)
        binding.ivGuildIcon.loadImage(item.guildInfo.iconUrl)
        binding.tvGuildsName.setText(item.guildInfo.name)
        // Builds the member count as "memberNum/memberLimit" after the decoded prefix, for example
        // 12 and 50 give "12/50".
        binding.tvGuildsNum.text = StringDecoder.decode("") + item.guildInfo.memberNum + "/" + item.guildInfo.memberLimit
        binding.tvGuildsPresident.text = StringDecoder.decode("") + item.guildInfo.presidentName
        binding.tvGuildsIntroduction.text = item.guildInfo.introduction
        if (item.isSelected) {
            binding.tvGuildsIntroduction.setMaxLines(Int.MAX_VALUE)
            binding.ivArrow.setRotation(180.0f)
        } else {
            binding.tvGuildsIntroduction.setMaxLines(1)
            binding.ivArrow.setRotation(0.0f)
        }
        // The threshold is in pixels and is resolved from a dimension resource for the current
        // context.
        val dp = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_289)
        var textWidth = 0.0f
        try {
            // Measures the introduction as one unwrapped line. If this throws, the width stays 0
            // and the row is treated as fitting, so no arrow is shown.
            textWidth = binding.tvGuildsIntroduction.getPaint().measureText(item.guildInfo.introduction)
        } catch (th: Exception) {
        }
        // 简介超出一行宽度时才可展开/收起
        if (textWidth >= dp) {
            // For example, a 400px measured text against a 300px threshold shows the arrow and
            // makes the area clickable.
            binding.ivArrow.setVisibility(View.VISIBLE)
            binding.clGuildsIntroduction.setOnClickListener { v ->
                if (item.isSelected) {
                    // Reads holder.layoutPosition at click time, not at bind time, so the position
                    // stays right after rows are inserted or removed.
                    closeDescription(holder.layoutPosition)
                } else {
                    expandDescription(holder.layoutPosition)
                }
            }
        } else {
            binding.ivArrow.setVisibility(View.GONE)
            // The empty listener replaces any toggle left on a recycled view, so short
            // introductions cannot be expanded.
            binding.clGuildsIntroduction.setOnClickListener { v -> }
        }
        // Debouncing makes a quick double tap open the page only once.
        ClickUtils.applySingleDebouncing(binding.root) { v ->
            WanUtil.openWebPageWithTimeLimit(holder.itemView.context, StringDecoder.decode(""), item.guildInfo.guildId)
        }
    }

}
