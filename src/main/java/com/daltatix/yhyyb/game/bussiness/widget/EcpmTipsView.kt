/*
 * A red text label that attaches itself to the hosting activity's content view on the first show
 * and detaches itself on hide.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.talratra.guang.adcore.global.AdSourceType

/** Shows the price (ecpm) of the ad on screen over the activity, for the online test builds. */
class EcpmTipsView(context: Context) : FrameLayout(context) {
    private val tipsText = TextView(context).apply {
        setTextColor(Color.RED)
        addView(this)
    }

    @JvmOverloads
    fun show(content: String, sourceType: AdSourceType? = null) {
        // With a source type, its enum name is appended after a space.
        tipsText.text = if (sourceType == null) content else "$content ${sourceType.name}"
        // Attaches only when not already attached, so repeated show calls just update the text; a
        // non-Activity context leaves the label unattached.
        if (parent == null) {
            (context as? Activity)?.findViewById<ViewGroup>(android.R.id.content)
                ?.addView(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }
        // Keeps the label above views added after it.
        bringToFront()
    }

    fun hide() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
