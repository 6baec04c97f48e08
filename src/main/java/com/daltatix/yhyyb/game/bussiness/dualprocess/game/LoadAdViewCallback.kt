/*
 * Bridges a ResultCallback to the JS handler, passing both the final result and each progress
 * update through unchanged, nulls included.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.ResultCallback

/**
 * 同时转发完成结果和过程数据。
 */
class LoadAdViewCallback(
    private val callback: JsCallbackHandler
) : ResultCallback.Base() {

    override fun complete(retValue: String?) {
        callback.complete(retValue)
    }

    override fun setProgressData(value: String?) {
        callback.setProgressData(value)
    }
}
