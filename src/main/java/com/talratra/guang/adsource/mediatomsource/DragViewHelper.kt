/*
 * Moves a floating view by rewriting its FrameLayout margins during a drag, and reports a touch
 * that never passes the slop as a click. handleTouchEvent keeps per-gesture state. A DOWN inside
 * dragRect starts tracking, a MOVE past the slop computes clamped margins and pushes new params
 * through the parameter hooks, and UP or CANCEL fires the drag-end or click hooks. The last
 * margins outlive the gesture. computeLayoutParams and fixWidth read them to place a view,
 * snapping it to a side when attachToEdge is set.
 */
package com.talratra.guang.adsource.mediatomsource

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.max

/** Drags a floating view over the game by its margins; a tap without a drag is a click. */
abstract class DragViewHelper(
    context: Context,
    val edges: List<String> = emptyList(),
    private val attachToEdge: Boolean = true
) {
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private val metrics = context.resources.displayMetrics
    val screenWidth get() = metrics.widthPixels
    val screenHeight get() = metrics.heightPixels
    /**
     * Hit area in view-local pixels; its right and bottom also serve as the view's width and
     * height. While the rect is empty, contains() is false, so every DOWN is refused.
     */
    val dragRect = Rect()
    /**
     * Finger position inside the view at DOWN; the raw position minus this gives the view's
     * top-left on screen.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * Raw position at DOWN, used only for the slop test.
     */
    private var rawX = 0f
    private var rawY = 0f
    /**
     * Margins from the last move; they are kept after the gesture ends.
     */
    private var left = 0
    private var top = 0
    private var tracking = false
    private var dragging = false

    fun screenHeight() = screenHeight
    fun parentHeight() = screenHeight
    fun containerHeight() = screenHeight
    fun getTopBound() = screenHeight
    fun getLeftBound() = screenWidth
    fun bounds() = dragRect
    fun touchArea() = dragRect
    fun getBounds() = dragRect

    open fun onDragStart() {}
    open fun onDragMove() {}
    open fun onDragEnd() {}
    open fun onLayoutChanged() {}
    open fun onWidthChanged() {}
    open fun onResize() {}
    open fun onClick() {}
    open fun onViewClick() {}
    open fun onTap() {}
    open fun applyLayoutParams(params: FrameLayout.LayoutParams) {}
    open fun onDragBounds(params: FrameLayout.LayoutParams) {}
    open fun onLayoutParamsChanged(params: FrameLayout.LayoutParams) {}
    open fun onParamsChange(params: FrameLayout.LayoutParams) {}

    private fun apply(p: FrameLayout.LayoutParams) {
        applyLayoutParams(p); onDragBounds(p); onLayoutParamsChanged(p); onParamsChange(p)
    }

    fun handleTouch(ev: MotionEvent) = handleTouchEvent(ev)

    fun handleTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (!dragRect.contains(ev.x.toInt(), ev.y.toInt())) return false
                tracking = true
                dragging = false
                downX = ev.x; downY = ev.y; rawX = ev.rawX; rawY = ev.rawY
                // For example, rawX 300 at local x 40 gives left 260.
                left = (rawX - downX).toInt(); top = (rawY - downY).toInt()
                onDragStart()
            }
            MotionEvent.ACTION_MOVE -> {
                if (!tracking) return false
                // Before dragging starts, moves under the slop on both axes are swallowed; once
                // dragging, the slop is not checked again for the rest of the gesture.
                if (!dragging && abs(ev.rawX - rawX) < slop && abs(ev.rawY - rawY) < slop) return true
                dragging = true
                // The max(0, …) keeps the range valid when the view is wider than the screen. With
                // a screen width of 1080 and a view width of 200, left is held in 0..880.
                left = (ev.rawX - downX).toInt().coerceIn(0, max(0, screenWidth - dragRect.right))
                top = (ev.rawY - downY).toInt().coerceIn(0, max(0, screenHeight - dragRect.bottom))
                onDragMove()
                apply(FrameLayout.LayoutParams(dragRect.right, dragRect.bottom).also { it.leftMargin = left; it.topMargin = top })
            }
            // CANCEL ends tracking like UP but never counts as a click.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!tracking) return false
                tracking = false
                if (dragging) {
                    onDragEnd(); onLayoutChanged(); onWidthChanged(); onResize()
                } else if (ev.actionMasked == MotionEvent.ACTION_UP) {
                    onClick(); onViewClick(); onTap()
                }
            }
            else -> return tracking
        }
        return true
    }

    /** Params at the dragged place, put against the nearest side when the helper attaches to edges. */
    fun computeLayoutParams(w: Int, h: Int, lp: ViewGroup.LayoutParams?): FrameLayout.LayoutParams? {
        val p = lp as? FrameLayout.LayoutParams ?: return null
        // Snaps by the view's centre. With a width of 1080, w 200 and left 300, the centre is 400,
        // which is under 540, so the margin is 0; left 500 gives a centre of 600, so the margin is
        // 880.
        p.leftMargin = if (attachToEdge) (if (left + w / 2 < screenWidth / 2) 0 else screenWidth - w)
        else left.coerceIn(0, max(0, screenWidth - w))
        p.topMargin = top.coerceIn(0, max(0, screenHeight - h))
        return p
    }

    fun calculateLayoutParams(w: Int, h: Int, lp: ViewGroup.LayoutParams?) = computeLayoutParams(w, h, lp)
    fun createLayoutParams(w: Int, h: Int, lp: ViewGroup.LayoutParams?) = computeLayoutParams(w, h, lp)
    fun computeParams(w: Int, h: Int, lp: ViewGroup.LayoutParams?) = computeLayoutParams(w, h, lp)

    /** Keeps a view of the new width inside the screen (and on its side when attached). */
    fun fixWidth(w: Int, lp: ViewGroup.LayoutParams?) {
        val p = lp as? FrameLayout.LayoutParams ?: return
        // When attached, any view off the left edge moves to the right edge at its new width, for
        // example 1080 − 300 = 780.
        if (p.leftMargin + w > screenWidth || (attachToEdge && p.leftMargin > 0)) p.leftMargin = max(0, screenWidth - w)
        apply(p)
    }

    fun adjustLayoutParams(w: Int, lp: ViewGroup.LayoutParams?) = fixWidth(w, lp)
    fun applyWidth(w: Int, lp: ViewGroup.LayoutParams?) = fixWidth(w, lp)
}
