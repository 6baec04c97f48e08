/*
 * A text view that paints a translucent fill behind its text in proportion to progress, and
 * rewrites its text whenever progress or the template changes.
 */
package com.daltatix.yhyyb.home

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The update dialog's download bar: the part done (of 100) filled, the percentage written through [progressTemplate]. */
class DownloadProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x6633AAFF }
    /**
     * Reassigning progress in the setter reformats the text with the new template.
     */
    var progressTemplate = "%d%%"
        set(value) { field = value; progress = progress }
    /**
     * The text shows the truncated integer, so 99.9 reads "99%" with the default template.
     */
    var progress = 0f
        set(value) { field = value; text = String.format(progressTemplate, value.toInt()); invalidate() }

    override fun onDraw(canvas: Canvas) {
        // For example, progress 40 on a 300 px wide view fills 120 px; the value is not clamped.
        canvas.drawRect(0f, 0f, width * progress / 100, height.toFloat(), paint)
        super.onDraw(canvas)
    }
}
