/*
 * Relays a ResultCallback's completion and progress to the page's JS handler. It keeps the bridge
 * so that progress values can also reach handleScreenCheckOf.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.ResultCallback

/**
 * 转发完成结果和过程数据；过程数据非空时再交给 [WebBridgeInterfaceImp] 处理。
 */
class DisplayVideoAdCallback(
    private val callback: JsCallbackHandler,
    private val bridge: WebBridgeInterfaceImp
) : ResultCallback.Base() {

    override fun complete(retValue: String?) {
        callback.complete(retValue)
    }

    override fun setProgressData(value: String?) {
        // Forwarded first, null included; only a non-null value then goes on to the screen check.
        callback.setProgressData(value)
        value?.let { WebBridgeInterfaceImp.handleScreenCheckOf(bridge, it) }
    }
}
