/*
 * Estimates the vertical scroll offset of a grid by recording item heights after each layout pass
 * and adding up one item per row above the first visible item. Heights are stored by adapter
 * position across passes, so a row that was never laid out counts as zero.
 */
package com.daltatix.yhyyb.views

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class OffsetLinearLayoutManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {

    private val heightMap = HashMap<Int, Int>()

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0) {
            return 0
        }

        return try {
            val first = findFirstVisibleItemPosition()
            val firstVisibleChild = findViewByPosition(first)

            val itemHeight = if (first > 0) {
                var height = 0
                // Stepping by spanCount takes one item per row. For example, with spanCount 2 and
                // first at 5, the heights of positions 0, 2 and 4 are added, and then the first
                // visible child's top is subtracted.
                for (i in 0 until first step spanCount) {
                    height += heightMap[i] ?: 0
                }
                height
            } else {
                0
            }

            itemHeight - (firstVisibleChild?.top ?: 0)
        } catch (e: Exception) {
            0
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        val firstPos = findFirstVisibleItemPosition()
        val lastPos = findLastVisibleItemPosition()
        if (firstPos >= 0 && lastPos >= 0 && lastPos >= firstPos && firstPos < lastPos) {
            // Because until excludes lastPos, the last visible item's height is not recorded in
            // this pass, and when only one item is visible nothing is recorded.
            for (i in firstPos until lastPos) {
                val child = findViewByPosition(i)
                if (child != null) {
                    heightMap[i] = child.height
                }
            }
        }
    }
}
