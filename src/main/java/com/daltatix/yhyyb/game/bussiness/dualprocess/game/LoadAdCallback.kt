/*
 * Relays ad-loading progress to the JS handler and ignores the final result entirely.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.ResultCallback

/**
 * 只转发过程数据，非空时再交给 [WebBridgeInterfaceImp] 处理；不转发最终结果。
 */
class LoadAdCallback(
    private val callback: JsCallbackHandler,
    private val bridge: WebBridgeInterfaceImp
) : ResultCallback.Base() {

    override fun setProgressData(value: String?) {
        callback.setProgressData(value)
        // Progress reaches the handler first, even when it is null; only a non-null value is then
        // passed to the bridge's screen check.
        value?.let { WebBridgeInterfaceImp.handleScreenCheckOf(bridge, it) }
    }

    override fun complete(retValue: String?) {
    }
}
