/*
 * Adapter from ResultCallback to JsCallbackHandler that relays complete unchanged and silently
 * drops every setProgressData call.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.ResultCallback

/**
 * 只继续传递最终结果，忽略过程数据。
 */
class GetDailyTaskCallback(
    private val callback: JsCallbackHandler
) : ResultCallback.Base() {

    override fun complete(retValue: String?) {
        callback.complete(retValue)
    }

    override fun setProgressData(value: String?) {
    }
}
