/*
 * Shows a full-screen tip over the top activity: one second after `show`, it moves into that
 * activity's content view, becomes visible, and 1.5 seconds later hides and detaches itself. It
 * starts `GONE` and without a parent. The timed steps run on a coroutine scope built from
 * `AppDispatchers.scope`. The reparenting is posted to the content view, so it happens on that
 * view's message queue.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.talratra.guang.adsource.mediatomsource.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdBigTipsView : FrameLayout {
    /**
     * Nothing in this class cancels this scope or the jobs it launches, so a later `hide` does not
     * stop a sequence that is already running.
     */
    private val appScope = CoroutineScope(AppDispatchers.scope)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun attachToActivity() {
        // If there is no usable activity, the method returns quietly; the view is still made
        // visible afterwards but has no parent.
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

    /**
     * Removing the view from its old parent first avoids the `IllegalStateException` Android
     * throws when a view that already has a parent is added again.
     */
    private fun moveToContent(tipsView: AdBigTipsView, contentView: View) {
        val parent = tipsView.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(tipsView)
        }
        (contentView as ViewGroup).addView(tipsView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // Keeps the tip above siblings that were added to the content view earlier.
        tipsView.bringToFront()
    }

    private fun initView() {
        // Inflating with a null root drops the layout root's own layout params; `addView` then
        // gives it default ones.
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_ad_bigtips, null).also {
            addView(it)
        }
        this.visibility = GONE
    }

    fun hide() {
        this.visibility = GONE
        val parent = parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(this)
        }
    }

    fun show(content: String = "") {
        // Visibility changes only after the first delay, so calls made within that second pass
        // this check and launch another sequence.
        if (this.visibility == VISIBLE) return
        // An empty argument keeps whatever text `tv_content` already shows.
        if (content.isNotEmpty()) {
            findViewById<TextView?>(R.id.tv_content)?.also {
                it.text = content
            }
        }
        appScope.launch {
            delay(1000)
            attachToActivity()
            this@AdBigTipsView.visibility = VISIBLE
            delay(1500)
            hide()
        }
    }
}
