/*
 * Binds banner items that show a user's avatar and one colored line of text. That line joins a
 * shortened nickname, the title wrapped in decoded text, and the amount, and each span gets its
 * own decoded color.
 */
package com.daltatix.yhyyb.home.outside_jump

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SpanUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.ItemOutsideJumpBannerBinding
import com.daltatix.yhyyb.bean.GameV2UserRandomInfo
import com.talratra.guang.adsource.mediatomsource.loadImage
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.youth.banner.adapter.BannerAdapter

class OutsideJumpGameBannerAdapter(data: List<GameV2UserRandomInfo>) :
    BannerAdapter<GameV2UserRandomInfo, OutsideJumpGameBannerAdapter.ViewHolder>(data) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemOutsideJumpBannerBinding.bind(itemView)
    }

    /**
     * A null holder or null data skips binding and leaves the view as it was.
     */
    override fun onBindView(holder: ViewHolder?, data: GameV2UserRandomInfo?, position: Int, size: Int) {
        if (holder == null) {
            return
        }
        if (data == null) {
            return
        }
        holder.binding.ivIcon.loadImage(data.headPortrait, R.drawable.bg_f4f4f4_circle)

        // Nicknames longer than three characters keep their first four characters plus a decoded
        // suffix, while a three-character name is shown unchanged.
        val userName = if (data.nickName.length > 3) {
            data.nickName.substring(0, 4) + StringDecoder.decode("")
        } else {
            data.nickName
        }

        // Each setForegroundColor applies to the span appended just before it, and create() writes
        // the combined text into tvInfo.
        SpanUtils.with(holder.binding.tvInfo)
            .append(userName)
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append(StringDecoder.decode("") + data.title + StringDecoder.decode(""))
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .append("${data.amount}")
            .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
            .create()
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches it itself.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_outside_jump_banner, parent, false)
        )
    }
}
