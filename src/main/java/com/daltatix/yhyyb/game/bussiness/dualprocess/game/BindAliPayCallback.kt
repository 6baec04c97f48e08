/*
 * Wraps a JsCallbackHandler as a ResultCallback.Base, passing retValue to it as is, null included.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.ResultCallback

/**
 * 只把完成结果继续往下游转发，不处理过程数据。
 */
class BindAliPayCallback(
    private val callback: JsCallbackHandler
) : ResultCallback.Base() {

    override fun complete(retValue: String?) {
        callback.complete(retValue)
    }

    /**
     * Left empty, so the handler's setProgressData is never reached from here.
     */
    override fun setProgressData(value: String?) {
    }
}
