/*
 * Provides a title bar with a back button and a title, and forwards its two setters to those child
 * views. `initView` fills both references during construction, so the setters work as soon as the
 * bar is created.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.daltatix.yhyyb.game.bussiness.R

class CommonActionBar : FrameLayout {
    private var backButton: ImageView? = null
    private var titleText: TextView? = null
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Inflating with a null root and then calling `addView` gives the inflated bar default
        // `FrameLayout` params.
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_layout_common_actionbar, null).also {
            addView(it)
            backButton = it.findViewById(R.id.btn_back)
            titleText = it.findViewById(R.id.tv_title)
        }
    }

    fun setBackClickListener(listener: OnClickListener) {
        // The safe call makes this do nothing if the layout has no `btn_back`.
        backButton?.setOnClickListener(listener)
    }

    fun setTitle(title: CharSequence) {
        // Likewise, this does nothing when `tv_title` is missing from the layout.
        titleText?.text = title
    }
}
