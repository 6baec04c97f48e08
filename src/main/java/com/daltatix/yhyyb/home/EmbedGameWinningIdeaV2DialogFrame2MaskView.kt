/*
 * Paints the whole view in a decoded colour, uses an XOR paint to cut a circular window through
 * that colour around the centre of rect, and draws a highlight bitmap around the same centre.
 * setRect stores the bounds and redraws, and onDraw reads rect on every pass, so the window
 * follows the latest setRect call.
 */
package com.daltatix.yhyyb.home

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.daltatix.yhyyb.R
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class EmbedGameWinningIdeaV2DialogFrame2MaskView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1,
) : View(context, attrs, defStyle) {

    val rect: RectF = RectF()

    // XOR 模式在遮罩上挖出圆形区域
    private val targetPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor(StringDecoder.decode(""))
            xfermode = PorterDuffXfermode(PorterDuff.Mode.XOR)
        }
    }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val highlightBitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.drawable.bg_embed_game_winning_idea_v2_highlight)
    }

    init {
        // 关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Turns a size-based box into edges: (10, 20, 100, 50) gives right 110, bottom 70 and centre
     * (60, 45).
     */
    fun setRect(left: Int, top: Int, width: Int, height: Int) {
        rect.set(
            left.toFloat(), // 左
            top.toFloat(), // 上
            (left + width).toFloat(), // 右
            (top + height).toFloat() // 下
        )
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The overlay must be painted first so that the XOR circle drawn next clears the pixels it
        // overlaps.
        canvas?.drawColor(Color.parseColor(StringDecoder.decode("")))

        val radius78 = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_78)
        // The diameter is the 78 dp dimension, so the radius passed is half of it.
        canvas?.drawCircle(
            rect.centerX(),
            rect.centerY(),
            radius78 / 2f,
            targetPaint
        )

        val radius116 = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_116)
        // The bitmap's top-left corner sits half the 116 dp dimension up and to the left of the
        // window centre.
        canvas?.drawBitmap(
            highlightBitmap,
            rect.centerX() - radius116 / 2f,
            rect.centerY() - radius116 / 2f,
            paint
        )
    }
}
