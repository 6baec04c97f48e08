// Stand-in for XPopup 2.x's ConfirmPopupView (not served by any registry): title, content, cancel and confirm.
package com.lxj.xpopup.impl

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.OnConfirmListener

class ConfirmPopupView(
    context: Context,
    private val title: CharSequence?,
    private val content: CharSequence?,
    private val listener: OnConfirmListener?,
) : CenterPopupView(context) {
    override fun initPopupContent() {
        addView(centerPopupContainer, LayoutParams(-2, -2, android.view.Gravity.CENTER))
        val p = (resources.displayMetrics.density * 16).toInt()
        val box = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(Color.WHITE); setPadding(p, p, p, p) }
        fun text(s: CharSequence?) = TextView(context).apply { text = s; setPadding(0, p / 2, 0, p / 2) }.also { box.addView(it) }
        text(title).textSize = 18f
        text(content)
        val row = LinearLayout(context).apply { gravity = android.view.Gravity.END }
        box.addView(row)
        row.addView(TextView(context).apply { setText(android.R.string.cancel); setPadding(p, p, p, 0); setOnClickListener { dismiss() } })
        row.addView(TextView(context).apply {
            setText(android.R.string.ok); setPadding(p, p, 0, 0)
            // This dismisses before calling the listener, whereas XPopup's ConfirmPopupView calls
            // onConfirm first and dismisses afterwards.
            setOnClickListener { dismiss(); listener?.onConfirm() }
        })
        contentView = box
        centerPopupContainer.addView(box)
    }
}
