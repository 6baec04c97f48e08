/*
 * Renders a draggable sidebar entry icon with two badges, at most one of them shown, and reports
 * taps to an external listener. Every non-null touch event goes to a DragViewHelper, which either
 * reports a click (onViewClick, which debounces it, calls onClick, then clears both badges) or
 * ends a drag (onDragEnd, which writes back new layout params). onLayout keeps the helper's touch
 * area equal to the icon's bounds, and locate positions the view through FrameLayout margins after
 * the next layout pass. Two read-only properties expose the icon's screen position and the current
 * margin-based bounds.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.DebouncingUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutEnhancedRedpacketSidebarEnterBinding
import com.talratra.guang.adsource.mediatomsource.DragViewHelper
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.ViewBounds
import kotlin.jvm.JvmOverloads

class EnhancedRedPacketSidebarEnter @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: WanGameBusinessLayoutEnhancedRedpacketSidebarEnterBinding
    /**
     * Receives this view itself on a tap, and is called before the badges are cleared.
     */
    var onClick: OnClickListener? = null

    /**
     * Setting either badge flag re-runs refreshFloatTips, so badge visibility always follows the
     * latest pair of flags.
     */
    var showRedPoint = false
        set(value) {
            field = value
            refreshFloatTips()
        }

    var showDailyCashTips = false
        set(value) {
            field = value
            refreshFloatTips()
        }

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.wan_game_business_layout_enhanced_redpacket_sidebar_enter, this)
        binding = WanGameBusinessLayoutEnhancedRedpacketSidebarEnterBinding.bind(view)
    }

    /**
     * The daily-cash tips take priority over the red point: with both flags true only
     * ivDailyCashTips is visible, and with both false both badges are GONE.
     */
    private fun refreshFloatTips() {
        if (showDailyCashTips) {
            binding.ivDailyCashTips.visibility = View.VISIBLE
            binding.redPoint.visibility = View.GONE
        } else if (showRedPoint) {
            binding.redPoint.visibility = View.VISIBLE
            binding.ivDailyCashTips.visibility = View.GONE
        } else {
            binding.redPoint.visibility = View.GONE
            binding.ivDailyCashTips.visibility = View.GONE
        }
    }


    private val dragViewHelper = object :
        DragViewHelper(context, listOf(StringDecoder.decode("")), true) {
        override fun onViewClick() {
            // Drops the click if another valid click on this view happened within the last 800 ms.
            if (!DebouncingUtils.isValid(this@EnhancedRedPacketSidebarEnter, 800)) {
                return
            }
            this@EnhancedRedPacketSidebarEnter.onClick?.onClick(this@EnhancedRedPacketSidebarEnter)
            showDailyCashTips = false
            showRedPoint = false
        }

        override fun onDragEnd() {
            // computeLayoutParams may return null, in which case the view keeps its current layout
            // params.
            val params =
                computeLayoutParams(
                    this@EnhancedRedPacketSidebarEnter.width,
                    this@EnhancedRedPacketSidebarEnter.height,
                    this@EnhancedRedPacketSidebarEnter.layoutParams
                )
            if (params != null) {
                this@EnhancedRedPacketSidebarEnter.layoutParams = params
            }
        }

        override fun onLayoutParamsChanged(params: FrameLayout.LayoutParams) {

        }

        override fun onDragStart() {

        }

    }

    /**
     * Non-null events go only to the helper and are never passed to super, so child views receive
     * no touch events and taps arrive only through onViewClick.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (ev == null) {
            super.dispatchTouchEvent(ev)
        } else {
            dragViewHelper.handleTouchEvent(ev)
        }
    }

    fun locate() {
        // Posted so the margins are applied after layout. Nothing happens unless the parent uses
        // FrameLayout.LayoutParams. Example: a container height of 1300 px gives a topMargin of
        // 540 px.
        this@EnhancedRedPacketSidebarEnter.post {
            // 默认贴左侧，按容器高度比例确定顶部位置
            (this@EnhancedRedPacketSidebarEnter.layoutParams as? FrameLayout.LayoutParams)?.let {
                it.leftMargin = 0
                it.topMargin = (dragViewHelper.containerHeight() * 0.41538462f).toInt()
                this@EnhancedRedPacketSidebarEnter.layoutParams = it
            }
        }
    }

    val enterLocationOnScreen: IntArray
        get() {
            // Returns a fresh array each call, holding the icon's top-left x and y on screen.
            val location = IntArray(2)
            binding.ivEnter.getLocationOnScreen(location)
            return location
        }

    val dialogTranslateData: ViewBounds
        get() {
            // Width and height come from the layout params, so WRAP_CONTENT or MATCH_PARENT appear
            // as their negative constants rather than measured pixels. A parent of another type
            // yields all zeros.
            val layoutParams = layoutParams as? FrameLayout.LayoutParams
            return if (layoutParams != null) {
                ViewBounds(
                    layoutParams.leftMargin,
                    layoutParams.topMargin,
                    layoutParams.width,
                    layoutParams.height
                )
            } else {
                ViewBounds(0, 0, 0, 0)
            }
        }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The touch area is in this view's coordinates, so it is reset after every layout to
        // follow the icon.
        dragViewHelper.touchArea()
            .set(
                binding.ivEnter.left,
                binding.ivEnter.top,
                binding.ivEnter.right,
                binding.ivEnter.bottom
            )
    }
}
