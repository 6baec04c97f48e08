/*
 * Two inline shortcuts: release calls finishTask, and taskContext returns a task's context.
 */
package com.talratra.guang.adsource.mediatomsource

public inline fun TaskRunContext.release() { finishTask() }

public inline val ScheduledTask.taskContext: TaskRunContext
    get() = context
