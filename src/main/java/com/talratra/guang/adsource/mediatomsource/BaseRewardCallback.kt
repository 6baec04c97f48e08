package com.talratra.guang.adsource.mediatomsource

/** Told when a reward dialog is gone. */
interface BaseRewardCallback {
    fun onDismiss() {}
}
