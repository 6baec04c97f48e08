/*
 * Shows a wrap-content tip with a message over the top activity one second after `showTips`, and
 * keeps it until `hide` is called. `showJob` holds the pending delayed show, so both `hide` and a
 * newer `showTips` cancel it first. `initView` caches `tipsText` while building the view, and the
 * coroutine later writes the message into it.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.talratra.guang.adsource.mediatomsource.AppDispatchers
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdTipsView : FrameLayout {
    /**
     * Filled in by `initView` during construction; it stays null if the layout has no
     * `tv_content`, and then the text is silently skipped.
     */
    private var tipsText : TextView?=null
    private var redPackageIcon : ImageView?=null
    private val appScope = CoroutineScope(AppDispatchers.scope)
    /**
     * Only the most recent launch is kept here.
     */
    private var showJob: Job? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun attachToActivity() {
        val topActivity = ActivityUtils.getTopActivity() ?: return
        if (topActivity.isFinishing || topActivity.isDestroyed) {
            return
        }
        (topActivity.findViewById<View>(android.R.id.content) as? ViewGroup)?.also {
            it.post {
                moveToContent(this, it)
            }
        }
    }

    private fun moveToContent(tipsView: AdTipsView, contentView: View) {
        val parent = tipsView.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(tipsView)
        }
        (contentView as ViewGroup).addView(tipsView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        tipsView.bringToFront()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_ad_tips, null).also {
            tipsText = it.findViewById(R.id.tv_content)
            redPackageIcon = it.findViewById(R.id.iv_redpackage)
            addView(it)
        }
        this.visibility = GONE
    }

    fun hide() {
        // Cancelling first stops a pending show from attaching the view again after it was hidden.
        showJob?.cancel()
        this.visibility = GONE
        val parent = parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(this)
        }
    }

    fun show() {
         // Shows the tip with a decoded default message.
         showTips(StringDecoder.decode(""))
    }

    fun showTips(message: String) {
        // A tip that is already visible ignores new messages until it is hidden.
        if (this.visibility == VISIBLE) return
        // For example, `showTips("a")` followed by `showTips("b")` within a second cancels the
        // first job, so only "b" appears.
        showJob?.cancel()
        showJob = appScope.launch {
            delay(1000)
            // The text is set after the delay, right before the view attaches.
            tipsText?.setText(message)
            attachToActivity()
            this@AdTipsView.visibility = VISIBLE
        }
    }
}
