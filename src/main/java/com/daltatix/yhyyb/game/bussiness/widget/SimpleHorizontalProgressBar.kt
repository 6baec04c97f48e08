/*
 * Draws a horizontal bar whose filled part grows from the left edge in proportion to progress over
 * progressMax, on top of a full-width background. Both layers are clipped to one rounded
 * rectangle. Size changes rebuild that rectangle and its clip path. The fill uses the paint colour
 * or, when set, a drawable stretched over the filled width. Colours, drawable, corner radius and
 * starting progress come from XML attributes.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.daltatix.yhyyb.game.bussiness.R
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class SimpleHorizontalProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private val rect = RectF()
    private val path = Path()
    private val backgroundPaint: Paint
    private val progressPaint: Paint
    /**
     * When this is non-null it replaces the fill colour; it is stretched to the filled width, and
     * the rounded clip shapes its corners.
     */
    var progressBarDrawable: Drawable? = null
        set(value) {
            field = value
            invalidate()
        }
    private var cornerRadius = 0f

    var progressMax: Float = DEFAULT_MAX
        set(value) {
            field = if (value >= 0) value else DEFAULT_MAX
            invalidate()
        }

    /**
     * Values above progressMax are capped at assignment time; lowering progressMax later does not
     * re-cap a stored progress.
     */
    var progress: Float = 0f
        set(value) {
            field = if (value <= progressMax) value else progressMax
            invalidate()
        }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) {
            return
        }
        // Clipping to the rounded path trims both the background and the fill, so a square-edged
        // drawable still shows rounded ends.
        canvas.clipPath(path)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint)
        // rect.left is 0, so this is the filled width: a 300 px wide bar at progress 40 of 100
        // fills up to x = 120.
        val progressRight = rect.right * progress / progressMax
        val drawable = progressBarDrawable
        if (drawable == null) {
            canvas.drawRoundRect(
                rect.left,
                rect.top,
                progressRight,
                rect.bottom,
                cornerRadius,
                cornerRadius,
                progressPaint
            )
        } else {
            drawable.setBounds(
                rect.left.toInt(), rect.top.toInt(), progressRight.toInt(), rect.bottom.toInt()
            )
            drawable.draw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The clip path uses cornerRadius, so whatever radius init resolved is the one baked in
        // here until the next size change.
        rect.set(0f, 0f, width * 1F, height * 1F)
        path.reset()
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
    }

    init {
        backgroundPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = context.resources.getDimensionPixelSize(R.dimen.dist_3).toFloat()
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.FILL
        }
        progressPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = context.resources.getDimensionPixelSize(R.dimen.dist_3).toFloat()
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.FILL
        }
        // This is the default radius; the progressBarRadius attribute replaces it below when XML
        // attributes are present.
        cornerRadius = context.resources.getDimensionPixelSize(R.dimen.dist_3).toFloat()
        if (attrs != null) {
            val array =
                context.obtainStyledAttributes(attrs, R.styleable.SimpleProgressBar)
            val color = array.getColor(
                R.styleable.SimpleProgressBar_progressBarColor, Color.WHITE
            )
            progressBarDrawable = array.getDrawable(R.styleable.SimpleProgressBar_progressBarDrawable)
            cornerRadius = array.getDimensionPixelSize(
                R.styleable.SimpleProgressBar_progressBarRadius,
                context.resources.getDimensionPixelSize(R.dimen.dist_3)
            ).toFloat()
            progressPaint.color = color
            backgroundPaint.color = array.getColor(
                R.styleable.SimpleProgressBar_backgroundProgressBarColor,
                Color.parseColor(StringDecoder.decode(""))
            )
            // progressMax is not read from attributes, so the progress setter caps this value at
            // 100.
            progress = array.getFloat(R.styleable.SimpleProgressBar_progress, 0f)
            array.recycle()
        }
    }

    companion object {
        private const val DEFAULT_MAX = 100f
    }

}
