/*
 * Switches a FrameLayout between an empty-state view, a loading view and its own content by hiding
 * every child and then showing one. The init block inflates both state views from layouts chosen
 * by attribute and adds them first, so children inflated from XML come after them and showContent
 * treats the last child as the content. onFinishInflate calls showContent so the content is
 * visible from the start.
 */
package com.daltatix.yhyyb.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import com.daltatix.yhyyb.R

class StatusLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : FrameLayout(context, attrs, defStyle) {

    val emptyView: View
    val loadingView: View

    init {
        // 加载自定义属性
        var emptyLayoutRes = R.layout.layout_common_page_empty
        var loadingLayoutRes = R.layout.layout_common_page_loading

        // An attribute that is missing falls back to the same default layout set above.
        attrs?.let { attrs ->
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusLayout)
            emptyLayoutRes =
                typedArray.getResourceId(
                    R.styleable.StatusLayout_state_empty,
                    R.layout.layout_common_page_empty
                )
            loadingLayoutRes =
                typedArray.getResourceId(
                    R.styleable.StatusLayout_state_loading,
                    R.layout.layout_common_page_loading
                )
            typedArray.recycle()
        }
        emptyView = LayoutInflater.from(context).inflate(emptyLayoutRes, this, false)
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        loadingView = LayoutInflater.from(context).inflate(loadingLayoutRes, this, false)
        addView(loadingView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * 显示空布局
     */
    fun showEmpty(msg: String = "") {
        // Every child, including the content, is hidden first. An empty msg leaves the existing
        // message text unchanged.
        children.forEach { it.visibility = GONE }
        emptyView.visibility = VISIBLE
        if (msg.isNotEmpty()) {
            emptyView.findViewById<TextView>(R.id.status_empty_message)?.text = msg
        }
    }

    /**
     * 显示加载布局
     */
    fun showLoading() {
        children.forEach { it.visibility = GONE }
        loadingView.visibility = VISIBLE
    }

    /**
     * 显示内容布局
     */
    fun showContent() {
        // When there are no XML children, the last child is loadingView, so this shows the loading
        // view rather than any content.
        children.forEach { it.visibility = GONE }
        if (childCount > 0) {
            getChildAt(childCount - 1).visibility = VISIBLE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        showContent()
    }

    fun setEmptyBackgroundColor(color: Int) {
        emptyView.setBackgroundColor(color)
    }

    fun setEmptyRetryListener(clickListener: OnClickListener) {
        // Because of the safe call, no listener is attached if the inflated empty layout has no
        // status_empty_retry view.
        emptyView.findViewById<TextView>(R.id.status_empty_retry)
            ?.setOnClickListener(clickListener)
    }

    fun setLoadingBackgroundColor(color: Int) {
        loadingView.setBackgroundColor(color)
    }
}
