/*
 * Passes the completion value, including null, directly to the wrapped JsCallbackHandler; progress
 * updates are ignored by the empty override.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.ResultCallback

/**
 * 仅继续传递最终完成态。
 */
class GetCpBallIndexCallback(
    private val callback: JsCallbackHandler
) : ResultCallback.Base() {

    override fun complete(retValue: String?) {
        callback.complete(retValue)
    }

    override fun setProgressData(value: String?) {
    }
}
