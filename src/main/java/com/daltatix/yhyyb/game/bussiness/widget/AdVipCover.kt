/*
 * Shows a full-screen cover one second after `show`: it attaches to the top activity's content
 * view, hooks a debounced click on `ivVipEnter` to the caller's listener plus an event report,
 * becomes visible, and hides itself after eight seconds. `init` inflates the layout straight into
 * this `ConstraintLayout` and starts the cover `GONE`. The reparenting is posted to the content
 * view's queue, while the click wiring runs right away in the coroutine.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.talratra.guang.adsource.mediatomsource.AppDispatchers
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class AdVipCover : ConstraintLayout {
    private val appScope = CoroutineScope(AppDispatchers.scope)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun addToActivity() {
        val topActivity = ActivityUtils.getTopActivity() ?: return
        if (topActivity.isFinishing || topActivity.isDestroyed) {
            return
        }
        (topActivity.findViewById<View>(android.R.id.content) as? ViewGroup)?.also {
            // Inside this lambda, `this` is the cover, because a Kotlin lambda has no receiver of
            // its own here.
            it.post {
                val parent = this.parent
                if (parent != null && parent is ViewGroup) {
                    // The view must leave its old parent before `addView`, or Android throws
                    // `IllegalStateException`.
                    parent.removeView(this)
                }
                it.addView(this, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                bringToFront()
            }
        }
    }

    private fun init() {
        // Passing `this` as the root attaches the inflated children directly, with no extra
        // wrapper view.
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_ad_vip_cover, this)
        this.visibility = GONE
    }

    fun hide() {
        this.visibility = GONE
        val parent = parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(this)
        }
    }

    fun show(enterClickListener: OnClickListener) {
        // Visibility turns `VISIBLE` only after the first delay, so calls during that second are
        // not blocked by this check.
        if (this.visibility == VISIBLE) return
        appScope.launch {
            delay(1000)
            addToActivity()
            // The children exist from `init` onward, so the lookup succeeds even before the posted
            // reattachment has run.
            findViewById<ImageView?>(R.id.ivVipEnter)?.also {
                // Each `show` installs the listener again, replacing the previous one; repeated
                // taps within the debounce window are ignored.
                ClickUtils.applySingleDebouncing(it) { view ->
                    enterClickListener.onClick(view)
                    // The event is reported after the caller's listener returns, with a JSON
                    // object holding two decoded key-value pairs.
                    val json = JSONObject()
                    json.put(StringDecoder.decode(""), StringDecoder.decode(""))
                    json.put(StringDecoder.decode(""), StringDecoder.decode(""))
                    EventReporter.report(StringDecoder.decode(""), json)
                }
            }
            this@AdVipCover.visibility = VISIBLE
            // `hide` can safely run again if the cover was already hidden, because it only sets
            // `GONE` and detaches when a parent exists.
            delay(8000)
            hide()
        }
    }
}
