/*
 * Decides when to ask a list's load-more listener for the next page. The caller passes a count,
 * and the listener fires only while paging is enabled and no load is running.
 */
package com.talratra.guang.adsource.mediatomsource

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.LoadMoreListenerImp
import com.chad.library.adapter.base.listener.OnLoadMoreListener

open class LoadMoreHelper(
    private val adapter: BaseQuickAdapter<*, *>
) : LoadMoreListenerImp {
    // 是否需要分页加载
    var enabled = false
    var loading = false
    private var listener: OnLoadMoreListener? = null
    var threshold = 1
    override fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        this.listener = listener
    }

    fun preloadIfNeeded(i: Int) {
        if (enabled && !loading) {
            // With threshold 1, an i of 0 or 1 triggers a load and 2 does not. loading is never
            // set here, so the caller must set it or repeated calls keep firing.
            if (i <= this.threshold) {
                listener?.onLoadMore()
            }
        }
    }
}
