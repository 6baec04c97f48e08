package com.talratra.guang.adsource.mediatomsource

import android.content.Context

/** An ad network: initialised once with the SDK config, then its loaders can load. */
abstract class AdSource {
    var isReady = false
        private set

    abstract val sourceType: String

    abstract fun init(context: Context?, adConfig: AdSdkConfig)

    open fun personalEnable(personalEnable: Boolean) {}

    protected fun initSucceed() {
        isReady = true
    }

    protected fun initFailed() {
        isReady = false
    }
}
