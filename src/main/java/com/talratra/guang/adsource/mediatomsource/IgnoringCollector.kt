/*
 * A flow collector that accepts any value and throws it away.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.coroutines.flow.FlowCollector as ValueCollector

object IgnoringCollector : ValueCollector<Any?> {
    override suspend fun emit(value: Any?) {

    }
}
