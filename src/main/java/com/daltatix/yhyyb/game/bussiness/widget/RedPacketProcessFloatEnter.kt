/*
 * Hosts one bubble view, which is inflated from a layout into this frame, and forwards setup,
 * progress updates, swipe tips and positioning calls to it. Showing and dismissing change both the
 * bubble and this container's visibility. The click handler is attached on show and cleared on
 * dismiss, so callers pair showWithClick with dismiss.
 */
package com.daltatix.yhyyb.game.bussiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.DebouncingUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.talratra.guang.adsource.mediatomsource.CheckpointTask
import com.talratra.guang.adsource.mediatomsource.ViewBounds

/**
 * 红包进度弹窗中的气泡悬浮
 */
class RedPacketProcessFloatEnter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {

    /**
     * This is looked up on first use, and by then init has already inflated the layout into this
     * frame, which is where the id is found.
     */
    private val drag: RedPacketProcessProgressView by lazy {
        findViewById(R.id.layoutBubble)
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.wan_game_business_layout_redpacket_process_float, this)
    }

    fun locate2() {
        drag.locate()
    }

    fun dismiss() {
        // The listener is cleared before hiding, so the bubble keeps no reference to the caller's
        // listener after dismissal.
        drag.onClick = null
        drag.hide()
        visibility = GONE
    }

    fun setup(
        checkpointTask: CheckpointTask, progress: Double
    ) {
        drag.initial(checkpointTask, progress)
    }

    fun isShowing(): Boolean {
        return visibility == VISIBLE
    }

    fun showWithClick(listener: View.OnClickListener) {
        // 800ms 内的重复点击被忽略
        drag.onClick = View.OnClickListener {
            // isValid rejects a click on this same view within 800 ms of the last accepted one, so
            // a quick double tap calls the listener once.
            if (DebouncingUtils.isValid(it, 800)) {
                listener.onClick(it)
            }
        }
        drag.show()
        visibility = VISIBLE
    }

    //气泡当前的位置与尺寸
    val dialogTranslateData: ViewBounds
        get() {
            // Values come from layout params, not from measurement. Params that are not
            // FrameLayout params give all zeros, and a wrap_content or match_parent size comes
            // back as its negative constant rather than pixels.
            val lp = drag.layoutParams as? FrameLayout.LayoutParams
            val x = lp?.leftMargin ?: 0
            val y = lp?.topMargin ?: 0
            val width = lp?.width ?: 0
            val height = lp?.height ?: 0
            return ViewBounds(x, y, width, height)
        }

    fun showSwipeTips(checkpointTask: CheckpointTask) {
        drag.showSwipeLeftTips(checkpointTask)
    }

    fun updateData(
        checkpointTask: CheckpointTask,
        nextCheckpointTask: CheckpointTask?,
        progressState: RedPacketProcessProgressView.RedPacketProgressState,
        finishBlock: () -> Unit = {}
    ) {
        drag.update(checkpointTask, nextCheckpointTask, progressState, finishBlock)
    }
}
