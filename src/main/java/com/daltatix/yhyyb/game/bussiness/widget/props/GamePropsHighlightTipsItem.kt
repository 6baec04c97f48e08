/*
 * Wraps a Lottie animation that starts looping forever as soon as the item is built. The animation
 * is sized from whatever layout params the parent assigns.
 */
package com.daltatix.yhyyb.game.bussiness.widget.props

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class GamePropsHighlightTipsItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val animationView = LottieAnimationView(context).also {
        it.setAnimation(StringDecoder.decode(""))
        it.repeatCount = LottieDrawable.INFINITE
        it.playAnimation()
    }

    init {
        addView(animationView)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        params ?: return
        // The animation takes the same fraction of both sides and is pinned to the bottom-right
        // corner. For example, a 100×100 px item gets a 65×65 px animation.
        val animationWidth = (params.width * 0.6511628f).toInt()
        val animationHeight = (params.height * 0.6511628f).toInt()
        animationView.layoutParams = LayoutParams(animationWidth, animationHeight).apply {
            gravity = Gravity.END or Gravity.BOTTOM
        }
    }
}
