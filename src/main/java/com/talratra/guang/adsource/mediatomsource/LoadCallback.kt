package com.talratra.guang.adsource.mediatomsource

/** The price of a loaded ad, or null when it failed. */
fun interface LoadCallback {
    fun onResult(price: Int?)
}
