/*
 * Receives progress values and a final result, both as nullable strings.
 */
package com.talratra.guang.adsource.mediatomsource

interface ResultCallback {
    fun complete(retValue: String?)
    fun setProgressData(value: String?)

    abstract class Base : ResultCallback
}
