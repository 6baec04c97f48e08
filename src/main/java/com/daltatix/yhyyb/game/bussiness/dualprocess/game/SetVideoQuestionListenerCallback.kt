/*
 * Passes each progress value, null included, on to the JS handler; complete does nothing, so the
 * handler only ever hears progress updates.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.talratra.guang.adsource.mediatomsource.JsCallbackHandler
import com.talratra.guang.adsource.mediatomsource.ResultCallback

/**
 * 只转发过程回调，不转发最终完成结果。
 */
class SetVideoQuestionListenerCallback(
    private val callback: JsCallbackHandler
) : ResultCallback.Base() {

    override fun setProgressData(value: String?) {
        callback.setProgressData(value)
    }

    override fun complete(retValue: String?) {
    }
}
