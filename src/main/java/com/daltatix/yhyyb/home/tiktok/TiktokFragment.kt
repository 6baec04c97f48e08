/*
 * Shows the video feed as a vertical ViewPager2 and keeps one video playing for the selected page.
 * lazyInitData requests the first page, and the live-data observer appends each result. On the
 * first non-empty result the observer shows content, starts item 0, reports its exposure and may
 * show the guide. Swiping to another page releases the playing video, starts the new one after a
 * short delay and reports its exposure. isPause and currentSelectedPosition carry the wanted page
 * across pauses, and onSecondaryResume uses them to resume or restart playback.
 */
package com.daltatix.yhyyb.home.tiktok

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.biz.base.page.ViewPagerLazyFragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageTiktokBinding
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.EventBus
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.MessageEvent
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.TiktokLoadMoreView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TiktokFragment: ViewPagerLazyFragment<PageTiktokBinding>() {

    /**
     * Created on first use; internal so that ItemActionCallback can pass likes to it.
     */
    internal val tiktokViewModel: TiktokViewModel by lazy {
        ViewModelProvider(this)[TiktokViewModel::class.java]
    }

    private val tiktokListAdapter: TiktokListAdapter by lazy {
        TiktokListAdapter(ItemActionCallback(this))
    }

    /**
     * Holds -1 until a page is selected or the first result arrives; onSecondaryResume starts this
     * page when the manager has no playing position.
     */
    private var currentSelectedPosition = -1
    /**
     * True from onPause to onResume; it is checked when a delayed playPosition runs, not when it
     * is posted.
     */
    private var isPause = false
    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageTiktokBinding {
        return PageTiktokBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        binding.statusLayout.setEmptyRetryListener {
            requestTiktokList()
        }
        binding.vpTiktok.orientation = ViewPager2.ORIENTATION_VERTICAL
        binding.vpTiktok.adapter = tiktokListAdapter
        // Keeps the pages next to the current one bound, so their players already exist when a
        // swipe lands on them.
        binding.vpTiktok.offscreenPageLimit = 1
        binding.vpTiktok.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentSelectedPosition = position
                // Example: the video on page 2 is playing with the matching tag and the user
                // swipes to page 3. The manager releases it, page 3 starts, and its exposure is
                // reported. Reselecting page 2 while it plays changes nothing.
                val playingPosition = GSYVideoManager.instance().playPosition
                //如果当前有再播放的视频,并且已经滑动到下一页了从列表中移除
                if (playingPosition >= 0 && GSYVideoManager.instance().playTag == StringDecoder.decode("")
                    && position != playingPosition
                ) {
                    //移除正在播放的视频
                    GSYVideoManager.releaseAllVideos()
                    //开始播放新的视频
                    playPosition(position)
                    onItemExposure(position)
                }
            }
        })
        // Load-more fires when the list is one item from its end.
        tiktokListAdapter.loadMoreModule.preLoadNumber = 1 //预加载数量
        tiktokListAdapter.loadMoreModule.loadMoreView = TiktokLoadMoreView()
        tiktokListAdapter.loadMoreModule.setOnLoadMoreListener {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
            // Results come back through tiktokListLiveData, whose observer appends them and calls
            // loadMoreComplete.
            tiktokViewModel.fetchTiktokList()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initData() {
        tiktokViewModel.tiktokListLiveData.observe(this) {
            // Must be read before addData, which would make it false for any non-empty result.
            val isInitLoad = tiktokListAdapter.data.isEmpty()
            tiktokListAdapter.addData(it)
            if (isInitLoad) {
                if (it.isNotEmpty()) {
                    binding.statusLayout.showContent()
                    currentSelectedPosition = 0
                    //首次启动播放视频
                    binding.vpTiktok.post {
                        playPosition(0)
                        onItemExposure(0)
                    }
                    //第一次安装打开才出现引导层
                    if (!AppPrefsStore.getInstance().hasCounter()) {
                        // The counter is set before the guide shows, so later first loads find it
                        // and skip the guide.
                        AppPrefsStore.getInstance().incrementCounter()
                        binding.laGuide.visibility = View.VISIBLE
                        binding.laGuide.playAnimation()
                        binding.laGuide.setOnTouchListener { v, event ->
                            if (event.action == MotionEvent.ACTION_DOWN && v.isVisible) {
                                binding.laGuide.visibility = View.GONE
                                binding.laGuide.pauseAnimation()
                                binding.laGuide.cancelAnimation()
                            }
                            // Returning false leaves the touch unconsumed by this listener.
                            false
                        }
                    }
                } else {
                    // The empty state's retry listener calls requestTiktokList again.
                    binding.statusLayout.showEmpty()
                }
            }
            // Runs for every result, including an empty one, so the next load-more can fire.
            tiktokListAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun lazyInitData() {
        super.lazyInitData()
        requestTiktokList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered here and unregistered in onDestroyView, so events arrive only while a view
        // exists; a recreated view registers again after the old one has unregistered.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        GSYVideoManager.releaseAllVideos()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
        // Any MessageEvent stops playback. currentSelectedPosition is kept, so onSecondaryResume
        // can start that page again when the manager reports no playing position.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        isPause = true
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        isPause = false
    }

    override fun onSecondaryResume() {
        super.onSecondaryResume()
        // If the manager holds a position, the paused video resumes in place. Otherwise the
        // recorded page starts fresh, and -1 starts nothing.
        if (GSYVideoManager.instance().playPosition >= 0) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
            GSYVideoManager.onResume(false)
        } else {
            if (currentSelectedPosition >= 0) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""))
                playPosition(currentSelectedPosition)
            }
        }
    }

    //上报某一个Position的曝光
    private fun onItemExposure(position: Int) {
        if (position < 0 || position >= tiktokListAdapter.data.size) return
        val videoItem = tiktokListAdapter.data[position]
        val builder = EventReporter.EventBuilder(StringDecoder.decode(""))

        // Unlike the click events, this exposure event carries only one fixed pair before the item
        // id.
        builder.putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putInt(StringDecoder.decode(""), videoItem.itemId)

        videoItem.gameBean?.let { game ->
            builder.putString(StringDecoder.decode(""), game.prdId)
                .putString(StringDecoder.decode(""), game.productName)
                .putInt(StringDecoder.decode(""), game.iconPictureId)
                .putString(StringDecoder.decode(""), game.iconPictureName)
        }
        builder.send()
    }

    private fun playPosition(position: Int) {
        // Runs 50 ms later. If the fragment is paused by then, the position is only stored for
        // onSecondaryResume. Otherwise the player is found through the pager's inner RecyclerView,
        // and if that page has no bound holder, nothing starts.
        binding.vpTiktok.postDelayed({
            if (isPause) {
                currentSelectedPosition = position
            } else {
                val recyclerView = binding.vpTiktok.getChildAt(0) as? RecyclerView
                val itemHolder = recyclerView?.findViewHolderForAdapterPosition(position)
                (itemHolder as? BaseViewHolder)?.let {
                    it.getViewOrNull<TiktokCoverVideoPlayer>(R.id.videoPlayer)?.startPlayLogic()
                }
            }
        }, 50)
    }

    private fun requestTiktokList() {
        // The loading state stays until the observer switches to content or empty.
        binding.statusLayout.showLoading()
        tiktokViewModel.fetchTiktokList()
    }
}
