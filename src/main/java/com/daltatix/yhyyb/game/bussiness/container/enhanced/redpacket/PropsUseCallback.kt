package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import com.daltatix.yhyyb.game.bussiness.container.props.GameAdCardPropsUseDialog
import com.talratra.guang.adsource.mediatomsource.ServiceLocator2

/** An ad-free card used from the sidebar: the answered ad-free time goes to the container's red-bag state. */
internal class PropsUseCallback(private val sidebar: GameEnhancedRedPacketSidebar) : GameAdCardPropsUseDialog.AdCardUseCallback {
    override fun onCardUsed(id: Long) {
        ServiceLocator2.resolveScopeService(sidebar.context.toString())?.setTimeLeft(id)
        sidebar.dismiss()
    }

    override fun onConfirm() {}
    override fun onDismiss() {}
}
