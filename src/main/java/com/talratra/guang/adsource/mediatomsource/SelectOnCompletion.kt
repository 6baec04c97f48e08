/*
 * A completion node for a job: when the job finishes, it tries to claim the select, and only a
 * successful trySelect runs block through selectAwaitCompletion.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.coroutines.JobSupport

internal class SelectOnCompletion<T, R> (
  job: JobSupport,
  private val select: SelectInstance<R>,
  private val block: suspend (T) -> R,
) : JobNode<JobSupport>(job) {
  override fun invoke(cause: Throwable?) {
    if (select.trySelect())
      job.selectAwaitCompletion(select, block)
  }

  override fun toString(): String = "SelectAwaitOnCompletion[$select]"
}
