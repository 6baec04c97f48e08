/*
 * Turns clicks in the red-packet sidebar list into actions: most handlers call one
 * RedPacketCallback method on the sidebar and then dismiss the drawer, while the exchange,
 * redeem-code and props handlers open further flows. It keeps no state of its own and reads
 * everything it needs at click time from the sidebar passed in: the callback, the adapter data,
 * the game id and name, and the redeem link. The exchange path starts a chain in which
 * CashConvertCallback may show a convert dialog, and its ConvertDialogListener then calls
 * ExchangeResultCallback to update the adapter.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.content.Context
import com.daltatix.yhyyb.game.bussiness.container.props.GameAdCardPropsUseDialog
import com.talratra.guang.adsource.mediatomsource.CacheEntry
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.MoneyFormatter
import com.talratra.guang.adsource.mediatomsource.ProductInfo2
import com.talratra.guang.adsource.mediatomsource.QuotaItem
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import org.json.JSONObject

internal class AdapterListener(private val context: Context, private val sidebar: GameEnhancedRedPacketSidebar) :
    GameEnhancedRedPacketSidebarAdapter.RedPacketSidebarCallback {

    /**
     * Each of these four handlers calls exactly one RedPacketCallback method, while the drawer is
     * still attached, and then dismisses it. This one maps to onTaskClick.
     */
    override fun onSignInClick() {
        sidebar.callback.onTaskClick()
        sidebar.dismiss()
    }

    override fun onDailyCashClick() {
        sidebar.callback.onWithdrawClick()
        sidebar.dismiss()
    }

    override fun onWithdrawClick() {
        sidebar.callback.onInviteClick()
        sidebar.dismiss()
    }

    override fun onDailyCashItemClick() {
        sidebar.callback.onGameClick()
        sidebar.dismiss()
    }

    override fun onBannerClick() {

    }

    /**
     * Hands the product to the host and closes the drawer, then reports a click event whose
     * payload holds the product name and the sidebar's game id and name as they are at this
     * moment.
     */
    override fun onGameItemClick(product: ProductInfo2) { // 点击商品
        sidebar.callback.onProductClick(product)
        sidebar.dismiss()
        EventReporter.report(
            StringDecoder.decode(""),
            JSONObject().apply {
                put(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), product.productName)
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(
                    StringDecoder.decode(""),
                    sidebar.gameAppId
                )
                put(
                    StringDecoder.decode(""),
                    sidebar.gameAppName
                )
            }
        )
    }

    override fun onExchangeClick() {
        // Takes the first QuotaItem in the adapter list. If there is none, for example before any
        // refresh has set data, the click does nothing.
        val quotaItem =
            sidebar.adapter.data.firstOrNull { entry ->
                entry is QuotaItem
            } as? QuotaItem

        if (quotaItem != null) {
            // This only starts the request, and its result arrives later in CashConvertCallback,
            // so the event below is reported whether or not the conversion goes ahead.
            GameAdApi.fetchIntBoolPair(CashConvertCallback(quotaItem, context, sidebar))

            // 余额向下取整到 100 的倍数
            val cashedInMoney = quotaItem.redBag - (quotaItem.redBag % 100)
            EventReporter.report(
                StringDecoder.decode(""),
                JSONObject().apply {
                    put(
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                    )
                    put(StringDecoder.decode(""), StringDecoder.decode(""))
                    // Example: redBag 12345 gives 12345 - 45 = 12300, and 12300 / 10000.0f = 1.23
                    // goes to MoneyFormatter; the unscaled 12300 goes in the next field.
                    put(
                        StringDecoder.decode(""),
                        MoneyFormatter.format(cashedInMoney / 10000.0f)
                    )
                    put(StringDecoder.decode(""), cashedInMoney)
                    put(
                        StringDecoder.decode(""),
                        sidebar.gameAppId
                    )
                    put(
                        StringDecoder.decode(""),
                        sidebar.gameAppName
                    )
                }
            )
        }
    }

    override fun onRedeemClick() { // 点击兑换码
        // Reads redeemQqDeeplink at click time, so a value set after the drawer was shown is still
        // used. RedeemCodeListener is given the sidebar itself.
        GameEnhancedRedPacketRedeemCodeDialog.show(
            context,
            sidebar.redeemQqDeeplink,
            RedeemCodeListener(sidebar)
        )
    }

    override fun onPropsItemClick(entry: CacheEntry) { // 点击道具商品
        // Entries without ad data are ignored. Only entries with ad data open the props-use
        // dialog, which gets the game id and name and a PropsUseCallback bound to the sidebar.
        if (entry.hasAdData()) {
            GameAdCardPropsUseDialog.show(
                context,
                sidebar.gameAppId,
                sidebar.gameAppName,
                entry,
                PropsUseCallback(sidebar)
            )
        }
    }
}
