/*
 * Bridges a ResultCallback to the JS side: the result given to complete goes to the handler as is,
 * and progress values are discarded.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.ResultCallback

/**
 * 仅透传最终结果、不关心过程态的桥接包装。
 */
class GetCpBallActionCallback(
    private val callback: JsCallbackHandler
) : ResultCallback.Base() {

    override fun complete(retValue: String?) {
        callback.complete(retValue)
    }

    override fun setProgressData(value: String?) {
    }
}
