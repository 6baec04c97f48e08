/*
 * Gives implementing classes a default way to wrap a BaseQuickAdapter in a LoadMoreHelper.
 */
package com.talratra.guang.adsource.mediatomsource

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 默认把传入的 BaseQuickAdapter 包装成 LoadMoreHelper
 */
interface AdapterAttacher {

    /**
     * Each call constructs a new helper around the given adapter.
     */
    fun attachAdapter(baseQuickAdapter: BaseQuickAdapter<*, *>): LoadMoreHelper {
        return LoadMoreHelper(baseQuickAdapter)
    }
}
