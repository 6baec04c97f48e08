/*
 * Its default method wraps any BaseQuickAdapter in a new BaseLoadMoreModule, so implementers need
 * not override it.
 */
package com.talratra.guang.adsource.mediatomsource

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule

interface AdapterFactory {
    fun createAdapter(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule =
        BaseLoadMoreModule(baseQuickAdapter)
}
