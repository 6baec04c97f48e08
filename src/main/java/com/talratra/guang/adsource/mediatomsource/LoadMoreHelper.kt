package com.talratra.guang.adsource.mediatomsource

import com.chad.library.adapter.base.BaseQuickAdapter

open class LoadMoreHelper(
    private val adapter: BaseQuickAdapter<*, *>
) : LoadMoreListenerHost {
    // 是否需要分页加载
    var enabled = false
    var loading = false
    private var listener: LoadMoreListener? = null
    var threshold = 1
    override fun setListener(listener: LoadMoreListener?) {
        this.listener = listener
    }

    fun preloadIfNeeded(i: Int) {
        if (enabled && !loading) {
            if (i <= this.threshold) {
                listener?.onLoadMore()
            }
        }
    }
}
