/*
 * Callbacks that an ad position reports, each with an empty default so implementers override only
 * what they need; SimpleAdListener is the ready-made no-op implementation. Small value classes
 * carry error codes, reward positions and event names. ErrorDetail prints as code, hyphen,
 * message, so code 3 with message timeout prints as 3-timeout.
 */
package com.talratra.guang.adsource.mediatomsource

/** What an ad position reports to its caller. */
interface AdListener {
    fun onAdLoaded() {}
    fun onAdFailed(msg: String?) {}
    fun onAdShown() {}
    fun onAdExposed() {}
    fun onAdShowFailed(error: ErrorDetail?) {}
    fun onAdError(error: ErrorDetail?) {}
    fun onAdClicked() {}
    fun onAdPlayEnd() {}
    fun onSkippedVideo() {}
    fun onAdReward(reward: AdReward?) {}
    fun onAdRewardFailed(error: ErrorDetail?) {}
    fun onAdClosed() {}
    fun onAdDismissed() {}
    fun onAdReset() {}
    fun onAdEvent(event: AdEvent?) {}
    fun onSuccess(result: AdResult) {}
    fun onFailed(error: String) {}
}

open class SimpleAdListener : AdListener

class ErrorDetail(val code: Int, val message: String?) {
    override fun toString() = "$code-$message"
}

class AdReward(val positionId: String)

class AdEvent(val name: String)
