/*
 * Adapts ResultCallback.Base to a JsCallbackHandler; retValue passes through unchanged, including
 * null.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.ResultCallback

/**
 * 与 [BindWechatCallback] 行为一致：只转发完成结果，不关心过程数据。
 */
class CanFreeInsertAdCallback(
    private val callback: JsCallbackHandler
) : ResultCallback.Base() {

    override fun complete(retValue: String?) {
        callback.complete(retValue)
    }

    /**
     * Left empty, so the page's handler sees no intermediate values from this call.
     */
    override fun setProgressData(value: String?) {
    }
}
