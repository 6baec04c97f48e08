/*
 * Builds bitmaps for display: it snapshots a View at a fixed size, clips bitmaps to rounded
 * corners with an opacity percentage, scales them to fit a target box, and loads them from a URL
 * through Glide as a suspend call. captureRoundedView chains captureView into roundCorners, and
 * the other methods stand alone. The object keeps no state of its own. isPinWidgetSupported
 * combines API level, ROM and AppWidgetManager checks.
 */
package com.talratra.guang.adsource.mediatomsource

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Bitmap.Config
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff.Mode
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import com.blankj.utilcode.util.RomUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object BitmapUtils {
    /**
     * 生成圆角图片
     *
     * @param originBitmap 原图片
     * @param radius       圆角弧度
     * @return 圆角图片
     */
    fun roundCorners(originBitmap: Bitmap, radius: Float, alpha: Int): Bitmap {
        // An ARGB_8888 canvas keeps an alpha channel, so pixels outside the rounded rectangle stay
        // fully transparent.
        val canvasBitmap =
            Bitmap.createBitmap(originBitmap.width, originBitmap.height, Config.ARGB_8888)
        val canvas = Canvas(canvasBitmap)
        val paint = Paint()
        val originRect = Rect(0, 0, originBitmap.width, originBitmap.height)
        val canvasRectF = RectF(
            0f, 0f, (1 * originBitmap.width).toFloat(),
            (1 * originBitmap.height).toFloat()
        )
        paint.isAntiAlias = true
        // Clears the canvas to transparent before the mask shape is drawn.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = Color.BLACK
        canvas.drawRoundRect(canvasRectF, radius, radius, paint) //画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。
        paint.xfermode = PorterDuffXfermode(Mode.SRC_IN) //取两层绘制交集,显示上层。
        // alpha is a percentage; for example, 50 gives 255 * 50 / 100 = 127 after integer
        // division.
        paint.alpha = 255 * alpha / 100
        // Source and destination are the same full rect, so the image is copied unscaled and only
        // masked.
        canvas.drawBitmap(originBitmap, originRect, originRect, paint)
        return canvasBitmap
    }

    /**
     * 获取指定宽高view截屏
     */
    fun captureView(view: View, width: Int, height: Int): Bitmap {
        // EXACTLY specs force the given size whatever the view's layout params are, and layout
        // must follow measure before draw produces anything.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * 获取带圆角的，指定宽高view截屏
     */
    fun captureRoundedView(
        view: View,
        width: Int,
        height: Int,
        radius: Float,
        alpha: Int = 100
    ): Bitmap {
        // The default alpha of 100 gives full opacity (paint alpha 255).
        return roundCorners(captureView(view, width, height), radius, alpha)
    }

    /**
     * Glide 加载图片 suspend 版本
     */
    suspend fun loadBitmap(context: Context, url: String): Bitmap? {
        // Resumes with the loaded bitmap, or null on failure or clear; suspendCoroutine does not
        // react to cancellation of the caller.
        return suspendCoroutine {
            Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
                // Guards against a second resume: onLoadCleared can fire after onResourceReady,
                // and resuming a continuation twice throws.
                private var completed = false

                // 无论哪个回调先到，只恢复一次协程
                private fun completeOnce(res: Bitmap?) {
                    if (!completed) {
                        completed = true
                        it.resume(res)
                    }
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    completeOnce(resource)
                }

                // A clear that arrives before any result ends the wait with null.
                override fun onLoadCleared(placeholder: Drawable?) {
                    completeOnce(null)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    completeOnce(null)
                }

            })
        }
    }

    fun scaleBitmap(bitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height

        val scaleX = targetWidth.toFloat() / width
        val scaleY = targetHeight.toFloat() / height
        // Taking the smaller factor keeps the aspect ratio and fits inside the target; for
        // example, 200x100 into 100x100 gives min(0.5, 1.0) = 0.5 and a 100x50 result.
        val scale = Math.min(scaleX, scaleY)

        val matrix = Matrix()
        matrix.postScale(scale, scale)

        // Passing filter = true smooths the pixels while the matrix resamples.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }


    /** Whether pinning an app widget to the launcher is supported on this device and ROM. */
    fun isPinWidgetSupported(): Boolean {
        // Uses the application context from ActivityTracker, so it is independent of any Activity.
        val widgetManager = AppWidgetManager.getInstance(ActivityTracker.appContext)
        // Below API 26 it returns false. Otherwise the ROM must match one of the brand checks or
        // one of two decoded names, and the widget manager must also report pin support.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (RomUtils.isHuawei() || RomUtils.isOppo() || StringDecoder.decode("") == RomUtils.getRomInfo()
                .name || StringDecoder.decode("") == RomUtils.getRomInfo().name || RomUtils.isGoogle()) && (widgetManager.isRequestPinAppWidgetSupported)
        } else false
    }
}
