/*
 * Shows a text countdown of remaining ad-free time and hides itself when it runs out. show()
 * clears any earlier countdown, makes the view visible with the formatted time, and starts an
 * Interval. Each tick of that Interval takes one second off the shared remainSkipAdMillis and
 * rewrites the text, and its finish callback clears the state and hides the view.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.biz.base.utils.interval.Interval
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import java.util.concurrent.TimeUnit

class GameAdFreeTimeTips @JvmOverloads constructor(
   context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
   companion object {
      private const val INTERVAL_PERIOD = 1000L
   }
   
   private var interval: Interval? = null
   
   private var remainSkipAdMillis: Long = 0L
   
   init {
      visibility = View.GONE
   }
   
   private fun cancelInterval() {
      remainSkipAdMillis = 0L
      interval?.cancel()
      interval = null
      visibility = View.GONE
   }
   
   private fun formatDuration(): String {
      // Integer division drops partial seconds: 125_500 ms gives hour 0, minute 2 and second 5, so
      // the shorter minute-second format is used.
      val second = (remainSkipAdMillis / 1000) % 60
      val minute = (remainSkipAdMillis / (1000 * 60)) % 60
      val hour = remainSkipAdMillis / (1000 * 60 * 60)
      return if (hour > 0L) {
         StringDecoder.decode("").format(hour, minute, second)
      } else {
         StringDecoder.decode("").format(minute, second)
      }
   }
   
   private fun intervalFinishTime() {
      // Unlike cancelInterval, this does not call cancel, because the interval has already ended.
      remainSkipAdMillis = 0L
      interval = null
      visibility = View.GONE
   }
   
   private fun intervalUpdateTime() {
      remainSkipAdMillis -= INTERVAL_PERIOD
      // Clamps at zero so the last tick never formats a negative time.
      remainSkipAdMillis = if (remainSkipAdMillis <= 0L) 0L else remainSkipAdMillis
      text = StringDecoder.decode("") + formatDuration()
   }
   
   fun show(remainSkipAdMillis: Long) {
      cancelInterval()
      // Zero or negative input leaves the view hidden, since cancelInterval has already set it to
      // GONE.
      if (remainSkipAdMillis <= 0L) {
         return
      }
      visibility = View.VISIBLE
      this.remainSkipAdMillis = remainSkipAdMillis
      text = StringDecoder.decode("") + formatDuration()
      val countDown = Interval(
         0L, 1L, TimeUnit.SECONDS, remainSkipAdMillis / 1_000L
      ).subscribe {
         intervalUpdateTime()
      }
      (context as? FragmentActivity)?.let {
         countDown.life(it)
      }
      interval = countDown.finish {
         intervalFinishTime()
      }.start()
   }
}
