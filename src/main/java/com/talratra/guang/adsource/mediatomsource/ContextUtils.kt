/*
 * Small context helpers: a short toast and dimension sizes in pixels.
 */
package com.talratra.guang.adsource.mediatomsource

import android.content.Context
import android.widget.Toast

object ContextUtils {
    fun showToast(context: Context?, msg: String?) {
        // A null context drops the toast without error.
        if (context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun getDimensionPixelSize(context: Context, id: Int) = context.resources.getDimensionPixelSize(id)
}
