/*
 * Shows a short reward popup for a coin count and/or a decimal amount on the current top activity.
 * showTips keeps only positive values and orders coin before amount. It calls onDismissWindow at
 * once when nothing can be shown. When the app is in the background, it hands the items to a
 * RewardTipsQueue looked up by result instead of showing them. showWithCache shows a given list
 * with a no-op callback. The popup reuses the process-5 layout, fills its two slots by view lookup
 * and closes after 2 s.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ThreadUtils
import com.lxj.xpopup.core.CenterPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket.EnhancedRedPacketRewardItem2
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.ServiceLocator
import com.talratra.guang.adsource.mediatomsource.StringDecoder

@SuppressLint("ViewConstructor")
class GameEnhancedRedPacketRewardTips(
    context: Context,
    private val itemTypes: List<RewardItem>,
    private val onDismissWindow: () -> Unit
) : CenterPopupView(context) {


    companion object {
        fun showTips(
            result: String,
            amount: Double? = null,
            coin: Int? = null,
            onDismissWindow: () -> Unit
        ) {
            val topActivity = ActivityUtils.getTopActivity()
            if (topActivity == null) {
                onDismissWindow.invoke()
                return
            }
            // Insertion order decides the slots. For example, coin=30 and amount=1.5 gives
            // [Int(30), Double(1.5)], so the coin lands in receiveItem1. With coin=0 and
            // amount=1.5, only the Double entry remains and it takes the first slot.
            val items = mutableListOf<RewardItem>()
            if (coin != null && coin > 0) {
                items.add(RewardItem.IntRewardItem(coin))
            }
            if (amount != null && amount > 0) {
                items.add(RewardItem.DoubleRewardItem(amount))
            }

            // Null and non-positive inputs both end here, and the callback runs so the caller's
            // flow carries on without a popup.
            if (items.isEmpty()) {
                onDismissWindow.invoke()
                return
            }

            // In the background the rewards are queued to be shown later
            if (!AppUtils.isAppForeground()) {
                // The callback fires before enqueueing. If no service is registered for result,
                // the safe call skips the enqueue and the items are not kept.
                onDismissWindow.invoke()
                val service = ServiceLocator.getService<RewardTipsQueue>(result)
                service?.enqueue(items)
                return
            }
            // The popup is attached to the top activity found above, not to any context supplied
            // by the caller.
            XPopup.Builder(topActivity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .hasShadowBg(false)
                .asCustom(
                    GameEnhancedRedPacketRewardTips(
                        topActivity,
                        items,
                        onDismissWindow,
                    )
                )
                .show()
        }

        /**
         * Returns silently when there is no top activity or the list is empty. Nothing is notified
         * on dismiss.
         */
        fun showWithCache(items: List<RewardItem>) {
            val topActivity = ActivityUtils.getTopActivity() ?: return
            if (items.isEmpty()) {
                return
            }
            XPopup.Builder(topActivity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .hasShadowBg(false)
                .asCustom(
                    GameEnhancedRedPacketRewardTips(
                        topActivity,
                        items,
                        onDismissWindow = { },
                    )
                )
                .show()
        }

    }

    sealed class RewardItem() {
        data class IntRewardItem(
            val amount: Int,
        ) : RewardItem()

        data class DoubleRewardItem(
            val amount: Double,
        ) : RewardItem()
    }

    /**
     * Both kinds set the picture and subtitle from decoded constants and show the amount's
     * toString as the title.
     */
    private fun setItem(
        item: EnhancedRedPacketRewardItem2,
        itemType: RewardItem
    ) {
        when (itemType) {
            is RewardItem.IntRewardItem -> {
                item.setPicture(StringDecoder.decode(""))
                item.setSubTitle(StringDecoder.decode(""))
                item.setTitle(itemType.amount.toString())
            }

            is RewardItem.DoubleRewardItem -> {
                item.setPicture(StringDecoder.decode(""))
                item.setSubTitle(StringDecoder.decode(""))
                item.setTitle(itemType.amount.toString())
            }

            else -> {
                item.setVisibility(View.GONE)
            }
        }
    }

    /**
     * onDismissWindow runs after the library's own dismiss handling completes.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        onDismissWindow()
    }

    override fun doAfterShow() {
        super.doAfterShow()

    }

    /**
     * This is the same layout as GameEnhancedRedPacketProcess5Dialog, which is why the ids
     * receiveItem1 and receiveItem2 resolve in onCreate.
     */
    override fun getImplLayoutId(): Int =
        com.daltatix.yhyyb.game.bussiness.R.layout.wan_game_business_dialog_enhanced_redpacket_process_5

    override fun onCreate() {
        super.onCreate()
        // Views are looked up by id rather than through a binding. A slot whose view is not found
        // is skipped, and a slot with no matching item is hidden.
        for (i in 0..1) {
            val itemView2: EnhancedRedPacketRewardItem2? = if (i == 0) {
                contentView.findViewById<EnhancedRedPacketRewardItem2>(R.id.receiveItem1)
            } else {
                contentView.findViewById<EnhancedRedPacketRewardItem2>(R.id.receiveItem2)
            }
            if (itemView2 == null) {
                continue
            }
            val itemType = itemTypes.getOrNull(i)
            if (itemType != null) {
                setItem(
                    itemView2,
                    itemType
                )
            } else {
                itemView2.setVisibility(View.GONE)
            }
        }


        // Closes automatically after 2000 ms on the UI thread, which is 500 ms longer than the
        // process-5 dialog.
        ThreadUtils.runOnUiThreadDelayed({
            dismiss()
        }, 2_000)
    }
}
