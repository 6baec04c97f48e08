/*
 * Wraps a JsCallbackHandler as a ResultCallback.Base and passes retValue straight to it, null
 * included.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.ResultCallback

/**
 * 仅转发完成回调的轻量包装，`setProgressData` 为空实现。
 */
class CanFreeVideoAdCallback(
    private val callback: JsCallbackHandler
) : ResultCallback.Base() {

    override fun complete(retValue: String?) {
        callback.complete(retValue)
    }

    /**
     * Progress values end here; the handler never receives them.
     */
    override fun setProgressData(value: String?) {
    }
}
