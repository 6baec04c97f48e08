/*
 * Adapts a lambda to CancelHandler, passing the cancellation cause, which may be null, straight to
 * it.
 */
package com.talratra.guang.adsource.mediatomsource

internal class InvokeOnCancel(
  private val handler: (Throwable?) -> Unit,
) : CancelHandler() {
  override fun invoke(cause: Throwable?) {
    handler.invoke(cause)
  }

  override fun toString(): String = "InvokeOnCancel[${handler.classSimpleName}@$hexAddress]"
}
