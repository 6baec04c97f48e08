/*
 * Interval's phases: ticking, paused with the time left saved, or stopped.
 */
package com.biz.base.utils.interval

enum class IntervalStatus { STATE_ACTIVE, STATE_PAUSE, STATE_IDLE }
