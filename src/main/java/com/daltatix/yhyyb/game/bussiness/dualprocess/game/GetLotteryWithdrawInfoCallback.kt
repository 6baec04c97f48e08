/*
 * Hands the completion value unchanged to the JsCallbackHandler; setProgressData is left empty, so
 * intermediate values never reach the JS side.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.ResultCallback

/**
 * 只把结果继续传递给下游，忽略过程数据。
 */
class GetLotteryWithdrawInfoCallback(
    private val callback: JsCallbackHandler
) : ResultCallback.Base() {

    override fun complete(retValue: String?) {
        callback.complete(retValue)
    }

    override fun setProgressData(value: String?) {
    }
}
