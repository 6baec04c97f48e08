/*
 * Binds each GameV2Bean into the outside-jump game row, and LoadMoreModule adds load-more paging
 * to the list. The reward area shows one of two states depending on isActivate: the
 * unclaimed-money tip, or the reward card with the income text. The action button's text depends
 * on activation and on whether the game's package is installed on the device.
 */
package com.daltatix.yhyyb.home.classification

import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean
import com.daltatix.yhyyb.databinding.ItemGameClassificationItemStyleOutsideJumpBinding
import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.talratra.guang.adsource.mediatomsource.AppInfoUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage

class GameClassificationOutsideJumpAdapter(
) : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(
    R.layout.item_game_classification_item_style_outside_jump
), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: GameV2Bean) {
        // A binding is rebound from the holder's view on every convert call.
        val itemBind = ItemGameClassificationItemStyleOutsideJumpBinding.bind(holder.itemView)
        itemBind.apply {
            ivGameIcon.loadImage(
                item.displayIconUrl,
                placeholder = R.drawable.bg_f4f4f4_c14
            )
            tvGameName.text = item.productName
            tvGameCategory.text = item.appClassifyStrPlaceHolder()
            tvGameSubTitle.text = item.simpleDesc
            tvGamePlayNum.text = "${item.formatInPlayNumber()}${StringDecoder.decode("")}"
            tvGameRedPacket.text = "${item.displayIncome}${StringDecoder.decode("")}"

            // Activated games show only the unclaimed amount, while others show the card and the
            // income figure. Both branches set every view involved, so recycled rows keep no stale
            // state.
            if (item.isActivate) {
                tvRewardTips.text = "${item.unclaimedMoney}${StringDecoder.decode("")}"
                tvRewardTips.isVisible = true
                ivRewardCard.isVisible = false
                tvGameRedPacket.isVisible = false
            } else {
                tvRewardTips.text = ""
                tvRewardTips.isVisible = false
                ivRewardCard.isVisible = true
                tvGameRedPacket.isVisible = true
            }

            // Checked again on each bind through the application context, so the label follows
            // installs and uninstalls.
            val isInstall = AppInfoUtils.isAppInstalled(ActivityTracker.appContext, item.packageName)
            // One text is used only for games that are neither activated nor installed, and the
            // other covers every other case.
            tvGo.text = StringDecoder.decode(if (!item.isActivate && !isInstall) "" else "")
        }
    }
}
