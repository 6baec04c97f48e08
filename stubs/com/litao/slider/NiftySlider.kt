// Stand-in for NiftySlider (com.litao.slider, not served): a 0–100 slider drawn as a track with its secondary and active
// parts and a round thumb; a touch moves the value and tells the start, change and stop listeners and the effect.
package com.litao.slider

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.litao.slider.effect.SliderEffect

class NiftySlider(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var effect: SliderEffect<NiftySlider>? = null
    private var onStart: ((NiftySlider) -> Unit)? = null
    private var onStop: ((NiftySlider) -> Unit)? = null
    private var onChange: ((NiftySlider, Float, Boolean) -> Unit)? = null
    var value = 0f
        private set
    var secondaryValue = 0f
        set(v) { field = v.coerceIn(0f, 100f); invalidate() }
    var trackHeight = resources.displayMetrics.density * 2
        set(v) { field = v; invalidate() }
    var trackTintList: ColorStateList? = null
        set(v) { field = v; invalidate() }
    var trackInactiveTintList: ColorStateList? = null
        set(v) { field = v; invalidate() }
    var thumbTintList: ColorStateList? = null
        set(v) { field = v; invalidate() }
    var thumbRadius = 0
        set(v) { field = v; invalidate() }
    var thumbShadowColor = 0
        set(v) { field = v; invalidate() }

    fun setEffect(effect: SliderEffect<NiftySlider>?) { this.effect = effect }
    fun setOnSliderTouchStartListener(l: (NiftySlider) -> Unit) { onStart = l }
    fun setOnSliderTouchStopListener(l: (NiftySlider) -> Unit) { onStop = l }
    fun setOnValueChangeListener(l: (NiftySlider, Float, Boolean) -> Unit) { onChange = l }

    fun setValue(v: Float, fromUser: Boolean = false) {
        value = v.coerceIn(0f, 100f)
        invalidate()
        onChange?.invoke(this, value, fromUser)
    }

    override fun onDraw(canvas: Canvas) {
        val r = thumbRadius.toFloat()
        val w = width - 2 * r
        val y = height / 2f
        fun bar(to: Float, tint: ColorStateList?) {
            paint.color = tint?.defaultColor ?: return
            canvas.drawRoundRect(r, y - trackHeight / 2, r + w * to / 100, y + trackHeight / 2, trackHeight / 2, trackHeight / 2, paint)
        }
        bar(100f, trackInactiveTintList)
        bar(secondaryValue, trackInactiveTintList)
        bar(value, trackTintList)
        paint.color = thumbTintList?.defaultColor ?: return
        paint.setShadowLayer(r / 2, 0f, 0f, thumbShadowColor)
        canvas.drawCircle(r + w * value / 100, y, r, paint)
        paint.clearShadowLayer()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                effect?.onStartTacking(this)
                onStart?.invoke(this)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                effect?.onStopTacking(this)
                onStop?.invoke(this)
                return true
            }
        }
        val w = width - 2f * thumbRadius
        if (w > 0) setValue((event.x - thumbRadius) * 100 / w, true)
        return true
    }
}
