/*
 * Handles the reply to the cash-convert request started by AdapterListener.onExchangeClick. On
 * success it either opens the convert dialog or shows a toast built around the divided amount, and
 * on failure it shows a fixed toast.
 */
package com.daltatix.yhyyb.game.bussiness.container.enhanced.redpacket

import android.content.Context
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.GameAdApi
import com.talratra.guang.adsource.mediatomsource.QuotaItem
import com.talratra.guang.adsource.mediatomsource.StringDecoder

internal class CashConvertCallback(
    private val quota: QuotaItem,
    private val context: Context,
    private val sidebar: GameEnhancedRedPacketSidebar
) : GameAdApi.Callback2<Pair<Int, Boolean>> {
    override fun onResult(isSuccess: Boolean, update: Pair<Int, Boolean>, msg: String?, errorCode: String?) {
        if (isSuccess) {
            // Integer division drops the remainder: a first value of 250 gives 2 and 99 gives 0,
            // so with 99 any redBag of zero or more passes the check below.
            val convertedAmount = update.first / 100
            if (quota.redBag >= convertedAmount) {
                // The dialog receives the raw update.first rather than the divided amount, along
                // with the Boolean; confirming it continues in ConvertDialogListener.
                GameEnhancedRedPacketConvertCashDialog.show(
                    context,
                    quota,
                    update.first,
                    update.second,
                    ConvertDialogListener(
                        context, sidebar
                    )
                )
            } else {
                ContextUtils.showToast(
                    context,
                    StringDecoder.decode("") + convertedAmount + StringDecoder.decode("")
                )
            }
        } else {
            ContextUtils.showToast(
                context,
                StringDecoder.decode("")
            )
        }
    }
}
