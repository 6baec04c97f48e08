/*
 * Shows a long, centred custom toast that displays a formatted money amount in a view inflated
 * from a layout. It also provides a RelativeLayout subclass that keeps its measured width within
 * the app screen width minus a fixed 125dp margin.
 */
package com.daltatix.yhyyb.game.bussiness.container

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ViewUtils
import com.daltatix.yhyyb.game.bussiness.R
import com.talratra.guang.adsource.mediatomsource.MoneyFormatter

@SuppressLint("ViewConstructor")
internal class GameDoubleRewardToast(private val context: Context) {

    fun showRewardMoney(money: Double) {
        val view = ViewUtils.layoutId2View(R.layout.wan_game_business_toast_double_reward_2)
        // The ?. lets the toast still show if the layout has no tvMoney view.
        view.findViewById<TextView>(R.id.tvMoney)?.text = MoneyFormatter.format(money)
        val toast = Toast(context)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.view = view
        toast.duration = Toast.LENGTH_LONG
        toast.show()
    }

    internal class GameDoubleRewardToastRelativeLayout : RelativeLayout {

        constructor(context: Context?) : super(context)
        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
        constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Example: on a 1080px-wide screen at density 3, the margin is 375px, so children are
            // measured with at most 705px.
            val maxWidth = ScreenUtils.getAppScreenWidth() - horizontalMarginPx
            // AT_MOST replaces the width spec the parent passed, so the layout can shrink to its
            // content but cannot grow past maxWidth.
            val maxSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
            super.onMeasure(maxSpec, heightMeasureSpec)
        }

        companion object {
            /**
             * Computed once, when the companion object is first loaded.
             */
            private val horizontalMarginPx: Int = ConvertUtils.dp2px(125f)
        }
    }
}
