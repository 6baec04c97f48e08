/*
 * Turns the four taps on a feed item's cover into an action and a report: like goes to the
 * fragment's view model, tips opens the feedback dialog, share opens the share dialog with the
 * item, and game play asks AdController to open the item's game. Each handler then builds one
 * EventReporter event from two fixed decoded pairs and the item id. It adds four game fields only
 * when the item has a gameBean, and then sends the event.
 */
package com.daltatix.yhyyb.home.tiktok

import com.talratra.guang.adsource.mediatomsource.AdController
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.VideoItem

/**
 * Keeps the fragment so it can reach its view model and context; TiktokFragment builds one
 * instance, and its adapter hands that instance to every player it binds.
 */
class ItemActionCallback(private val fragment: TiktokFragment) :
    TiktokCoverVideoPlayer.CoverActionCallback {
    override fun onLikeClick(videoItem: VideoItem, position: Int) {
        // Only the like handler uses position, passing it on with the item; the other three
        // handlers ignore it.
        fragment.tiktokViewModel.tiktokLikeOrCancel(videoItem, position)
        val builder = EventReporter.EventBuilder(StringDecoder.decode(""))
        builder.putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putInt(StringDecoder.decode(""), videoItem.itemId)

        // Without a gameBean the event still goes out, carrying only the fixed pairs and the item
        // id.
        videoItem.gameBean?.let { game ->
            builder.putString(StringDecoder.decode(""), game.prdId)
                .putString(StringDecoder.decode(""), game.productName)
                .putInt(StringDecoder.decode(""), game.iconPictureId)
                .putString(StringDecoder.decode(""), game.iconPictureName)
        }
        // Nothing is reported until send, so every put must come before it.
        builder.send()
    }

    override fun onTipsClick(videoItem: VideoItem, position: Int) {
        // context is null once the fragment is detached; then no dialog shows, but the event below
        // is still sent.
        fragment.context?.let {
            TiktokFeedbackDialog.show(it)
        }
        val builder = EventReporter.EventBuilder(StringDecoder.decode(""))
        builder.putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putInt(StringDecoder.decode(""), videoItem.itemId)

        videoItem.gameBean?.let { game ->
            builder.putString(StringDecoder.decode(""), game.prdId)
                .putString(StringDecoder.decode(""), game.productName)
                .putInt(StringDecoder.decode(""), game.iconPictureId)
                .putString(StringDecoder.decode(""), game.iconPictureName)
        }
        builder.send()
    }

    override fun onShareClick(videoItem: VideoItem, position: Int) {
        fragment.context?.let {
            TiktokShareDialog.show(it, videoItem)
        }

        val builder = EventReporter.EventBuilder(StringDecoder.decode(""))
        builder.putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putInt(StringDecoder.decode(""), videoItem.itemId)

        videoItem.gameBean?.let { game ->
            builder.putString(StringDecoder.decode(""), game.prdId)
                .putString(StringDecoder.decode(""), game.productName)
                .putInt(StringDecoder.decode(""), game.iconPictureId)
                .putString(StringDecoder.decode(""), game.iconPictureName)
        }
        builder.send()
    }

    override fun onGamePlayClick(videoItem: VideoItem, position: Int) {
        //打开游戏
        videoItem.gameBean?.let { game ->
            val controller: AdController = AdController.getInstance()
            // Reached only when the item has a gameBean; without one nothing opens, yet the event
            // below is still sent.
            controller.openGame(game.prdId, game.productName)
        }

        val builder = EventReporter.EventBuilder(StringDecoder.decode(""))
        builder.putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putInt(StringDecoder.decode(""), videoItem.itemId)
        videoItem.gameBean?.let { game ->
            builder.putString(StringDecoder.decode(""), game.prdId)
                .putString(StringDecoder.decode(""), game.productName)
                .putInt(StringDecoder.decode(""), game.iconPictureId)
                .putString(StringDecoder.decode(""), game.iconPictureName)
        }
        builder.send()
    }

}
