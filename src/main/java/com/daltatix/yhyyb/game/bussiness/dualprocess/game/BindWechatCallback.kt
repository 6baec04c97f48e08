/*
 * Adapts a JsCallbackHandler to ResultCallback.Base, handing it retValue unchanged, null included.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.ResultCallback

/**
 * 只向 [JsCallbackHandler] 转发完成结果，忽略过程数据。
 */
class BindWechatCallback(
    private val callback: JsCallbackHandler
) : ResultCallback.Base() {

    override fun complete(retValue: String?) {
        callback.complete(retValue)
    }

    /**
     * Left empty, so progress values never reach the wrapped handler.
     */
    override fun setProgressData(value: String?) {
    }
}
