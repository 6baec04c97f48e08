/*
 * Binds each VideoItem to the TiktokCoverVideoPlayer in its row and provides the load-more module
 * that the fragment configures.
 */
package com.daltatix.yhyyb.home.tiktok

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.daltatix.yhyyb.R
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.VideoItem

class TiktokListAdapter(private val callback: TiktokCoverVideoPlayer.CoverActionCallback) :
    BaseQuickAdapter<VideoItem, BaseViewHolder>(R.layout.item_tiktok_list),
    LoadMoreModule {

    /**
     * Play tag given to every player built here; the fragment's page callback checks the manager's
     * tag before switching videos.
     */
    companion object {
        @JvmField
        val TAG =
            StringDecoder.decode("")
    }

    /**
     * Each bind rebuilds the player options for the item's URL. The play position is the holder's
     * layoutPosition, which the fragment compares with the selected page.
     */
    override fun convert(holder: BaseViewHolder, itemData: VideoItem) {
        holder.getViewOrNull<TiktokCoverVideoPlayer>(R.id.videoPlayer)?.let {
            GSYVideoOptionBuilder()
                .setCacheWithPlay(false)
                .setUrl(itemData.videoUrl)
                .setVideoTitle("")
                .setIsTouchWiget(true)
                .setPlayTag(TAG)
                .setLooping(true)
                .setLockLand(true)
                .setNeedShowWifiTip(false)
                .setRotateViewAuto(true)
                .setPlayPosition(holder.layoutPosition)
                .setStartAfterPrepared(true)
                .setVideoAllCallBack(PlayerEventListener())
                .build(it)
            // One shared callback serves all rows and is set before bindCover runs.
            it.callback = callback
            it.bindCover(itemData, holder.layoutPosition)
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)

    }
}
