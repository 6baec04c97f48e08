package com.talratra.guang.adsource.mediatomsource

import kotlinx.coroutines.flow.AbstractFlow

internal class BlockFlow<T>(
    private val block: suspend (collector: ValueCollector<T>) -> Unit,
) : AbstractFlow<T>() {
    override suspend fun h(collector: ValueCollector<T>) {
        block(collector)
    }

}
