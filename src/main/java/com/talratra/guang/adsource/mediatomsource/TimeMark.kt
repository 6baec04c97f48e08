package com.talratra.guang.adsource.mediatomsource

import kotlin.SinceKotlin
import kotlin.time.ExperimentalTime

@ExperimentalTime
@SinceKotlin("1.3")
abstract class TimeMark {
    /**
     * Returns elapsed time since this time mark.
     */
    public abstract fun elapsedNow(): Long

    /**
     * Returns a time mark that is shifted from this time mark by the specified [duration].
     */
    public open operator fun plus(duration: Long): TimeMark = plusRaw(duration.toRawValue())

    public open fun plusRaw(durationCode: Long): TimeMark = AdjustedTimeMark(this, durationCode)

    /**
     * Checks the elapsed time since this time mark.
     */
    public fun isFinite(): Boolean = elapsedNow().isFinite()

    /**
     * Negation of [isFinite].
     */
    public fun isInfinite(): Boolean = !elapsedNow().isFinite()
}
