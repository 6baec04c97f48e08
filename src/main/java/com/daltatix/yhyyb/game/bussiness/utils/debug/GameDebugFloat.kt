/*
 * Full-screen FrameLayout overlay that holds one draggable GameDebugView. attachTo does nothing
 * unless GameBusinessSdk.isOnline() is true. Otherwise it stores the info text, adds the overlay
 * to the given parent and asks the debug view to place itself. Tapping the debug view opens
 * GameDebugDialog with the stored text.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.talratra.guang.adsource.mediatomsource.ContextUtils

class GameDebugFloat @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    private var debugInfo = ""

    /**
     * GameDebugView is an image view and has no addView, so addView inside apply is this
     * FrameLayout's own. The debug view is added during construction as a square sized from
     * wan_dp_44.
     */
    private val debugView = GameDebugView(context).apply {
        onClick = View.OnClickListener {
            // debugInfo is read at tap time, so the dialog shows the text from the latest
            // attachTo.
            GameDebugDialog.show(context, debugInfo)
        }
        val size = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_44)
        addView(this, ViewGroup.LayoutParams(size, size))
    }


    fun attachTo(viewGroup: ViewGroup, info: String = "") {
        if (!GameBusinessSdk.isOnline()) {
            return
        }
        debugInfo = info
        viewGroup.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // locate runs after addView, so the debug view's layout params are already
        // FrameLayout.LayoutParams, which locate requires.
        debugView.locate()
    }
}
