/*
 * Inflates a search history row into this ConstraintLayout and binds its views, exposing the row's
 * label text and an edit mode that shows or hides the delete icon.
 */
package com.daltatix.yhyyb.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemSearchHistoryBinding

/**
 * A single search history entry with a delete icon shown in edit mode.
 */
class ItemSearchHistoryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: ItemSearchHistoryBinding

    /**
     * The getter reads back from the TextView, so it returns what is on screen; the setter writes
     * both the view and the backing field.
     */
    var text: String = ""
        get() = binding.tvHistory.text.toString()
        set(value) {
            binding.tvHistory.text = value
            field = value
        }

    var editMode: Boolean = false
        get() = field
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.item_search_history, this)
        binding = ItemSearchHistoryBinding.bind(this)
    }

    /**
     * This is the only way to change editMode from outside. GONE, rather than INVISIBLE, removes
     * the icon from the layout when not editing.
     */
    fun switchEditMode(isEdit: Boolean) {
        editMode = isEdit
        binding.ivDelete.visibility = if (isEdit) View.VISIBLE else View.GONE
    }
}
