/*
 * Shows a game loading screen that runs a staged animation on the bar and a repeating tips text,
 * both on views from an inflated layout binding. Callers start the tips loop through
 * showAndLoading, and the staged animation through onRunningGame, which also fills in the game
 * icon and name from the config. The started animators are kept in fields so that hide can cancel
 * them when it removes the view.
 */
package com.daltatix.yhyyb.game.bussiness.widget.loading

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.bumptech.glide.Glide
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutLoadingBinding
import com.talratra.guang.adsource.mediatomsource.GameConfig
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import java.util.Collections

class GameBusinessLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : GameContainerLoadingView(context, attrs) {

    /**
     * Each field holds the last animator of its kind that was started, and hide cancels through
     * these references.
     */
    private var tipsAnimator: ValueAnimator? = null
    private var loadingAnimatorSet: AnimatorSet? = null
    /**
     * This prefix for the tips line is replaced when the staged animation ends. It is read on
     * every tips frame, so the new text shows on the next update.
     */
    private var tips = StringDecoder.decode("")
    private val binding: WanGameBusinessLayoutLoadingBinding

    /**
     * The layout is inflated into this view itself, so the binding is bound to this rather than to
     * a returned child.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.wan_game_business_layout_loading, this)
        binding = WanGameBusinessLayoutLoadingBinding.bind(this)
    }

    /**
     * Plays four segments in order, moving the value 0→50→75→90→95 over 2000, 3000, 1000 and 500
     * ms, each scaled by multiple. With multiple 1.25 the whole run lasts 6500 × 1.25 = 8125 ms,
     * and it ends at 95.
     */
    private fun loadingAnimatorSet(multiple: Float) {
        val view = binding.progressBar
        val animatorSet = AnimatorSet()
        val animator1 = ObjectAnimator.ofFloat(view, StringDecoder.decode(""), 0f, 50f)
        animator1.duration = (2000 * multiple).toLong()
        animator1.interpolator = AccelerateDecelerateInterpolator()

        val animator2 = ObjectAnimator.ofFloat(view, StringDecoder.decode(""), 50f, 75f)
        animator2.duration = (3000 * multiple).toLong()
        animator2.interpolator = LinearInterpolator()

        val animator3 = ObjectAnimator.ofFloat(view, StringDecoder.decode(""), 75f, 90f)
        animator3.duration = (1000 * multiple).toLong()
        animator3.interpolator = LinearInterpolator()

        val animator4 = ObjectAnimator.ofFloat(view, StringDecoder.decode(""), 90f, 95F)
        animator4.duration = (500 * multiple).toLong()
        animator4.interpolator = LinearInterpolator()

        animatorSet.playSequentially(animator1, animator2, animator3, animator4)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {
                tips = StringDecoder.decode("")
            }

            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
        })
        animatorSet.start()
        loadingAnimatorSet = animatorSet
    }

    @SuppressLint("")
    private fun tipsAnimatorSet() {
        // Counts 0..4 every 1500 ms and restarts until hide cancels it. Each frame rebuilds the
        // text as tips followed by count copies of the decoded string, so the suffix grows from
        // none to four copies and then resets.
        val animator = ValueAnimator.ofInt(0, 4)
        animator.duration = 1500
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.RESTART
        animator.addUpdateListener {
            val count = it.animatedValue as? Int ?: 4
            binding.tvLoading.text = "$tips${Collections.nCopies(count, StringDecoder.decode(""))
                .joinToString("")}"
        }
        animator.start()
        tipsAnimator = animator
    }

    override fun hide() {
        visibility = View.GONE
        loadingAnimatorSet?.cancel()
        tipsAnimator?.cancel()
    }

    override fun onRunningGame(gameConfig: GameConfig) {
        val count = gameConfig.config?.maxCount ?: 0
        // Maps maxCount to a duration scale. A missing config counts as 0 and keeps 1f, 30 gives
        // 1.25f, and 150 gives 2.0f.
        val multiple = when (count) {
            in 21..40 -> 1.25f
            in 41..60 -> 1.5f
            in 61..80 -> 1.75F
            in 81..100 -> 1.9f
            in 100..Int.MAX_VALUE -> 2.0f
            else -> 1f
        }
        loadingAnimatorSet(multiple)
        Glide.with(context).load(gameConfig.config?.subtitle ?: "")
            .into(binding.ivGameIcon)
        binding.tvGameName.text = gameConfig.config?.description ?: ""
    }

    override fun showAndLoading() {
        tipsAnimatorSet()
    }
}
