// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): a pull down at the top of its content refreshes.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

fun interface OnRefreshListener {
    fun onRefresh(refreshLayout: SmartRefreshLayout)
}

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var header: View? = null
    private var listener: OnRefreshListener? = null
    private var downY = 0f
    var isRefreshing = false
        private set

    fun setRefreshHeader(header: View) = apply {
        this.header = header.also { it.visibility = GONE; addView(it, LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL)) }
    }

    fun setOnRefreshListener(listener: OnRefreshListener) = apply { this.listener = listener }

    fun finishRefresh() = apply {
        isRefreshing = false
        header?.visibility = GONE
    }

    /**
     * Never takes the touch, unlike SmartRefreshLayout, which drags content and header with the
     * finger; a pull past three touch slops refreshes at once.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downY = ev.y
        else if (ev.actionMasked == MotionEvent.ACTION_MOVE && !isRefreshing && getChildAt(0)?.canScrollVertically(-1) == false &&
            ev.y - downY > 3 * ViewConfiguration.get(context).scaledTouchSlop) {
            isRefreshing = true
            header?.visibility = VISIBLE
            listener?.onRefresh(this)
        }
        return false
    }
}
