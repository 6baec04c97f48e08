/*
 * Main-thread counter that moves count one step per period from start towards end, calls every
 * subscriber with the new value, and calls the finishers when end is reached. start() resets count
 * and posts the first tick after initialDelay plus one period. pause() saves what is left of the
 * current period, and resume() posts the next tick after that time. cancel() and a lifecycle
 * owner's ON_DESTROY stop it, and state records which phase it is in.
 */
package com.biz.base.utils.interval

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.TimeUnit

/** Ticker on the main thread: counts from [start] towards [end] (-1: endless) once per [period]. */
class Interval(
    private val end: Long,
    period: Long,
    unit: TimeUnit,
    private val start: Long = 0,
    initialDelay: Long = 0,
) {
    var state = IntervalStatus.STATE_IDLE
        private set
    private val periodMs = unit.toMillis(period)
    private val delayMs = unit.toMillis(initialDelay)
    private val handler = Handler(Looper.getMainLooper())
    private val subscribers = ArrayList<Interval.(Long) -> Unit>()
    private val finishers = ArrayList<Interval.(Long) -> Unit>()
    private var count = start
    private var lastTick = 0L
    private var remain = 0L
    private val tick = object : Runnable {
        override fun run() {
            // It counts down when a finite end lies below start: start 10 with end 0 gives 9, 8,
            // …, 0. With end -1 it always counts up.
            count += if (end != -1L && start > end) -1 else 1
            // Recorded so that pause() can measure how much of the period has passed.
            lastTick = SystemClock.uptimeMillis()
            subscribers.forEach { it(count) }
            // count moves one step at a time from start towards end, so it reaches end exactly.
            if (end != -1L && count == end) {
                state = IntervalStatus.STATE_IDLE
                finishers.forEach { it(count) }
            } else if (state == IntervalStatus.STATE_ACTIVE) handler.postDelayed(this, periodMs)
        }
    }

    fun subscribe(block: Interval.(Long) -> Unit) = apply { subscribers += block }

    fun finish(block: Interval.(Long) -> Unit) = apply { finishers += block }

    fun life(owner: LifecycleOwner) = apply {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, e -> if (e == Lifecycle.Event.ON_DESTROY) cancel() })
    }

    fun start() = apply {
        // Drops any pending tick, so a restart never leaves two ticks scheduled.
        handler.removeCallbacks(tick)
        count = start
        state = IntervalStatus.STATE_ACTIVE
        // Set to when the delay ends, so a pause during the delay keeps the whole wait. With delay
        // 2000, period 1000 and a pause after 500 ms, remain is 1000 + 1500 = 2500.
        lastTick = SystemClock.uptimeMillis() + delayMs
        // When a finite end equals start, it finishes at once: no tick is posted and no subscriber
        // is called.
        if (end != -1L && start == end) {
            state = IntervalStatus.STATE_IDLE
            finishers.forEach { it(count) }
        } else handler.postDelayed(tick, delayMs + periodMs)
    }

    fun cancel() {
        handler.removeCallbacks(tick)
        state = IntervalStatus.STATE_IDLE
    }

    fun pause() {
        if (state != IntervalStatus.STATE_ACTIVE) return
        handler.removeCallbacks(tick)
        // This is the time left in the current period, never below 0. With a period of 1000 ms and
        // the last tick 300 ms ago, it gives 700.
        remain = (periodMs - (SystemClock.uptimeMillis() - lastTick)).coerceAtLeast(0)
        state = IntervalStatus.STATE_PAUSE
    }

    fun resume() {
        if (state != IntervalStatus.STATE_PAUSE) return
        state = IntervalStatus.STATE_ACTIVE
        // Backdates lastTick so that now - lastTick equals period - remain; a pause straight after
        // resume then saves the same remain again.
        lastTick = SystemClock.uptimeMillis() - periodMs + remain
        handler.postDelayed(tick, remain)
    }
}
