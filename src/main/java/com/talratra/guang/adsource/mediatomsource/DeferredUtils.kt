package com.talratra.guang.adsource.mediatomsource

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

/** 已完成的值的 Deferred */
fun <T> completedDeferred(value: T) = CompletableDeferred<T>(null).apply { complete(value) }

/** 创建一个 CompletableDeferred */
fun <T> createDeferred(parent: Job? = null) = CompletableDeferred<T>(parent)

/**
 * 用 Result 完成 [CompletableDeferred]。
 *
 * 示例：
 * ```
 * val deferred = CompletableDeferred<Int>()
 * val handled = deferred.completeWithResult(getResult())
 *
 * print(handled) // true 如果成功处理，false 如果之前已完成
 * ```
 *
 * 如果 Result 成功，使用结果值完成 Deferred。否则，使用异常完成它。
 *
 * @return 如果成功完成则返回 true，如果之前已完成则返回 false
 */
fun <T> CompletableDeferred<T>.completeWithResult(result: Result<T>): Boolean {
    val exception = result.exceptionOrNull()
    return if (exception == null) complete(result.getOrThrow()) else completeExceptionally(exception)
}
