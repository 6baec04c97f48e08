/*
 * Functional interface, implementable by a lambda, returning a nullable View on demand.
 */
package com.talratra.guang.adsource.mediatomsource

import android.view.View

fun interface ViewProvider {
    fun view(): View?
}
