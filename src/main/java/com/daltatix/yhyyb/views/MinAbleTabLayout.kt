/*
 * Makes a TabLayout whose constructors all finish by setting one private TabLayout field to 10
 * through reflection. If the field cannot be found or written, the stack trace is printed and the
 * layout keeps the superclass value.
 */
package com.daltatix.yhyyb.views

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.google.android.material.tabs.TabLayout
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class MinAbleTabLayout : TabLayout {
    constructor(context: Context) : super(context) {
        applyMinTabWidth()
    }

    // Writes a private TabLayout field through reflection
    private fun applyMinTabWidth() {
        try {
            // The field name comes from StringDecoder at runtime, so nothing checks it at compile
            // time.
            val f = TabLayout::class.java.getDeclaredField(StringDecoder.decode(""))
            f.isAccessible = true
            f.set(this, 10)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyMinTabWidth()
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyMinTabWidth()
    }
}
