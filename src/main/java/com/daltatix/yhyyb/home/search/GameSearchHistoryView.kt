/*
 * Shows a list of search history strings as item views in a flow layout, under a header that
 * switches between a normal mode and an edit mode. refreshHistoryItem rebuilds every item from the
 * given list and gives each the current mode, while switchEditMode updates the header and the
 * items already shown. Taps and delete-all are only forwarded to the HistoryListener, so the owner
 * must change the data and call refreshHistoryItem again.
 */
package com.daltatix.yhyyb.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ClickUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutGameSearchHistoryBinding

class GameSearchHistoryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: LayoutGameSearchHistoryBinding

    /**
     * Left null, every tap and the delete-all button simply do nothing.
     */
    var listener: HistoryListener? = null

    interface HistoryListener {
        fun onItemClick(position: Int, item: String)
        fun onItemEdit(position: Int, item: String)
        fun onDeleteAll()
    }

    /**
     * Remembered so items built by a later refresh start in the same mode as the header.
     */
    private var _editMode = false

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_game_search_history, this)
        binding = LayoutGameSearchHistoryBinding.bind(this)
        binding.ivSwitchEdit.setOnClickListener {
            switchEditMode(true)
        }
        binding.tvEditFinish.setOnClickListener {
            switchEditMode(false)
        }
        binding.tvEditDeleteAll.setOnClickListener {
            listener?.onDeleteAll()
        }
    }

    fun refreshHistoryItem(items: List<String>) {
        // 刷新搜索历史
        binding.flowLayout.removeAllViews()
        items.forEachIndexed { index, item ->
            val itemView = ItemSearchHistoryView(context).apply {
                text = item
                switchEditMode(_editMode)
                ClickUtils.applySingleDebouncing(this) {
                    // Reads the item's mode at tap time, so an item built in normal mode reports
                    // edits after a switch; the index is its position in the list from the latest
                    // refresh.
                    if (editMode) {
                        listener?.onItemEdit(index, item)
                    } else {
                        listener?.onItemClick(index, item)
                    }
                }
            }
            binding.flowLayout.addView(itemView)
        }
    }

    fun switchEditMode(isEdit: Boolean) {
        _editMode = isEdit
        binding.ivSwitchEdit.visibility = if (isEdit) View.GONE else View.VISIBLE
        binding.clEdit.visibility = if (!isEdit) View.GONE else View.VISIBLE
        val itemCount = binding.flowLayout.childCount
        for (i in 0 until itemCount) {
            val itemView = binding.flowLayout.getChildAt(i)
            if (itemView is ItemSearchHistoryView) {
                itemView.switchEditMode(isEdit)
            }
        }
    }
}
