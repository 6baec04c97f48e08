/*
 * Adapts a ResultCallback to a JsCallbackHandler: complete hands its value, null included,
 * straight to the handler, and progress updates are dropped.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.ResultCallback

/**
 * 把最终结果无变更地继续转发，不附加任何额外处理。
 */
class GetAchievementTaskCallback(
    private val callback: JsCallbackHandler
) : ResultCallback.Base() {

    override fun complete(retValue: String?) {
        callback.complete(retValue)
    }

    override fun setProgressData(value: String?) {
    }
}
