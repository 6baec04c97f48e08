/*
 * Shows a single line of text that marquee-scrolls without end, because the view always reports
 * itself focused and is selected on creation.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.jvm.JvmOverloads

/**
 * 始终视为获得焦点、持续跑马灯滚动的TextView
 */
class MarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Reporting focus keeps the marquee running even while another view holds real focus.
     */
    override fun isFocused() = true
    init {
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.MARQUEE
        isSelected = true
        // 设置无限滚动
        marqueeRepeatLimit = -1
    }

}
