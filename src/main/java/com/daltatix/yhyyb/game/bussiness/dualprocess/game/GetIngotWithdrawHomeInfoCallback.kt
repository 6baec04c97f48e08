/*
 * Connects a ResultCallback to a JsCallbackHandler: complete forwards its value untouched, nulls
 * included, while progress reports are dropped.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.ResultCallback

/**
 * 最终结果保持原样透传。
 */
class GetIngotWithdrawHomeInfoCallback(
    private val callback: JsCallbackHandler
) : ResultCallback.Base() {

    override fun complete(retValue: String?) {
        callback.complete(retValue)
    }

    override fun setProgressData(value: String?) {
    }
}
