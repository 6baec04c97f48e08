package com.talratra.guang.adsource.mediatomsource

import java.util.concurrent.Executor

/**
 * Dispatcher that wraps an arbitrary [Executor].
 */
internal class ExecutorDispatcher(
    private val executor: Executor
) : ExecutorDispatcherBase() {
    init {
        initialize()
    }
    override fun getExecutor() = executor
}
