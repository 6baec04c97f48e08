package com.talratra.guang.adsource.mediatomsource

import kotlin.coroutines.Continuation

/**
 * 将状态还原为 Result：
 * - HandledException → 失败结果（按需恢复堆栈）
 * - 其他状态 → 成功结果
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> recoverResult(state: Any?, uCont: Continuation<T>): Result<T> =
    if (state is HandledException) {
        val exception = state.cause
        Result.failure(
            if (DebugConfig.isStackTraceRecoveryEnabled() && uCont is CoroutineStackFrame)
                StackTraceRecovery.recoverStackTrace(exception, uCont)
            else
                exception
        )
    } else
        Result.success(state as T)

/**
 * 将 Result<T> 转换为状态
 *
 * 逻辑：
 * - 如果成功，且有 onCancellation 回调 → CancellableResult(value, onCancellation)
 * - 如果成功，但没有 onCancellation 回调 → value
 * - 如果失败 → HandledException(exception)
 *
 * @param onCancellation 取消回调
 */
internal fun <T> Result<T>.toCancellableState(onCancellation: ((Throwable) -> Unit)?): Any? =
    exceptionOrNull()?.let { HandledException(it) } ?:
    if (onCancellation != null) CancellableResult(getOrNull(), onCancellation) else getOrNull()

/**
 * 将 Result<T> 转换为状态
 *
 * 逻辑：
 * - 如果失败 → HandledException（按需恢复堆栈）
 * - 如果成功 → value
 *
 * @param caller 调用者（用于堆栈恢复）
 */
internal fun <T> Result<T>.recoverStackTrace(caller: CancellableContinuation<*>): Any? =
    exceptionOrNull()?.let { HandledException(
        if (DebugConfig.isStackTraceRecoveryEnabled() && caller is CoroutineStackFrame)
            StackTraceRecovery.recoverStackTrace(it, caller)
        else it
    ) } ?: getOrNull()

/**
 * onCancellation 默认为 null 的 toCancellableState
 *
 * @param onCancellation 可选的取消回调
 */
internal fun <T> Result<T>.toCancellableStateWithDefault(onCancellation: ((Throwable) -> Unit)? = null): Any? =
    toCancellableState(onCancellation)
