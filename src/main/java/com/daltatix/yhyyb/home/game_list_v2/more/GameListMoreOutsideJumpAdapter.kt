/*
 * Single-layout adapter that binds GameV2Bean rows for a list of games outside the app. The row
 * shows the unclaimed-reward tip or the reward card and income, depending on isActivate. Each bind
 * also checks whether the game's package is installed and picks the action button text from that
 * and the activation state.
 */
package com.daltatix.yhyyb.home.game_list_v2.more

import android.view.View
import com.biz.base.widget.CornerImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameListV2MoreStyleOutsideJumpBinding
import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.talratra.guang.adsource.mediatomsource.AppInfoUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage

/**
 * 游戏更多页跳转外部的适配器
 */
class GameListMoreOutsideJumpAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(
    R.layout.item_game_list_v2_more_style_outside_jump
), LoadMoreModule {


    override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
        val mBinding = ItemGameListV2MoreStyleOutsideJumpBinding.bind(holder.itemView)
        mBinding.apply {
            val ivGameIcon:CornerImageView = mBinding.ivGameIcon
            // The placeholder stays in view until the icon from displayIconUrl has loaded.
            ivGameIcon.loadImage(item.displayIconUrl, placeholder = R.drawable.bg_f4f4f4_c14
            )
            tvGameName.text = item.productName
            tvGameCategory.text = item.appClassifyStrPlaceHolder()
            tvGameSubTitle.text = item.simpleDesc
            tvGamePlayNum.text = item.formatInPlayNumber() + StringDecoder.decode("")
            tvGameRedPacket.text = item.displayIncome + StringDecoder.decode("")
            // Both branches set the text and visibility of every view involved, so a recycled row
            // never keeps the state of the game it showed before.
            if (item.isActivate) {
                tvRewardTips.text = "${item.unclaimedMoney}${StringDecoder.decode("")}"
                tvRewardTips.visibility = View.VISIBLE
                ivRewardCard.visibility = View.GONE
                tvGameRedPacket.visibility = View.GONE
            } else {
                tvRewardTips.text = ""
                tvRewardTips.visibility = View.GONE
                ivRewardCard.visibility = View.VISIBLE
                tvGameRedPacket.visibility = View.VISIBLE
            }
            // The install check runs on every bind, so the button reflects the current state
            // whenever a row is rebound.
            val isInstall =
                AppInfoUtils.isAppInstalled(
                    ActivityTracker.appContext, item.packageName
                )
            // The first text is used only when the game is neither activated nor installed;
            // activated or installed games get the second.
            tvGo.text = StringDecoder.decode(if (!item.isActivate && !isInstall) {
                ""
            } else {
                ""
            })
        }
    }
}
