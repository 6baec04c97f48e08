/*
 * Shows a mixed list of time headers and game rows, with load-more support. The item provider
 * registered for each row's type chooses that row's layout.
 */
package com.daltatix.yhyyb.home.outside_jump

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.talratra.guang.adsource.mediatomsource.OutsideJumpListItem

class OutsideJumpGameListAdapter : BaseProviderMultiAdapter<OutsideJumpListItem>(), LoadMoreModule {
    override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
        return super.addLoadMoreModule(baseQuickAdapter)
    }


    /**
     * The type stored on each item decides which provider binds that position.
     */
    override fun getItemType(data: List<OutsideJumpListItem>, position: Int): Int {
        return data[position].type
    }
}
