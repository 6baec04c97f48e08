/*
 * Lays out daily cash items in a row across a fixed 230 by 72 dp panel and sizes a progress bar
 * under them. bindData rebuilds the row on every call and spaces the 31 dp items so that the first
 * and last meet the panel edges. It then insets the background bar to run between the centers of
 * the two end items. Finally it sets the foreground bar's end margin from the number of items
 * whose status is above 1.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutGetCashEveryDayPanelBinding
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.DailyCashData
import kotlin.jvm.JvmOverloads

/**
 * 每日领现布局
 */
class GetCashEveryDayPanel @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = -1
) : FrameLayout(context, attr, defStyle) {
    private val exactlyWidth by lazy { ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_230) }
    private val exactlyHeight by lazy { ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_72) }

    private val binding = WanGameBusinessLayoutGetCashEveryDayPanelBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_get_cash_every_day_panel, this, true)
    )

    fun bindData(data: DailyCashData) {
        val changeList = data.itemList()
        // Old items are removed first, so an empty list leaves the row empty and the progress bars
        // unchanged.
        binding.llChangeContainer.removeAllViews()
        if (changeList.isEmpty()) {
            return
        }
        val itemWidth = ContextUtils.getDimensionPixelSize(this.context, R.dimen.wan_dp_31)
        // Computes the gap between items. A single item gets no gap, which avoids dividing by
        // zero. Example at 2x density: a width of 460 px with 62 px items and five items gives
        // (460 - 310) / 4 = 37 px.
        val margin = if (changeList.size == 1) 0 else (exactlyWidth - changeList.size * itemWidth) / (changeList.size - 1)
        changeList.forEachIndexed { index, it ->
            val itemView = GetCashEveryDayItemView(this.context)
            // The first item keeps its default params and has no start margin, so the gaps
            // together fill the leftover width.
            if (index > 0) {
                itemView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    marginStart = margin
                }
            }
            itemView.bindItem(it)
            binding.llChangeContainer.addView(itemView)
        }

        var currentChangeCount = 0
        // Counts matching items anywhere in the list, whatever their positions.
        changeList.forEach {
            if (it.status() > 1) {
                currentChangeCount++
            }
        }
        (binding.vProgressBg.layoutParams as? LayoutParams)?.apply {
            marginStart = itemWidth / 2
            marginEnd = itemWidth / 2
        }?.let { binding.vProgressBg.layoutParams = it }
        (binding.vProgress.layoutParams as? LayoutParams)?.apply {
            marginStart = itemWidth / 2
            val finalWidth = currentChangeCount * itemWidth + margin * (currentChangeCount - 1)
            // Places the bar's right edge at the center of the count-th item. Example with the
            // numbers above: two counted items give a finalWidth of 161 and a marginEnd of 330, so
            // the edge sits at 130 px, the center of the second item (99 + 31).
            marginEnd = exactlyWidth - finalWidth + itemWidth / 2
        }?.let { binding.vProgress.layoutParams = it }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The size is fixed regardless of the parent's specs, which matches the exactlyWidth used
        // for spacing and for the progress margins.
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(exactlyWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(exactlyHeight, View.MeasureSpec.EXACTLY)
        )
    }
}
