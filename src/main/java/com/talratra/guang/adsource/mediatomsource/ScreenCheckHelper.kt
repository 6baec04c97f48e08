/*
 * Draws the decor view into a quarter-size bitmap and logs the share held by its most common
 * colour. At or above the threshold it counts an error-screen event and may upload the PNG.
 */
package com.talratra.guang.adsource.mediatomsource

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Base64
import android.view.Window
import com.blankj.utilcode.util.EncryptUtils
import com.daltatix.yhyyb.game.bussiness.bridge.PageStat
import com.daltatix.yhyyb.game.bussiness.bridge.ScreenInfo
import com.daltatix.yhyyb.game.bussiness.bridge.WebScreenListener
import java.io.ByteArrayOutputStream

/** Checks whether the game page looks blank: one colour covers at least [threshold] of the drawn window. */
object ScreenCheckHelper {
    fun check(window: Window, threshold: Float, upload: Boolean, listener: WebScreenListener) {
        val view = window.decorView
        // Below 4 pixels on a side, quartering would give a zero-size bitmap, which createBitmap
        // rejects.
        if (view.width < 4 || view.height < 4) return
        val bitmap = Bitmap.createBitmap(view.width / 4, view.height / 4, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { scale(0.25f, 0.25f) }.also { view.draw(it) }
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Counts the most frequent exact ARGB value over all pixels. For example, a 1080x2400 view
        // gives a 270x600 bitmap, and 150000 white pixels give a ratio of about 0.93.
        val ratio = pixels.asIterable().groupingBy { it }.eachCount().values.max().toFloat() / pixels.size
        listener.log("screen check $ratio")
        if (ratio < threshold) return
        listener.callPageSwitch(PageStat.Event.errorScreen + "Count")
        if (upload) {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            val png = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
            // The MD5 is taken over the Base64 text, not over the raw PNG bytes.
            listener.screenInfo(ScreenInfo(EncryptUtils.encryptMD5ToString(png), png))
        }
    }
}
