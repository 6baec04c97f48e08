/*
 * A single, eagerly created instance holds an optional config; getConfig gives null while none is
 * held.
 */
package com.talratra.guang.adsource.mediatomsource

/** Holds the speed-pass config: its rank pages for phone and PC. */
class SpeedPassManager private constructor() {
    private var config: Config? = null

    fun getConfig() = config

    class Config(private val rankList: List<Rank>) {
        fun getRankList() = rankList
    }

    class Rank(private val url: String, private val phone: Boolean) {
        fun getUrl() = url
        fun onPhone() = phone
        /**
         * The negation of onPhone, so every rank is exactly one of phone or PC.
         */
        fun onPc() = !phone
    }

    companion object {
        private val instance = SpeedPassManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
