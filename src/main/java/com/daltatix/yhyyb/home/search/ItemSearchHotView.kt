/*
 * Inflates a hot search keyword row and binds its views; assigning bean puts the keyword into the
 * label and loads the tag image.
 */
package com.daltatix.yhyyb.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2SearchInfoBean
import com.daltatix.yhyyb.databinding.ItemSearchHotBinding
import com.talratra.guang.adsource.mediatomsource.loadImage

/**
 * A single hot search keyword, with an optional tag image.
 */
class ItemSearchHotView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: ItemSearchHotBinding

    var bean: GameV2SearchInfoBean.HotKeyword? = null
        set(value) {
            // A null bean is stored, but the current label and image stay as they are.
            if (value != null) {
                binding.tvHistory.text = value.keyword
                // An empty tagUrl skips the image load, so only keywords with a tag URL get an
                // image.
                if (value.tagUrl.isNotEmpty()) {
                    binding.ivTag.loadImage(value.tagUrl)
                }
            }
            field = value
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_search_hot, this)
        binding = ItemSearchHotBinding.bind(this)
    }
}
