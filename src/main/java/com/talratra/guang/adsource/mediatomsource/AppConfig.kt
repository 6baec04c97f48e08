package com.talratra.guang.adsource.mediatomsource

/** The app's page addresses read through getters (hidden, like those of [WebUrls]). */
object AppConfig {
    @JvmStatic
    fun getMinePageUrl(): String = StringDecoder.decode("")
}
