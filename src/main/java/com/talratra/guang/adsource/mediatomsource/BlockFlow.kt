/*
 * Wraps a suspending block as a Flow, so each collection runs the block once with the collector.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.coroutines.flow.AbstractFlow
import kotlinx.coroutines.flow.FlowCollector as ValueCollector

internal class BlockFlow<T>(
    private val block: suspend (collector: ValueCollector<T>) -> Unit,
) : AbstractFlow<T>() {
    override suspend fun collectSafely(collector: ValueCollector<T>) {
        // Whatever the block emits through the collector is what the collector receives.
        block(collector)
    }

}
