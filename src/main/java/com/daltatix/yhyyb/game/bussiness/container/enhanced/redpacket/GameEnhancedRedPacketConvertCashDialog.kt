/*
 * Full-screen popup that offers to turn the user's red packets into cash. onCreate rounds
 * QuotaItem.redBag down to a convertible count and writes that count and its cash value into
 * styled tips. It shows the VIP badge when vip is true, and starts loading a banner-slot
 * interstitial when the context is an Activity. Confirm calls the callback's onConfirm and then
 * dismisses, while cancel only dismisses. The companion show opens it through XPopup with back and
 * outside-touch dismissal off.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessDialogEnhancedRedpacketConvertCashBinding
import com.talratra.guang.adsource.mediatomsource.AdContainer
import com.talratra.guang.adsource.mediatomsource.AdRequest
import com.talratra.guang.adsource.mediatomsource.MoneyFormatter
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.InterstitialHolder
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.QuotaItem

/**
 * 展示: 1 当前红包数量 x 个, 成功后可提现 y 个 >> 按钮 >> 确认 >> 转化
 */
@SuppressLint("ViewConstructor")
internal class GameEnhancedRedPacketConvertCashDialog(
    context: Context,
    private val userSidebarWrapper: QuotaItem,
    private val convertCashRate: Int,
    private val vip: Boolean,
    private val callback: DialogCallback
) : FullScreenPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.wan_game_business_dialog_enhanced_redpacket_convert_cash

    override fun onCreate() {
        super.onCreate()

        val binding = WanGameBusinessDialogEnhancedRedpacketConvertCashBinding.bind(contentView)
        // 选择一个合适的兑换数量
        val maxConvertCount = convertCashRate / 100

        // Rounds redBag down to a whole multiple of rate/100. Example: rate 1000 gives a step of
        // 10, so redBag 37 becomes 30, and the tip then shows 30/1000 = 0.03 through
        // MoneyFormatter.
        val convertCount = userSidebarWrapper.redBag - (userSidebarWrapper.redBag % maxConvertCount)
        SpanUtils.with(binding.tvTips)
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append(" $convertCount" + StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append(" ${MoneyFormatter.format(convertCount / convertCashRate.toFloat())}" + StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .create()
        binding.tvTips2.text = StringDecoder.decode("") + convertCashRate + StringDecoder.decode("")
        binding.iv2.visibility = if (vip) View.VISIBLE else View.GONE

        binding.tvCancel.setOnClickListener {
            dismiss()
        }

        binding.tvConvert.setOnClickListener {
            // The confirm is reported before dismiss, so the caller acts while the popup is still
            // attached.
            callback.onConfirm()
            dismiss()
        }

        // banner广告
        val bannerParent = binding.bannerContainer

        // The holder is only created with an Activity to show on. With any other context no ad is
        // requested, and the banner container keeps its layout state.
        val activity = context as? Activity
        if (activity != null) {
            val adContainer = AdContainer()
            adContainer.setContainerView(bannerParent)
            val mMRewardInterstitialHolder =
                InterstitialHolder(context, AdRequest(StringDecoder.decode("")), adContainer)
            // The listener gets the holder so it can show the ad once it loads, and the container
            // so it can reveal or clear it.
            mMRewardInterstitialHolder.adListener = BannerAdListener(
                mMRewardInterstitialHolder, activity, bannerParent)
            mMRewardInterstitialHolder.load()
        }
    }

    internal companion object {
        /**
         * 直接显示
         */
        fun show(
            context: Context,
            userSidebarWrapper: QuotaItem,
            convertCashRate: Int,
            vip: Boolean,
            callback: DialogCallback
        ) {
            val dialog = GameEnhancedRedPacketConvertCashDialog(
                context,
                userSidebarWrapper,
                convertCashRate,
                vip,
                callback
            )
            XPopup
                .Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(Color.TRANSPARENT)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(dialog)
                .show()
        }
    }
}
