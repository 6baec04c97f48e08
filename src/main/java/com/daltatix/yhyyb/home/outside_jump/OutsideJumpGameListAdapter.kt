package com.daltatix.yhyyb.home.outside_jump

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.talratra.guang.adsource.mediatomsource.LoadMoreAdapter
import com.talratra.guang.adsource.mediatomsource.LoadMoreModule
import com.talratra.guang.adsource.mediatomsource.OutsideJumpListItem

class OutsideJumpGameListAdapter : BaseProviderMultiAdapter<OutsideJumpListItem>(), LoadMoreAdapter {
    override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): LoadMoreModule {
        return super.addLoadMoreModule(baseQuickAdapter)
    }


    override fun getItemType(data: List<OutsideJumpListItem>, position: Int): Int {
        return data[position].type
    }
}
