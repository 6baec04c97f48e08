/*
 * Pairs a flag with a count, defaulting to false and 0.
 */
package com.talratra.guang.adsource.mediatomsource

data class StatusInfo(val flag: Boolean = false, val count: Int = 0)
