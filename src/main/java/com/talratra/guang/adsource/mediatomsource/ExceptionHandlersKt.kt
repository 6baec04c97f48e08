/*
 * Adapters that return exception handlers unchanged as (Throwable) -> Unit functions, plus a
 * direct invoke helper.
 */
package com.talratra.guang.adsource.mediatomsource

internal fun ((Throwable?) -> Unit).invokeHandler(cause: Throwable?) {
	invoke(cause)
}

fun ExceptionHandler.asHandler(): (Throwable) -> Unit {
	return this
}

fun ExceptionHandlerWrapper.asHandler(): (Throwable) -> Unit {
	return this
}
