/*
 * Binds each GuildInfo search result to a row from item_outside_game_guilds_search_result_list
 * through view binding. The avatar loads from headPortrait with a placeholder drawable. The leader
 * and ID rows prefix ownerUserNickname and guildNo with a label from StringDecoder.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideGameGuildsSearchResultListBinding
import com.talratra.guang.adsource.mediatomsource.GuildInfo
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage

class OutsideJumpGameGuildsSearchListAdapter :
    BaseQuickAdapter<GuildInfo, BaseViewHolder>(R.layout.item_outside_game_guilds_search_result_list) {

    override fun convert(holder: BaseViewHolder, item: GuildInfo) {
        with(item) {
            // bind only looks up views in the row BaseQuickAdapter already inflated. It runs on
            // every convert, including recycled rows.
            val binding = ItemOutsideGameGuildsSearchResultListBinding.bind(holder.itemView)
            // 头像
            binding.ivGuildsIcon.loadImage(headPortrait, R.drawable.bg_f4f4f4_c8)
            binding.tvGuildsName.text = name

            // 副标题
            binding.tvGameSubTitle.text = description
            // 会长
            binding.tvGuildsLeader.text = StringDecoder.decode("") + ownerUserNickname

            // 公会id
            binding.tvGuildsId.text = StringDecoder.decode("") + guildNo

        }
    }
}
