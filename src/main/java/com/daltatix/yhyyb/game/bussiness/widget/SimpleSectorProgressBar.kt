/*
 * Draws a circular progress ring: a full background arc, with a progress arc over it whose sweep
 * is the maximum sweep scaled by progress over progressMax. Measurement forces a square view and
 * insets the arc bounds by 3% of the side. Each style property's setter pushes its value into the
 * matching paint and invalidates, so runtime changes repaint. init applies XML attributes through
 * those same setters.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.daltatix.yhyyb.game.bussiness.R
import kotlin.math.min

/**
 * The class reads the SimpleProgressBar styleable, whose name does not match this class, which is
 * what the CustomViewStyleable lint check reports.
 */
@SuppressLint("CustomViewStyleable")
class SimpleSectorProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private val rect = RectF()
    private val backgroundPaint: Paint
    private val progressPaint: Paint
    /**
     * This is the progress arc's stroke width in pixels; because strokes are centred on the path,
     * half of it lies outside the arc bounds.
     */
    var progressBarWidth: Float = 0f
        set(value) {
            field = value
            progressPaint.strokeWidth = value
            invalidate()
        }
    var backgroundProgressBarWidth = 0f
        set(value) {
            field = value
            backgroundPaint.strokeWidth = value
            invalidate()
        }

    var progressMax: Float = DEFAULT_MAX
        set(value) {
            field = if (value >= 0) value else DEFAULT_MAX
            invalidate()
        }

    /**
     * Values above progressMax are capped at assignment time; changing progressMax afterwards
     * leaves the stored value untouched.
     */
    var progress: Float = 0f
        set(value) {
            field = if (value <= progressMax) value else progressMax
            invalidate()
        }
    var progressBarColor: Int = Color.WHITE
        set(value) {
            field = value
            progressPaint.color = value
            invalidate()
        }
    var backgroundProgressBarColor: Int = Color.WHITE
        set(value) {
            field = value
            backgroundPaint.color = value
            invalidate()
        }
    /**
     * Angles are in degrees in canvas convention, where 0 is the 3 o'clock position and positive
     * angles turn clockwise, so the default -90 starts at 12 o'clock.
     */
    var progressBarStartAngle: Float = DEFAULT_START_ANGLE
        set(value) {
            field = value
            invalidate()
        }
    var progressBarMaxSweepAngle: Float = DEFAULT_SWEEP_ANGLE
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) {
            return
        }
        canvas.drawArc(
            rect, progressBarStartAngle,
            progressBarMaxSweepAngle,
            false,
            backgroundPaint
        )
        // This arc is drawn after the background so it sits on top. With the defaults, progress 25
        // of 100 gives a 90 degree sweep, a quarter ring from 12 to 3 o'clock.
        canvas.drawArc(
            rect,
            progressBarStartAngle,
            progressBarMaxSweepAngle * progress / progressMax,
            false,
            progressPaint
        )
    }

    /**
     * Each side takes its default size from its spec, and the smaller one is then used for both,
     * so a 300 x 200 request measures 200 x 200.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val h = View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        val w = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val minVal = min(w, h)
        setMeasuredDimension(minVal, minVal)
        // The arc bounds are set here rather than in onSizeChanged. For a 200 px side the padding
        // is 6, giving bounds 6..194, so centred strokes up to 12 px wide stay inside the view.
        val padding = minVal * 0.03f
        rect.set(
            0 + padding,
            0 + padding,
            (minVal).toFloat() - padding,
            (minVal).toFloat() - padding
        )
    }

    companion object {
        private const val DEFAULT_MAX = 100f
        private const val DEFAULT_START_ANGLE = -90F
        private const val DEFAULT_SWEEP_ANGLE = 360F
    }

    init {
        backgroundPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = context.resources.getDimensionPixelSize(R.dimen.wan_dp_3).toFloat()
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.STROKE
        }
        progressPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = context.resources.getDimensionPixelSize(R.dimen.wan_dp_3).toFloat()
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.STROKE
        }
        // These assignments go through the setters, which also write the paints' stroke widths, so
        // the paints must already be created above.
        progressBarWidth =
            context.resources.getDimensionPixelSize(R.dimen.wan_dp_3).toFloat()
        backgroundProgressBarWidth =
            context.resources.getDimensionPixelSize(R.dimen.wan_dp_3).toFloat()
        if (attrs != null) {
            val array =
                context.obtainStyledAttributes(attrs, R.styleable.SimpleProgressBar)
            val dimenInt = context.resources.getDimensionPixelSize(R.dimen.wan_dp_3)
            progressBarWidth = array.getDimensionPixelOffset(
                R.styleable.SimpleProgressBar_progressBarWidth, dimenInt
            ).toFloat()
            backgroundProgressBarWidth = array.getDimensionPixelOffset(
                R.styleable.SimpleProgressBar_backgroundProgressBarWidth, dimenInt
            ).toFloat()
            progressBarColor = array.getColor(
                R.styleable.SimpleProgressBar_progressBarColor, Color.WHITE
            )
            backgroundProgressBarColor = array.getColor(
                R.styleable.SimpleProgressBar_backgroundProgressBarColor, Color.WHITE
            )
            // progressMax has no attribute, so the setter caps this value at 100.
            progress = array.getFloat(
                R.styleable.SimpleProgressBar_progress, 0f
            )
            progressBarStartAngle = array.getFloat(
                R.styleable.SimpleProgressBar_progressBarStartAngle,
                DEFAULT_START_ANGLE
            )
            progressBarMaxSweepAngle = array.getFloat(
                R.styleable.SimpleProgressBar_progressBarMaxSweepAngle,
                DEFAULT_SWEEP_ANGLE
            )
            array.recycle()
        }
    }
}
