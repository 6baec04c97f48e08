/*
 * Wraps a JsCallbackHandler as a ResultCallback.Base, giving it retValue unchanged, null included.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.ResultCallback

/**
 * 仅透传完成态。
 */
class CheckAntiAddictionPageCallback(
    private val callback: JsCallbackHandler
) : ResultCallback.Base() {

    override fun complete(retValue: String?) {
        callback.complete(retValue)
    }

    /**
     * Progress values stop here and never reach the handler.
     */
    override fun setProgressData(value: String?) {
    }
}
