/*
 * Runs submitted lambdas on one shared, lazily created thread pool and returns a Future for each
 * result.
 */
package util.executor

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object TaskExecutor {

    //线程池大小
    private val poolSize: Int = (Runtime.getRuntime().availableProcessors() * 0.5).toInt()

    /**
     * Tasks go to core threads first, then to the 8-slot queue, then to extra threads up to 6.
     * After that, the default policy throws RejectedExecutionException.
     */
    private val executor by lazy {
        // 核心线程数不能超过最大线程数
        ThreadPoolExecutor(
            poolSize.coerceAtMost(6), 6, 10, TimeUnit.SECONDS, ArrayBlockingQueue(8)
        )
    }

    /**
     * 提交任务
     */
    fun <V> submit2(runnable: () -> V): Future<V> {
        return executor.submit(runnable)
    }
}
