package com.talratra.guang.adsource.mediatomsource

/** Answer to a call from the game page: a result, an empty result, or progress data. */
interface JsCallbackHandler {
    fun complete(retValue: String?)
    fun complete()
    fun setProgressData(value: String?)
}
