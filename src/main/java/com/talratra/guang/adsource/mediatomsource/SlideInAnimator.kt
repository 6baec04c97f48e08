/*
 * Gives a view an entrance animation that slides it in horizontally from the left.
 */
package com.talratra.guang.adsource.mediatomsource

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideInAnimator : AnimatorProvider {
    override fun createAnimators(view: View): Array<Animator> {
        // Starts one full root-view width to the left, e.g. a root width of 1080 animates
        // translationX from -1080 to 0.
        val slideAmount = -view.rootView.width.toFloat()
        val slide =
            ObjectAnimator.ofFloat(view, "translationX", slideAmount, 0f).apply {
                duration = 400
                // Motion slows toward the end over the 400 ms.
                interpolator = DecelerateInterpolator(1.8f)
            }

        return arrayOf(slide)
    }
}
