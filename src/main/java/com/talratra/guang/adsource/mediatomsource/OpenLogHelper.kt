/*
 * Hands callers the Logger object through a property that is read anew each time.
 */
package com.talratra.guang.adsource.mediatomsource

object OpenLogHelper {
    val logger get() = Logger
}
