/*
 * Applies the exchange reply to the sidebar's list. On success both values go unchanged to
 * adapter.convertCash; on failure the error code is shown as a toast.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.content.Context
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.GameAdApi

internal class ExchangeResultCallback(
    private val context: Context,
    private val sidebar: GameEnhancedRedPacketSidebar
) :
    GameAdApi.Callback2<Pair<Double, Int>> {
    override fun onResult(
        isSuccess: Boolean,
        update: Pair<Double, Int>,
        msg: String?,
        errorCode: String?
    ) {
        if (isSuccess) {
            val index = update.first
            val balance = update.second
            sidebar.adapter.convertCash(index, balance)
        } else {
            // A null error code still shows a toast, with empty text.
            ContextUtils.showToast(context, errorCode ?: "")
        }
    }
}
