/*
 * Shows one daily cash step as a red bag image with a title and subtitle, styled by whether the
 * item's status is above 1. bindItem uses that single test to pick one of two image sources and
 * one of two text colors. onMeasure fixes the view at 31 by 73 dp whatever the parent asks, so the
 * panel can compute spacing from a known item width.
 */
package com.daltatix.yhyyb.game.bussiness.widget.enhanced.redpacket

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemGetCashEveryDayBinding
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.DailyCashData
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import kotlin.jvm.JvmOverloads

class GetCashEveryDayItemView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = -1
) : LinearLayout(context, attributeSet, defStyleAttr) {
    private val binding = WanGameBusinessItemGetCashEveryDayBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.wan_game_business_item_get_cash_every_day, this, true)
    )

    fun bindItem(item: DailyCashData.Item) {
        // A status of 2 or more selects the first image and colors. A status of 1, 0 or below
        // selects the second.
        Glide.with(context).load(if (item.status() > 1) StringDecoder.decode("") else StringDecoder.decode(""))
            .into(binding.ivRedBag)
        binding.tvTitle.apply {
            setTextColor(if (item.status() > 1) Color.parseColor(StringDecoder.decode("")) else Color.parseColor(
                StringDecoder.decode(""))
            )
            text = item.title()
        }
        binding.tvSubTitle.apply {
            setTextColor(if (item.status() > 1) Color.parseColor(StringDecoder.decode("")) else Color.parseColor(
                StringDecoder.decode(""))
            )
            text = item.subTitle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The incoming specs are ignored, so WRAP_CONTENT params set by the panel never change
        // this size.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                ContextUtils.getDimensionPixelSize(
                    context, R.dimen.wan_dp_31
                ), MeasureSpec.EXACTLY
            ), MeasureSpec.makeMeasureSpec(ContextUtils.getDimensionPixelSize(
                context, R.dimen.wan_dp_73),
                MeasureSpec.EXACTLY)
        )
    }
}
