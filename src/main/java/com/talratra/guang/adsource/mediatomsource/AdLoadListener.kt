package com.talratra.guang.adsource.mediatomsource

/** What a source's loader reports to the position holder that owns it. */
interface AdLoadListener {
    fun onAdLoaded()
    fun onAdFailed(msg: String?)
    fun onAdShowed()
    fun onAdShowFailed(error: ErrorDetail?)
    fun onAdClicked()
    fun onVideoFinish()
    fun onStimulateSuccess()
    fun onAdClosed()
}
