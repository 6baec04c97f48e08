/*
 * Binds each offline-package file entry into a list row, showing its name, its size scaled to one
 * of five unit labels, and a child count only for directories. `convert` binds to the row's
 * existing `itemView` and fills it through `formatFileSize`.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemGameOfflineFileBinding
import com.talratra.guang.adsource.mediatomsource.OfflinePackage
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import java.util.Locale

class OfflinePackageFileItemAdapter : BaseQuickAdapter<OfflinePackage.FileInfo, BaseViewHolder>(R.layout.wan_game_business_item_game_offline_file) {
    // Divides by 1000 until the value is below 1000 or the largest unit is reached.
    private fun formatFileSize(size: Long): String {
        // The five labels are decoded again on every call, so the unit index can reach at most 4.
        val ss = arrayOf(StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""))
        var s = size.toDouble()
        var index = 0
        // For example, 2,500,000 becomes 2500 at index 1 and then 2.5 at index 2, where the loop
        // stops.
        while (s >= 1000 && index < ss.size - 1) {
            // Dividing by a Float literal still keeps `s` a Double, because Double divided by
            // Float gives a Double.
            s /= 1000f
            index++
        }
        // `Locale.getDefault()` makes the decimal separator follow the device locale.
        return String.format(Locale.getDefault(), StringDecoder.decode(""), s, ss[index])
    }

    override fun convert(helper: BaseViewHolder, item: OfflinePackage.FileInfo) {
        // Binds to the recycled `itemView` instead of inflating a new one, so every field must be
        // set on each call.
        val binding = WanGameBusinessItemGameOfflineFileBinding.bind(helper.itemView)
        binding.tvFlieName.text = item.name
        binding.tvFileSize.text = formatFileSize(item.size)
        if (item.isDirectory) {
            binding.tvFileChildCount.visibility = View.VISIBLE
            binding.tvFileChildCount.text = StringDecoder.decode("") + item.childCount
        } else {
            // Both branches set visibility, so a recycled row that last showed a directory loses
            // its stale count.
            binding.tvFileChildCount.visibility = View.GONE
        }
    }
}
