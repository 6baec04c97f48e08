/*
 * Binds each GameV2Bean into one grid cell: a rounded background tinted with the bean's colour, a
 * rounded-corner icon loaded by Glide, and the name and description text. Every view is looked up
 * with getViewOrNull, so a layout without one of these ids just skips that part.
 */
package com.daltatix.yhyyb.oasas

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.bean.GameV2Bean

class OasasHomeListAdapter : BaseQuickAdapter<GameV2Bean, BaseViewHolder>(R.layout.item_oasas_home) {

    override fun convert(holder: BaseViewHolder, item: GameV2Bean) {

        val ivGameBg = holder.getViewOrNull<View>(R.id.vGameBg)
        ivGameBg?.let { ivGame ->
            val bg = GradientDrawable()
            // A new drawable is made on every bind. The 16dp radius becomes pixels, for example
            // 48px at 3x density.
            bg.cornerRadius = ConvertUtils.dp2px(16f).toFloat()
            // Color.parseColor throws on a string it can't parse, which stops the bind of this
            // cell.
            bg.setColor(Color.parseColor(item.rotatingColor))
            ivGame.background = bg
        }


        val ivGameIcon = holder.getViewOrNull<ImageView>(R.id.ivGameIcon)
        ivGameIcon?.let { ivGame ->
            Glide.with(context).load(item.iconUrl)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(ConvertUtils.dp2px(12f))))
                .into(ivGame)
        }

        holder.getViewOrNull<TextView>(R.id.tvGameName)
            ?.setText(item.productName)

        holder.getViewOrNull<TextView>(R.id.tvGameDesc)
            ?.setText(item.simpleDesc)

    }
}
