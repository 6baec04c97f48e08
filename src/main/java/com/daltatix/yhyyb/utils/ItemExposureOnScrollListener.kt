/*
 * Reports which rows of a RecyclerView with a LinearLayoutManager are fully on screen. A scroll
 * state change or onUserVisible triggers a pass over the visible range. Each fully shown row gets
 * onItemExposure, and a row with a key from shouldMarkExposure also gets onMarkItemExposure once
 * per key until reset clears the set.
 */
package com.daltatix.yhyyb.utils

import android.graphics.Rect
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class ItemExposureOnScrollListener<T>(private val refreshOnScrollIdle: Boolean = true) :
    RecyclerView.OnScrollListener() {

    /**
     * 当前已曝光的标识
     */
    private val itemExposure = hashSetOf<T>()

    /**
     * 判断用户是否可见
     */
    private fun isVisibleToUser(position: Int, recyclerView: RecyclerView, layoutManager: LinearLayoutManager): Boolean {
        // A position with no laid-out view counts as not visible.
        val view = layoutManager.findViewByPosition(position) ?: return false
        val rect = android.graphics.Rect()
        val isVisible = view.getGlobalVisibleRect(rect)

        // A row counts only if its visible height reaches the view's full height. Example: a 200
        // px row with 120 px on screen gives 120 < 200, so it is skipped.
        return isVisible && rect.bottom - rect.top >= view.height
    }

    /**
     * 刷新item的曝光状态
     */
    private fun refreshItemExposure(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        //只支持 LinearLayoutManager
        val linearLayoutManager = layoutManager as? LinearLayoutManager ?: return

        val firstPosition = linearLayoutManager.findFirstVisibleItemPosition()
        val lastPosition = linearLayoutManager.findLastVisibleItemPosition()
        for (position in firstPosition..lastPosition) {
            //检查是否超界
            if (position >=dataSize()) continue

            if (!isVisibleToUser(position, recyclerView, linearLayoutManager)) {
                continue
            }

            val (shouldMark, key) = shouldMarkExposure(position)
            // Called on every pass for every fully visible row, even when its key was marked
            // before; only marking is deduplicated.
            onItemExposure(position)
            if (shouldMark) {
                //检查是否预设了曝光标识
                val markKey = key ?: continue

                //已经曝光过，不再标记
                if(itemExposure.contains(markKey)) continue

                //预设曝光标识，并更新当前已经曝光的列表
                onMarkItemExposure(position, markKey)
                itemExposure.add(markKey)
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        if (refreshOnScrollIdle) {
            // With refreshOnScrollIdle, only settling to idle starts a pass; otherwise every state
            // change, including the start of a drag, does.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return
            refreshItemExposure(recyclerView)
        } else {
            refreshItemExposure(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }

    /**
     * 用户可见
     */
    fun onUserVisible(recyclerView: RecyclerView) {
        //刷新item的曝光状态
        recyclerView.postDelayed({
            // Runs after a 16 ms delay on the view's message queue, so a pending layout can happen
            // before positions are read.
            refreshItemExposure(recyclerView)
        }, 16)
    }

    /**
     * 重置曝光状态，一般用于数据初始化
     */
    fun reset() {
        // Only marked keys are cleared; the next pass marks the visible keys again.
        itemExposure.clear()
    }

    /**
     * 返回列表数据的长度
     */
    abstract fun dataSize(): Int

    /**
     * 自行处理item曝光是的逻辑
     * @param position 被曝光的位置
     */
    open fun onItemExposure(position: Int) {}

    /**
     * 判断是否需要标记曝光
     * @param position 需要判断标记的位置
     * @return <isTagItem, key> isTagItem 为 true 且 key 不为 null 时标记曝光
     */
    abstract fun shouldMarkExposure(position: Int): Pair<Boolean, T?>

    /**
     * 标记曝光
     */
    abstract fun onMarkItemExposure(position: Int, markKeyword: T)
}
