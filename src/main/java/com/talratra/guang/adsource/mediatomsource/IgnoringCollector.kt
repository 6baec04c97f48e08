package com.talratra.guang.adsource.mediatomsource

object IgnoringCollector : ValueCollector<Any?> {
    override suspend fun emit(value: Any?) {

    }
}
