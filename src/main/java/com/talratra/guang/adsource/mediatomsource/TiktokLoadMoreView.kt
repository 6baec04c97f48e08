/*
 * Supplies the load-more footer layout and its four state views to the adapter's load-more module,
 * which shows one of them per state.
 */
package com.talratra.guang.adsource.mediatomsource

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R

// The feed's load-more footer: a whole page, as every page of the vertical pager.
class TiktokLoadMoreView : BaseLoadMoreView() {
    /**
     * The layout must hold each id looked up below, or those view lookups fail.
     */
    override fun getRootView(parent: ViewGroup): View = parent.getItemView(R.layout.layout_tiktok_load_more)
    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_loading_view)
    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_complete_view)
    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_end_view)
    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_fail_view)
}
