/*
 * Binds one offline package per row. It shows the package's ids, index URL and folder, then fills
 * a nested list with that package's top-level files.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessItemGameOfflinePackageBinding
import com.talratra.guang.adsource.mediatomsource.OfflinePackage
import com.talratra.guang.adsource.mediatomsource.StringDecoder

internal class OfflinePackageAdapter : BaseQuickAdapter<OfflinePackage, BaseViewHolder>(R.layout.wan_game_business_item_game_offline_package) {
    override fun convert(holder: BaseViewHolder, bw: OfflinePackage) {
        val binding = WanGameBusinessItemGameOfflinePackageBinding.bind(holder.itemView)
        // The game id appears on both sides of a decoded separator.
        binding.tvGameIdName.text = "${bw.entity.gameId}" + StringDecoder.decode("") + "${bw.entity.gameId}"
        binding.tvLastIndex.text = bw.entity.indexUrl
        binding.tvGameFolder.text = bw.entity.gameId + "" + bw.entity.zipFileName

        binding.rvGameFileList.layoutManager = LinearLayoutManager(holder.itemView.context)
        // A new child adapter is created on every bind. It receives a fresh list holding bw.files,
        // so the child adapter never shares the package's own list object.
        val adapter = OfflinePackageFileItemAdapter()
        binding.rvGameFileList.adapter = adapter
        adapter.setNewInstance(mutableListOf<OfflinePackage.FileInfo>().apply {
            addAll(bw.files)
        })
    }
}
