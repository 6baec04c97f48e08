/*
 * Multi-type list adapter with load-more support. Each item's itemType picks its provider and also
 * drives exposure reporting. While the adapter is attached, a scroll listener routes exposures by
 * type: type 9 goes to onItemExposed with its position, type 6 goes to onBannerExposed, type 12 is
 * ignored, and any other type goes to its item provider when that provider is a
 * BaseGameV2ListTextItem. Detaching resets the listener and removes it.
 */
package com.daltatix.yhyyb.home.game_list_v2

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.utils.ItemExposureOnScrollListener
import com.talratra.guang.adsource.mediatomsource.BaseGameV2ListTextItem
import com.talratra.guang.adsource.mediatomsource.GameListV2Item
import com.chad.library.adapter.base.module.LoadMoreModule

class GameListV2Adapter(private val callback: ItemCallback) :
    BaseProviderMultiAdapter<GameListV2Item>(), LoadMoreModule {

    interface ItemCallback {
        fun onItemExposed(position: Int)

        fun onBannerExposed()
    }

    /**
     * One listener instance is held for the adapter's lifetime. That lets
     * onDetachedFromRecyclerView remove exactly the object that onAttachedToRecyclerView added.
     */
    private val itemExposureOnScrollListener = object : ItemExposureOnScrollListener<Int>() {
        override fun dataSize(): Int {
            return data.size
        }

        override fun onMarkItemExposure(position: Int, markKeyword: Int) {

        }

        // Every position qualifies for marking, keyed by its item type. onMarkItemExposure itself
        // does nothing.
        override fun shouldMarkExposure(position: Int): Pair<Boolean, Int> {
            return Pair(true, data[position].itemType)
        }

        override fun onItemExposure(position: Int) {
            super.onItemExposure(position)
            val itemType = data[position].itemType
            when (itemType) {
                9 -> {
                    callback.onItemExposed(position)
                }
                6 -> {
                    callback.onBannerExposed()
                }
                12 -> {
                    // Type 12 is not reported
                }
                else -> {
                    // The else branch quietly does nothing in several cases: no RecyclerView is
                    // attached, no holder is laid out at that position, the provider is not a
                    // BaseGameV2ListTextItem, or the position is outside the data.
                    val rv = recyclerViewOrNull ?: return
                    val holder = rv.findViewHolderForAdapterPosition(position) as? BaseViewHolder ?: return
                    ((getItemProvider(itemType) as? BaseGameV2ListTextItem) ?: return).onExposure(
                        holder,
                        data.getOrNull(position) ?: return
                    )
                }
            }
        }
    }

    override fun getItemType(data: List<GameListV2Item>, position: Int): Int {
        // This is the same itemType the exposure listener switches on, so providers and exposure
        // routing always agree.
        return data[position].itemType
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(itemExposureOnScrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The listener is reset and then removed, so a later attach adds the same object back in
        // its reset state.
        itemExposureOnScrollListener.reset()
        recyclerView.removeOnScrollListener(itemExposureOnScrollListener)
    }

}
