package com.talratra.guang.adsource.mediatomsource

/** The app's string literals pass through here; they are kept as written. */
object StringDecoder {
    @JvmStatic
    fun decode(s: String): String = s
}
