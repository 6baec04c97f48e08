package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

/** A code redeemed from the sidebar: its balance row is fetched again. */
internal class RedeemCodeListener(private val sidebar: GameEnhancedRedPacketSidebar) :
    GameEnhancedRedPacketRedeemCodeDialog.RedeemCallback {
    override fun onRedeemSuccess() = sidebar.refreshOnRedeemSuccess()
}
