/*
 * Holder-level callbacks, each given the reporting holder and each doing nothing by default, so
 * screens override only the events they handle.
 */
package com.talratra.guang.adsource.mediatomsource

/** What an [AdHolder] reports to its screen. */
interface AdListenerWrapper {
    fun onAdLoaded(holder: AdHolder) {}
    fun onAdFailed(holder: AdHolder) {}
    fun onAdShowed(holder: AdHolder) {}
    fun onAdShowFailed(holder: AdHolder) {}
    fun onStimulateSuccess(holder: AdHolder) {}
    fun onRewardFinish(holder: AdHolder) {}
    fun onAdClosed(holder: AdHolder) {}
}
