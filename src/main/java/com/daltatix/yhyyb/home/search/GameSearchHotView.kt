/*
 * A compound view that inflates its own hot-keyword layout and fills a flow container with one
 * item view per hot keyword. Each item forwards debounced clicks, with its list index and keyword,
 * to the optional listener, then reports the click to Sensors Data tracking.
 */
package com.daltatix.yhyyb.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import com.daltatix.yhyyb.databinding.LayoutGameSearchHotBinding

class GameSearchHotView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Optional callback; while it is null, clicks are still debounced and tracked but reach no
     * one.
     */
    var listener: KeywordClickListener? = null

    private val binding: LayoutGameSearchHotBinding

    init {
        // The layout is inflated with this view as its parent, so bind(this) can find the child
        // views directly on it.
        LayoutInflater.from(context).inflate(R.layout.layout_game_search_hot, this)
        binding = LayoutGameSearchHotBinding.bind(this)
    }

    fun refreshHotItem(items: List<GameV2SearchInfoBean.HotKeyword>) {
        // Old items are cleared first, so each call replaces the keywords rather than appending,
        // and an empty list leaves the flow layout empty.
        binding.flowLayout.removeAllViews()
        items.forEachIndexed { index, data ->
            val view = ItemSearchHotView(context)
            view.bean = data
            // Rapid repeat clicks on the same item are dropped; index is the keyword's place in
            // items, so the third keyword reports 2.
            ClickUtils.applySingleDebouncing(view) { clicked ->
                listener?.onKeywordClick(index, data.keyword)
                SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
            }
            binding.flowLayout.addView(view)
        }
    }

    interface KeywordClickListener {
        fun onKeywordClick(position: Int, keyword: String)
    }
}
