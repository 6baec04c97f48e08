package com.talratra.guang.adsource.mediatomsource

import com.chad.library.adapter.base.BaseQuickAdapter

interface AdapterFactory {
    fun createAdapter(baseQuickAdapter: BaseQuickAdapter<*, *>): AdapterHelper =
        AdapterHelper(baseQuickAdapter)
}
