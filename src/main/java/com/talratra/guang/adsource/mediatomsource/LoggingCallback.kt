/*
 * Ends a reward request by logging only: a message when the result succeeds with data, otherwise a
 * warning with the ad's name and the server message. Nothing is passed on.
 */
package com.talratra.guang.adsource.mediatomsource

import com.talratra.guang.adsource.mediatomsource.GameAdApi.Callback2

class LoggingCallback(private val ad: AdInfo) : Callback2<RewardInfo2> {

    override fun onResult(success: Boolean, data: RewardInfo2?, code: String?, message: String?) {
        if (success && data != null) {
            KeyValueStore.logMessage(StringDecoder.decode(""))
        } else {
            KeyValueStore.logWarning("${StringDecoder.decode("")}${ad.getName()}：${message ?: ""}")
        }
    }
}
