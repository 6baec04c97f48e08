/*
 * A full-screen popup that plays a three-step video intro over a separate background video, then
 * reveals a game entry either as one large image or as a list. A main player runs the three intro
 * clips in order, and its listener and the tap handlers on cl1 to cl3 move currentFrame forward.
 * switchNext turns each frame into the matching set of visible views. Frame 4 shows the game area,
 * and picking a game records it in AdController, dismisses the popup and sends an event. The host
 * activity's lifecycle pauses, resumes and releases both players, and dismissal cancels any
 * pending auto-enter and releases them too.
 */
package com.daltatix.yhyyb.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ThreadUtils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.FullScreenPopupView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogEmbedGameWinningIdeaV2Binding
import com.talratra.guang.adsource.mediatomsource.AdController
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.loadImage
import com.talratra.guang.adsource.mediatomsource.ProductInfo
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.EmbedGameWinningIdeaInfo
import java.lang.ref.WeakReference
import java.util.ArrayList

@SuppressLint("ViewConstructor")
class EmbedGameWinningIdeaV2Dialog(
    context: Context,
    private val winningIdeaPopGameBean: EmbedGameWinningIdeaInfo,
    private val frame2MaskLocation: IntArray,
    private val frame2MaskW: Int,
    private val frame2MaskH: Int,
) : FullScreenPopupView(context), LifecycleEventObserver {

    companion object {
        /**
         * A single static slot for the popup on screen, so that showing a new one first dismisses
         * the old one.
         */
        private var weakDialog: WeakReference<BasePopupView>? = null

        /**
         * Reports only whether the slot is set, not whether the referenced popup is still alive or
         * attached.
         */
        fun isShowing(): Boolean {
            return weakDialog != null
        }

        /**
         * 显示弹窗
         */
        fun showDialog(
            context: Context,
            bean: EmbedGameWinningIdeaInfo,
            location: IntArray,
            w: Int,
            h: Int
        ) {
            // Keeps at most one instance at a time: any earlier popup is dismissed and its slot
            // cleared before the new one is built.
            if (weakDialog != null) {
                dismissCurrent()
            }
            // The back key and outside touches cannot close it, so it ends only through its close
            // buttons, a game pick, a player error or dismissCurrent.
            val view = XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .shadowBgColor(0)
                .hasStatusBar(false)
                .asCustom(
                    EmbedGameWinningIdeaV2Dialog(
                        context,
                        bean,
                        location,
                        w, h
                    )
                )
                .show()
            weakDialog = WeakReference(view)
        }

        /**
         * 关闭当前显示的弹窗
         */
        fun dismissCurrent() {
            if (weakDialog == null) {
                return
            }
            // The slot is cleared even when the weak reference has already been collected, so
            // isShowing turns false either way.
            weakDialog?.get()?.dismiss()
            weakDialog = null
        }
    }

    /**
     * Null until onCreate binds the content view, so the style helpers return early if they run
     * before that.
     */
    private var binding: DialogEmbedGameWinningIdeaV2Binding? = null

    /**
     * The three intro clips, one URI each around the app's package name, played in order by
     * player. Their list index plus one is the intro frame they belong to.
     */
    private val mediaItems = arrayOf(
        MediaItem.fromUri(
            StringDecoder.decode("") + context.packageName + StringDecoder.decode(
                ""
            )
        ), MediaItem.fromUri(
            StringDecoder.decode("") + context.packageName + StringDecoder.decode(
                ""
            )
        ), MediaItem.fromUri(
            StringDecoder.decode("") + context.packageName + StringDecoder.decode(
                ""
            )
        )
    ).asList()
    private val player by lazy { ExoPlayer.Builder(context).build() }
    /**
     * Drives frame changes from playback events, so frames can advance both automatically and by
     * taps.
     */
    private val playerListener = object : Player.Listener {

        override fun onPlaybackStateChanged(playbackState: Int) {
            // When the last intro clip ends, it jumps straight to frame 4, which reveals the game
            // area.
            if (playbackState == Player.STATE_ENDED) {
                currentFrame = 4
                switchNext()
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            // Any playback failure closes the whole popup rather than leaving the intro stuck.
            dismissCurrent()
        }

        // 媒体切换时同步当前帧
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            super.onMediaItemTransition(mediaItem, reason)
            // Matches the new item by URI to find which intro clip is now playing.
            val index = mediaItems.indexOfFirst {
                it.localConfiguration != null && it.localConfiguration?.uri == mediaItem?.localConfiguration?.uri
            }
            if (index < 0) return
            // Maps clip index to frame. Index 1 gives frame 2 and index 2 gives frame 3, while
            // index 0 gives frame 1, which switchNext ignores. Anything past 3 is left for
            // STATE_ENDED or a tap. After a tap this repeats the frame stopAndPlayNext already
            // set, which only reapplies the same visibility.
            val next = index + 1
            val maxFrame = maxFrame
            if (next > maxFrame - 1) return
            currentFrame = next
            switchNext()
        }
    }

    /**
     * Plays a separate background clip alongside the intro and is never switched between frames.
     */
    private val bgPlayer by lazy {
        ExoPlayer.Builder(context).build()
    }
    /**
     * Frames 1 to 3 are the intro screens cl1 to cl3, and frame 4 is the game area.
     */
    private var currentFrame = 1
    private val maxFrame = 4

    /**
     * The pending auto-enter task and its game are kept here so a manual tap or dismissal can
     * cancel it on the main handler.
     */
    private var delay2ForceEnterGameRunnable: Runnable? = null
    private var delay2ForceEnterGameInfo: ProductInfo? = null

    /**
     * 播放
     */
    private fun resume() {
        // The background clip always resumes, whatever the frame.
        bgPlayer.playWhenReady = true
        // the intro stays paused once the user has tapped through to the game frame
        if (currentFrame < maxFrame) player.playWhenReady = true
    }

    /**
     * 暂停
     */
    private fun pause() {
        bgPlayer.pause()
        player.pause()
    }

    /**
     * 释放播放器
     */
    private fun release() {
        bgPlayer.release()
        // The listener is removed first so that release cannot trigger frame changes or dismissal
        // during teardown.
        player.removeListener(playerListener)
        player.release()
    }

    /**
     * 样式1
     */
    private fun styleA(isEnableForceClosePage2: Boolean, info: ProductInfo) {
        val binding = binding ?: return
        binding.ivGameStyleA.loadImage(
            info.pictureUrl
        )
        // When auto-enter is on, the close button is hidden, so the user can only enter the game.
        if (isEnableForceClosePage2) {
            binding.ivCloseStyleA.visibility = GONE
        } else {
            binding.ivCloseStyleA.visibility = VISIBLE
            binding.ivCloseStyleA.setOnClickListener {
                dismissCurrent()
                // 埋点
                EventReporter.newEvent(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), info.prdId)
                    .putString(StringDecoder.decode(""), info.productName)
                    .send()
            }
        }
        // A manual tap cancels the one-second auto-enter before entering, so the game is not
        // entered twice.
        ClickUtils.applySingleDebouncing(binding.ivGameStyleA) {
            if (isEnableForceClosePage2) {
                delay2ForceEnterGameRunnable?.let {
                    ThreadUtils.getMainHandler().removeCallbacks(it)
                }
            }
            go2GameWithStyleA(info)
        }
    }

    /**
     * Shared entry path for the single-game style. It records the game in AdController, dismisses
     * the popup (which also releases the players and cancels the auto-enter), then sends one of
     * two events.
     */
    private fun go2GameWithStyleA(info: ProductInfo, isPopClickFallBack: Boolean = false) {
        EventReporter.reportEvent(StringDecoder.decode("") + info.prdId + StringDecoder.decode("") + info.productName)

        AdController.getInstance().setCurrentGame(info.prdId, info.productName);
        AdController.getInstance().markPlayed(true);

        dismissCurrent()

        // 埋点
        if (!isPopClickFallBack) {
            // A manual tap sends the plain event. The auto-enter fallback sends a different one
            // with an extra integer field set to 1.
            EventReporter.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), info.prdId)
                .putString(StringDecoder.decode(""), info.productName)
                .send()
        } else {
            EventReporter.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putInt(StringDecoder.decode(""), 1)
                .putString(StringDecoder.decode(""), info.prdId)
                .putString(StringDecoder.decode(""), info.productName)
                .send()
        }
    }

    /**
     * 样式2
     */
    private fun styleB(gameList: List<ProductInfo>) {
        val binding = binding ?: return
        binding.clGameStyleB.ivCloseStyleB.setOnClickListener {
            dismissCurrent()
            // 埋点
            EventReporter.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(
                    StringDecoder.decode(""),
                    gameList.joinToString(StringDecoder.decode("")) { it.prdId })
                .putString(
                    StringDecoder.decode(""),
                    gameList.joinToString(StringDecoder.decode("")) { it.productName })
                .send()
        }
        // Multi-game style: a vertical list of games whose container height follows the number of
        // entries.
        val adapter = EmbedGameWinningIdeaV2GameAdapter()
        binding.clGameStyleB.rvGameListStyleB.layoutManager =
            LinearLayoutManager(context)
        binding.clGameStyleB.rvGameListStyleB.adapter = adapter

        val h = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_149)
        val padding = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_2)

        // The height grows by one item height per game and is capped. For example, with h = 100
        // and padding = 4, three games give 304, while five give 504, which is cut to maxHeight if
        // that is smaller.
        var newHeight = gameList.size * h + padding
        val maxHeight = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_450)
        if (newHeight >= maxHeight) {
            newHeight = maxHeight
        }

        // The height is applied to vGameListStyleB, not to the RecyclerView, and only when it sits
        // in a ConstraintLayout.
        val lp = binding.clGameStyleB.vGameListStyleB.layoutParams
        if (lp is ConstraintLayout.LayoutParams) {
            lp.height = newHeight
            binding.clGameStyleB.vGameListStyleB.layoutParams = lp
        }

        // Each row is debounced for 800 ms per view. A position no longer in the adapter data is
        // ignored. The steps then match go2GameWithStyleA: record the game, dismiss, send the
        // event.
        adapter.setOnItemClickListener { _, view, pos ->
            if (!DebouncingUtils.isValid(view, 800L)) return@setOnItemClickListener
            val info = adapter.data.getOrNull(pos) ?: return@setOnItemClickListener
            EventReporter.reportEvent(StringDecoder.decode("") + info.prdId + StringDecoder.decode("") + info.productName)
            AdController.getInstance().setCurrentGame(info.prdId, info.productName);
            AdController.getInstance().markPlayed(true);
            dismissCurrent()
            EventReporter.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), info.prdId)
                .putString(StringDecoder.decode(""), info.productName)
                .send()
        }
        // The adapter gets its own copy of the list, so later changes to gameList do not reach it.
        adapter.setNewInstance(ArrayList(gameList))
    }

    /**
     * Applies currentFrame to the views. Frames 2, 3 and 4 each set every section explicitly,
     * while frame 1 or any other value changes nothing.
     */
    private fun switchNext() {
        if (currentFrame == 2) {
            binding?.cl1?.visibility = GONE
            binding?.cl2?.visibility = VISIBLE
            binding?.cl3?.visibility = GONE
            binding?.clGameStyleA?.visibility = GONE
            binding?.clGameStyleB?.root?.visibility = GONE
        } else if (currentFrame == 3) {
            binding?.cl1?.visibility = GONE
            binding?.cl2?.visibility = GONE
            binding?.cl3?.visibility = VISIBLE
            binding?.clGameStyleA?.visibility = GONE
            binding?.clGameStyleB?.root?.visibility = GONE
        } else if (currentFrame == 4) {
            // Frame 4 hides all intro screens and shows only the style chosen by isMultiGameStyle.
            binding?.cl1?.visibility = GONE
            binding?.cl2?.visibility = GONE
            binding?.cl3?.visibility = GONE
            // 处理游戏区域
            if (winningIdeaPopGameBean.isMultiGameStyle) {
                // style2
                binding?.clGameStyleB?.root?.visibility = VISIBLE
                binding?.clGameStyleA?.visibility = GONE
            } else {
                // style1
                binding?.clGameStyleB?.root?.visibility = GONE
                binding?.clGameStyleA?.visibility = VISIBLE
                // 开启时延时自动进入游戏
                if (winningIdeaPopGameBean.isForceEnterGame) {
                    // Auto-enter always uses the first game, so the single-game style expects
                    // gameList to have at least one entry (styleA reads index 0 as well).
                    delay2ForceEnterGameInfo =
                        winningIdeaPopGameBean.gameList[0]
                    // Reads the stored info when it runs rather than capturing it, and goes
                    // through the fallback path of go2GameWithStyleA.
                    delay2ForceEnterGameRunnable = Runnable {
                        val info = delay2ForceEnterGameInfo
                        if (info == null) return@Runnable
                        go2GameWithStyleA(info, true)
                    }
                    // Fires one second after the game area appears unless the image tap or
                    // beforeDismiss removes it first.
                    ThreadUtils.runOnUiThreadDelayed(delay2ForceEnterGameRunnable, 1000L)
                }
            }
        }
    }

    /**
     * Tap handler for cl1 to cl3. For example, tapping on frame 1 makes it 2 and seeks to the
     * second clip, and tapping on frame 3 makes it 4 and stops the intro instead of seeking.
     * switchNext then updates the views.
     */
    private fun stopAndPlayNext() {
        if (currentFrame <= maxFrame) {
            currentFrame++
            if (currentFrame == maxFrame) {
                // On the game frame the intro is held paused, and resume() also checks
                // currentFrame so it will not restart it.
                if (player.playWhenReady) {
                    player.playWhenReady = false
                }
            } else {
                player.seekToNextWindow()
            }
        }
        switchNext()
    }

    override fun beforeDismiss() {
        super.beforeDismiss()
        // Cancels a pending auto-enter so it cannot fire after the popup is gone.
        delay2ForceEnterGameRunnable?.let {
            ThreadUtils.getMainHandler().removeCallbacks(it)
        }
        // The lifecycle observer was added only when the context is a FragmentActivity, so removal
        // follows the same cast.
        val activity = context as? FragmentActivity
        activity?.lifecycle?.removeObserver(this)
        release()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Sends an exposure event once the popup is shown. For the list style it joins all ids and
        // names, and for the single style it tolerates an empty list through getOrNull.
        if (winningIdeaPopGameBean.isMultiGameStyle) {
            EventReporter.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(
                    StringDecoder.decode(""),
                    winningIdeaPopGameBean.gameList.joinToString(StringDecoder.decode("")) { it.prdId })
                .putString(
                    StringDecoder.decode(""),
                    winningIdeaPopGameBean.gameList.joinToString(StringDecoder.decode("")) { it.productName })
                .send()
        } else {
            val info = winningIdeaPopGameBean.gameList.getOrNull(0)
            EventReporter.newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), info?.prdId ?: "")
                .putString(StringDecoder.decode(""), info?.productName ?: "")
                .send()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_embed_game_winning_idea_v2
    }

    override fun onCreate() {
        super.onCreate()
        // Registers for the host activity's lifecycle so the players follow its pause, resume and
        // destroy.
        val activity = context as? FragmentActivity
        activity?.lifecycle?.addObserver(this)
        // The game area is built here but stays hidden until switchNext reaches frame 4.
        val binding = DialogEmbedGameWinningIdeaV2Binding.bind(contentView)
        this.binding = binding
        // 游戏视图
        if (winningIdeaPopGameBean.isMultiGameStyle) {
            // style2
            styleB(winningIdeaPopGameBean.gameList)
        } else {
            // style1
            styleA(winningIdeaPopGameBean.isForceEnterGame, winningIdeaPopGameBean.gameList[0])
        }
        // Missing coordinates in frame2MaskLocation default to 0.
        binding.frame2MaskView.setRect(
            frame2MaskLocation.getOrNull(0) ?: 0, frame2MaskLocation.getOrNull(1) ?: 0,
            frame2MaskW,
            frame2MaskH
        )
        // 箭头水平对齐遮罩区域中心
        binding.frame2MaskView.rect?.let {
            // The margin moves the arrow's start edge, so its left side, not its middle, lands at
            // the mask's centre x, truncated to an Int.
            binding.ivArrow.layoutParams.let { lp ->
                if (lp is ConstraintLayout.LayoutParams) {
                    lp.marginStart = it.centerX().toInt()
                }
            }
        }
        // The background clip is started on its own, and player's listener does not observe it.
        bgPlayer.setMediaItem(MediaItem.fromUri(StringDecoder.decode("") + context.packageName + StringDecoder.decode("")))
        bgPlayer.prepare()
        bgPlayer.play()

        // The listener is attached before play starts, so the transition into the first clip is
        // also seen (it maps to frame 1, which changes nothing).
        player.addMediaItems(mediaItems)
        player.prepare()
        player.addListener(playerListener)
        player.play()

        // All three intro screens advance the same way, and each is hidden once its frame passes,
        // so later taps go to the next screen.
        binding.cl1.setOnClickListener {
            stopAndPlayNext()
        }
        binding.cl2.setOnClickListener {
            stopAndPlayNext()
        }
        binding.cl3.setOnClickListener {
            stopAndPlayNext()
        }
        AppPrefsStore.getInstance().setTermsAccepted()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                resume()
            }

            Lifecycle.Event.ON_PAUSE -> {
                pause()
            }

            // Releases the players if the activity is destroyed while the popup is still open.
            Lifecycle.Event.ON_DESTROY -> {
                release()
            }

            else -> {}
        }
    }

}
