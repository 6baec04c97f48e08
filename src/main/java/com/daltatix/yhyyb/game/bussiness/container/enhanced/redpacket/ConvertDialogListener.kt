/*
 * Listens to the cash-convert dialog. Only a confirm acts, by requesting the exchange and routing
 * the reply to ExchangeResultCallback; cancel keeps the default behaviour and dismiss does
 * nothing.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.content.Context
import com.talratra.guang.adsource.mediatomsource.DialogCallback
import com.talratra.guang.adsource.mediatomsource.GameAdApi

internal class ConvertDialogListener(
    private val context: Context,
    private val sidebar: GameEnhancedRedPacketSidebar
) : DialogCallback {

    override fun onConfirm() {
        GameAdApi.fetchPair(ExchangeResultCallback(context, sidebar))
    }

    override fun onCancel() {
        super.onCancel()
    }

    override fun onDismiss() {

    }
}
