/*
 * A smaller reward card that always measures to 120dp by 137dp and ignores the size its parent
 * asks for. While attached, its background image spins one full turn every 1.5 s, started on
 * attach and cancelled on detach. Setters load the reward picture from a URL through Glide, set
 * the title, and reveal the optional subtitle. This card has no tag or highest marker.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessLayoutEnhancedRedpacketRewardItem2Binding
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlin.jvm.JvmOverloads

/**
 * 功能描述: Enhanced 模式奖励条目
 *
 */
class EnhancedRedPacketRewardItem2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: WanGameBusinessLayoutEnhancedRedpacketRewardItem2Binding
    private var bgRotateAnimation: ObjectAnimator? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.wan_game_business_layout_enhanced_redpacket_reward_item_2, this)
        binding = WanGameBusinessLayoutEnhancedRedpacketRewardItem2Binding.bind(this)
    }

    /**
     * The parent's specs are replaced with fixed EXACTLY sizes.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(
                ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_120),
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(
                ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_137),
                View.MeasureSpec.EXACTLY
            )
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A fresh infinite animator is made on every attach. onDetachedFromWindow cancels it, so
        // only one spin runs at a time.
        bgRotateAnimation = ObjectAnimator.ofFloat(binding.ivBg, StringDecoder.decode(""), 0f, 360f).apply {
            duration = 1500 // 持续时间（毫秒）
            interpolator = LinearInterpolator() // 匀速线性旋转
            repeatMode = ValueAnimator.RESTART // 重复模式：重新开始
            repeatCount = ValueAnimator.INFINITE // 无限重复
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bgRotateAnimation?.cancel()
        bgRotateAnimation = null
    }

    fun setPicture(url: String) {
        // Glide loads the image asynchronously into ivReward.
        Glide.with(context).load(url).into(binding.ivReward)
    }

    fun setTitle(title: String) {
        binding.tvName1.text = title
    }

    fun setSubTitle(title: String) {
        // The subtitle becomes visible the first time it is set and is never hidden here.
        binding.tvName2.visibility = VISIBLE
        binding.tvName2.text = title
    }
}
