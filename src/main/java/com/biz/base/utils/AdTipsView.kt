/*
 * Shows a small overlay with an ad's name and formatted time on top of an activity's content view.
 * show waits one second on the main thread, fills in the text, then moves this view into
 * android.R.id.content with a 100dp top margin. hide cancels any pending show, hides the view and
 * detaches it. Because there is a single showJob, a new show call cancels the previous pending
 * one.
 */
package com.biz.base.utils

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.biz.base.R
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.talratra.guang.adsource.mediatomsource.AdManager3
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 广告信息提示view
 */
class AdTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Uses the main dispatcher so the delayed block in show may touch views directly.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private var showJob: Job? = null

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.layout_ad_info_tips, this)
        // Starts hidden; only show makes it visible.
        visibility = GONE
    }

    init {
        inflateLayout()
    }

    private fun attachToActivity(activity: Activity) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            val content = activity.findViewById<View>(android.R.id.content)
            if (content is ViewGroup) {
                // The reparenting is posted to the content view's queue. Removing this view from
                // any old parent first is needed because addView rejects a view that already has a
                // parent.
                content.post {
                    (parent as? ViewGroup)?.removeView(this)
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.topMargin = ConvertUtils.dp2px(100F)
                    content.addView(this, params)
                    bringToFront()
                }
            }
        }
    }

    fun hide() {
        showJob?.cancel()
        this.visibility = GONE
        (parent as? ViewGroup)?.removeView(this)
    }

    fun show(activity: Activity, adInfo: AdManager3.AdInfo) {
        // The guard checks visibility only, so a second show during the one-second delay cancels
        // and restarts the pending job.
        if (VISIBLE == visibility) {
            return
        }
        showJob?.cancel()
        showJob = scope.launch {
            delay(1000)
            val tvAdName = findViewById<TextView>(R.id.tv_ad_info)
            // A null name becomes an empty string, so the text then begins with a space before the
            // time.
            tvAdName?.text = "${adInfo.name ?: ""} ${
                TimeUtils.millis2String(
                    adInfo.timeMillis,
                    StringDecoder.decode("")
                )
            }"
            attachToActivity(activity)
            visibility = VISIBLE
        }
    }

}
