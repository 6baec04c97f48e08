/*
 * Keeps one timestamp per key in preferences and reports whether more than one day has passed
 * since that key was last saved.
 */
package com.talratra.guang.adsource.mediatomsource

import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

internal object DayGate {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. The check is strictly greater, so exactly one day later
     * is not yet expired.
     */
    private const val ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L

    /**
     * An unsaved key reads as 0, so the elapsed time spans the whole epoch and isExpired returns
     * true.
     */
    private fun readTime(key: String): Long =
        PrefsProvider.getPrefs(GameBusinessSdk.application).getLong(key, 0L)

    /** 距上次记录超过 24 小时（或从未记录）返回 true。 */
    fun isExpired(key: String): Boolean = System.currentTimeMillis() - readTime(key) > ONE_DAY_MILLIS

    /** 记录当前时刻作为该 key 的起点。 */
    fun saveTime(key: String) {
        PrefsProvider.getPrefs(GameBusinessSdk.application).putLong(key, System.currentTimeMillis())
    }
}
