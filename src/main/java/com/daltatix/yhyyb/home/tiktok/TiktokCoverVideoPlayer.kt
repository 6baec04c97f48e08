/*
 * Plays one video cell of a vertical feed on top of the base player, and overlays the item's
 * cover, a game panel or tips panel, and like and share buttons. bindCover must run for each item;
 * it stores the item and wires every button so clicks reach CoverActionCallback with that item and
 * position. A slider on a 0–100 percent scale replaces the base progress bar and is kept in step
 * by the progress and touch overrides. setStateAndUi switches the play icon and slider colours by
 * player state. Touches on the slider and the video surface are routed by onTouch.
 */
package com.daltatix.yhyyb.home.tiktok

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.interpolator.view.animation.FastOutLinearInInterpolator

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ClickUtils
import com.litao.slider.NiftySlider
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.LayoutTiktokCoverVideoOperateGameBinding
import com.talratra.guang.adsource.mediatomsource.EventReporter
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.talratra.guang.adsource.mediatomsource.LogUtils
import com.talratra.guang.adsource.mediatomsource.SliderEffect
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.loadImage
import com.talratra.guang.adsource.mediatomsource.VideoItem

import kotlin.math.abs

/**
 * 抖音风格的视频播放器
 */
class TiktokCoverVideoPlayer : StandardGSYVideoPlayer {

    /**
     * 操作回调
     */
    interface CoverActionCallback {
        /**
         * 点击提示
         */
        fun onTipsClick(video: VideoItem, position: Int)

        /**
         * 点击点赞按钮
         */
        fun onLikeClick(video: VideoItem, position: Int)

        /**
         * 点击游戏按钮
         */
        fun onGamePlayClick(video: VideoItem, position: Int)

        /**
         * 点击分享按钮
         */
        fun onShareClick(video: VideoItem, position: Int)
    }
    
    constructor(context: Context) : super(context)
    constructor(context: Context, fullFlag: Boolean) : super(context, fullFlag)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * The base player inflates this layout; every later lookup by id uses null-safe calls, so a
     * layout without one of these views skips that part instead of failing.
     */
    override fun getLayoutId(): Int = R.layout.layout_tiktok_cover_video

    private var slider: NiftySlider? = null
    private var playImage: ImageView? = null
    private var likeAnimation: LottieAnimationView? = null
    private var likeText: TextView? = null
    /**
     * Set by bindCover and read by toggleLikeAnimation, so the like toggle always acts on the most
     * recently bound item.
     */
    private var currentItem: VideoItem? = null
    /**
     * Optional; every click handler calls it with a safe call, so clicks are still tracked when no
     * callback is set.
     */
    var callback: CoverActionCallback? = null

    /**
     * 绑定封面和游戏信息
     */
    fun bindCover(item: VideoItem, position: Int) {
        // Must be stored before bindLikeButton runs, because a like click toggles currentItem
        // rather than the captured item.
        currentItem = item
        
        // 加载封面图
        val thumbImage = findViewById<ImageView>(R.id.thumbImage)
        // The cover loads into the thumb view, which stays visible until the video surface reports
        // a frame.
        thumbImage?.let { it.loadImage(item.coverUrl) }
        
        // 绑定游戏信息
        val clGame = findViewById<ConstraintLayout?>(R.id.clGame)
        // The game panel and the tips panel are exclusive: an item with gameBean shows the game
        // panel and hides the tips, an item without it does the reverse.
        clGame?.let { v ->
            val gameInfo = item.gameBean
            if (gameInfo != null) {
                v.visibility = VISIBLE
                // 绑定游戏点击事件
                val tvGamePlay = v.findViewById<TextView?>(R.id.tvGamePlay)
                // The debounced listener captures this item and position; binding the view again
                // replaces it, so a reused player never reports a stale item.
                tvGamePlay?.let { ClickUtils.applySingleDebouncing(it) { view -> handleGamePlayClick(item, position, view) } }
                // 绑定游戏数据
                bindGameView(item)
            } else {
                // 如果没有游戏信息，隐藏游戏区域并清除点击监听
                v.visibility = GONE
                // The listener is cleared on the hidden branch so a hidden button from an earlier
                // item cannot fire.
                v.findViewById<TextView?>(R.id.tvGamePlay)?.apply { setOnClickListener(null) }
            }
        }
        // Despite its name this holds the tips container, whose visibility mirrors the game
        // panel's.
        val tvTips = findViewById<ConstraintLayout?>(R.id.clTips)
        tvTips?.let {  tip ->
            val gameInfo = item.gameBean
            if (gameInfo != null) {
                tip.visibility = GONE
                tip.findViewById<TextView?>(R.id.tvGameTips)?.apply { setOnClickListener(null) }
            }else {
                tip.visibility = VISIBLE
                tip.findViewById<TextView?>(R.id.tvGameTips)?.let {
                    ClickUtils.applySingleDebouncing(it) { view -> handleTipsClick(item, position, view) }
                }
            }
        }
        
        // 绑定点赞按钮
        bindLikeButton(item, position)

        //绑定分享按钮
        bindShareButton(item, position)
        
    }
    
    /**
     * 绑定游戏视图数据
     */
    private fun bindGameView(item: VideoItem) {
        // A second null check lets this be called on its own; with no gameBean nothing is changed.
        val game = item.gameBean ?: return

        val clGame = findViewById<ConstraintLayout?>(R.id.clGame)
        // A view binding is built over the existing clGame container each time, so no new views
        // are inflated.
        clGame?.let { v ->
            val gameBinding = LayoutTiktokCoverVideoOperateGameBinding.bind(v)

            // 游戏图标
            gameBinding.ivGameIcon.let { iv ->
                iv.loadImage(game.displayIconUrl, R.drawable.bg_f4f4f4_c14)
            }

            // 游戏名称
            gameBinding.tvGameName.text = game.productName

            // 简单描述
            gameBinding.tvGameSubTitle.text = game.simpleDesc

            // 收益
            if (AppPrefsStore.getInstance().isVipUser()){
                // VIP users see neither the red-packet icon nor the income text; everyone else
                // gets displayIncome followed by a decoded suffix.
                gameBinding.ivRedPacket.visibility = GONE
                gameBinding.tvGameRedPacket.visibility = GONE
            }else {
                gameBinding.ivRedPacket.visibility = VISIBLE
                gameBinding.tvGameRedPacket.visibility = VISIBLE
                gameBinding.tvGameRedPacket.text = game.displayIncome + StringDecoder.decode("")
            }

        }
    }

    /**
     * 绑定点赞按钮
     */
    private fun bindLikeButton(item: VideoItem, position: Int) {
        // If the like view was not found, neither the state nor the click listener is set.
        likeAnimation?.let { s ->
            // 更新点赞状态显示
            updateLikeState(item)
            
            // 绑定点击事件
            ClickUtils.applySingleDebouncing(s) { view -> handleLikeClick(item, position, view) }
        }
    }
    
    /**
     * 更新点赞状态显示
     */
    private fun updateLikeState(item: VideoItem) {
        val isLiked = item.isLiked
        val likeCount = item.likeCount
        
        // 更新图标
        likeAnimation?.setAnimation(if (isLiked) StringDecoder.decode("") else StringDecoder.decode(""))
        // Jumping to progress 1 shows the last frame of the chosen animation without playing it,
        // so a freshly bound cell shows a static liked or unliked icon.
        likeAnimation?.setProgress(1f)
        // 更新文字
        likeText?.text = likeCount.toString()
    }

    /**
     * 切换点赞动画状态
     */
    private fun toggleLikeAnimation() {
        // Works on currentItem, not on the item captured by the click listener; both are the same
        // object while the cell stays bound.
        val item = currentItem ?: return
        // 更新数据状态
        val isLiked = item.isLiked

        // The like flag is read before toggling, so the animation below is chosen by the state the
        // user is leaving, and the count shown afterwards is the toggled one.
        currentItem?.toggleLike()
        // 根据原状态设置动画资源
        if (isLiked) {
            likeAnimation?.setAnimation(StringDecoder.decode(""))
        } else {
            likeAnimation?.setAnimation(StringDecoder.decode(""))
        }

        // 更新文本显示（乐观更新）
        likeText?.text = (currentItem?.likeCount?:"").toString()
        // 添加结束监听
        likeAnimation?.addAnimatorListener(AnimationEndListener())
        // The animation is set, the text updated and the listener attached before playback starts.
        likeAnimation?.playAnimation()

    }

    /**
     * 绑定分享按钮
     */
    private fun bindShareButton(item: VideoItem, position: Int) {
        val shareIcon = findViewById<ImageView?>(R.id.ivShare)
        shareIcon?.let {
            // VIP users get both share views hidden; otherwise the icon gets a debounced share
            // listener and the label is shown.
            if (AppPrefsStore.getInstance().isVipUser()){
                    it.visibility = GONE
            }else {
                it.visibility = VISIBLE
                ClickUtils.applySingleDebouncing(it){ view ->
                    handleShareClick(item, position, view)
                }
            }

        }
        val shareTitle = findViewById<TextView?>(R.id.tvShare)
        shareTitle?.let {
            if (AppPrefsStore.getInstance().isVipUser()){
                it.visibility = GONE
            }else {
                it.visibility = VISIBLE
            }
        }
    }
    /**
     * 处理游戏点击
     */
    private fun handleGamePlayClick(item: VideoItem, position: Int, view: View) {
        // The callback runs first and click tracking second in every handler.
        callback?.onGamePlayClick(item, position)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
    
    /**
     * 处理点赞点击
     */
    private fun handleLikeClick(item: VideoItem, position: Int, view: View) {
        // The local like toggle comes before the callback, so onLikeClick receives an item whose
        // like flag and count have already changed.
        toggleLikeAnimation()
        callback?.onLikeClick(item, position)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
    
    /**
     * 处理分享点击
     */
    private fun handleShareClick(item: VideoItem, position: Int, view: View) {
        callback?.onShareClick(item, position)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun handleTipsClick(item: VideoItem, position: Int, view: View) {
        callback?.onTipsClick(item, position)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
    
    /**
     * 初始化滑动条
     */
    private fun initSlider() {
        // Builds the slider's visual effect, applies default colours, then attaches the touch and
        // value listeners; all of it is skipped when the slider is missing.
        slider?.let { s ->
            // 定义非播放状态弱显示色
            val weakInactiveColor = ColorUtils.setAlphaComponent(Color.WHITE, 17)

            val noOpEffectNotOn = SliderEffect(s)
            val dp4 = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_4)
            val dp8 = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_8)
            val dp12 = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_12)
            val dp16 = ContextUtils.getDimensionPixelSize(context, R.dimen.wan_dp_16)
            noOpEffectNotOn.apply {
                // 为 slider TrackView 设置宽高
                trackCornerRadius = dp4
                trackHeight = dp8
                trackActiveCornerRadius = dp8
                trackActiveHeight = dp4
                trackColor = Color.WHITE
                activeTrackColor = Color.WHITE
                trackInactiveColor = weakInactiveColor

                // 为 slider ThumbView 设置宽高
                trackThumbHeight = dp12
                trackThumbWidth = dp16
                trackThumbCornerRadius = dp8
                trackThumbActiveCornerRadius = dp4
                thumbColor = Color.WHITE
                // 255 × 0.87 = 221.85, which truncates to alpha 221; the inactive thumb gets 255 ×
                // 0.2 = 51.
                thumbActiveColor = ColorUtils.setAlphaComponent(Color.WHITE, (255 * 0.87f).toInt())
                thumbInactiveColor = ColorUtils.setAlphaComponent(Color.WHITE, (255 * 0.2f).toInt())

                styleInterrupter = FastOutLinearInInterpolator()
            }
            // The effect is applied before the default tint lists and thumb radius, so those later
            // settings are the last values written to the slider.
            s.setEffect(noOpEffectNotOn)
            // 应用默认颜色
            applyDefaultSliderColors()

                 s.thumbRadius = ContextUtils.getDimensionPixelSize(s.context, R.dimen.wan_dp_4)

                 s.thumbShadowColor = Color.BLACK

            // mHadSeekTouch stays true from touch start to touch stop, so it marks a drag in
            // progress.
            s.setOnSliderTouchStartListener { _: NiftySlider ->
                mHadSeekTouch = true
            }

            s.setOnSliderTouchStopListener { touched: NiftySlider ->
                if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                    if (isIfCurrentIsFullscreen()){
                        LogUtils.printLog(StringDecoder.decode(""))
                        mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, s)
                    }else {
                        LogUtils.printLog(StringDecoder.decode(""))
                        mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, s)
                    }
                }
                // Seeking happens only after playback has started (mHadPlay) and a manager exists;
                // any exception while seeking is logged and then dropped.
                if (gsyVideoManager != null && mHadPlay) {
                    try {
                        // The slider value is a percent: value 50.7 truncates to 50, so with a
                        // 200000 ms duration the seek goes to 50 × 200000 / 100 = 100000 ms.
                        val seekPosition = (touched.value.toInt() * duration / 100)
                        gsyVideoManager.seekTo(seekPosition.toLong())
                    } catch (e: java.lang.Exception) {
                        LogUtils.printError(e.toString())
                    }
                }
                // 滑动结束
                mHadSeekTouch = false
            }

            // Each value change, from the user or from code, goes to the drag-progress display
            // with the whole percent; fromUser is passed along unchanged.
            s.setOnValueChangeListener { _, value, fromUser ->
                // 滑动过程中
                showDragProgressTextOnSeekBar(fromUser, (value).toInt())
            }
        }
    }

    /**
     * 应用“播放”状态使用的弱化颜色
     */
    private fun applyPlayingSliderColors() {
        slider?.let {
            // While playing, the thumb takes a decoded colour, the track drops to 20 percent white
            // (alpha 51) and the inactive track to alpha 17.
            val activeColor = Color.parseColor(StringDecoder.decode(""))
            val inactiveColor = ColorUtils.setAlphaComponent(Color.WHITE, (255 * 0.2f).toInt())
            val weakInactiveColor = ColorUtils.setAlphaComponent(Color.WHITE, 17)
            it.trackTintList = ColorStateList.valueOf(inactiveColor)
            it.trackInactiveTintList = ColorStateList.valueOf(weakInactiveColor)
            it.thumbTintList = ColorStateList.valueOf(activeColor)
         }
    }

    /**
     * 应用默认状态使用的颜色
     */
    private fun applyDefaultSliderColors() {
        slider?.let {
            // Alpha 77 out of 255 is about 30 percent white for the inactive track; the track and
            // thumb are solid white.
            val inactiveColor = ColorUtils.setAlphaComponent(Color.WHITE, 77)
            it.trackTintList = ColorStateList.valueOf(Color.WHITE)
            it.trackInactiveTintList = ColorStateList.valueOf(inactiveColor)
            it.thumbTintList = ColorStateList.valueOf(Color.WHITE)

        }
    }

    /**
     * Left empty, so a double tap on the surface does nothing in this player.
     */
    override fun touchDoubleUp(event: MotionEvent?) {
    }

    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)
        // Once the surface has a frame, the cover layout is hidden by setting visibility directly,
        // because setViewShowState below refuses to hide it.
        if (null != mThumbImageViewLayout && mThumbImageViewLayout.visibility == VISIBLE) {
            mThumbImageViewLayout.visibility = INVISIBLE
        }
    }

    override fun onSurfaceAvailable(surface: Surface?) {
        super.onSurfaceAvailable(surface)
        // When the render type is 0 the cover is not hidden here and waits for onSurfaceUpdated.
        if (GSYVideoType.getRenderType() != 0 && null != mThumbImageViewLayout && mThumbImageViewLayout.visibility == VISIBLE) {
            mThumbImageViewLayout.visibility = INVISIBLE
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // A touch without a view id or without an event is not handled.
        val id = v?.id ?: return false
        val event = event ?: return false

        val x = event.x
        val y = event.y

        when (id) {
            R.id.nifty_slider -> {
                val action = event.action
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        cancelDismissControlViewTimer()
                        cancelProgressTimer()
                        // While the slider is pressed or dragged, every ancestor is told not to
                        // intercept touches, so a scrolling parent cannot take the drag; ACTION_UP
                        // releases them.
                        var view = parent
                        while (view != null) {
                            view.requestDisallowInterceptTouchEvent(true)
                            view = view.parent
                        }
                    }

                    MotionEvent.ACTION_UP ->{
                        startDismissControlViewTimer()
                        LogUtils.printLog(hashCode().toString() + StringDecoder.decode(""))
                        startProgressTimer()
                        var view = parent
                        while (view != null) {
                            view.requestDisallowInterceptTouchEvent(false)
                            view = view.parent
                        }
                        // Lifting the finger from the slider resets mBrightnessData to -1.
                        mBrightnessData = -1f
                    }
                    MotionEvent.ACTION_MOVE -> {
                        cancelProgressTimer()
                        var view = parent
                        while (view != null) {
                            view.requestDisallowInterceptTouchEvent(true)
                            view = view.parent
                        }
                    }
                }
            }
            R.id.surface_container -> {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchSurfaceDown(x, y)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Offsets are measured from the down point recorded by touchSurfaceDown.
                        var deltaX = x - mDownX
                        var deltaY = y - mDownY
                        val absDeltaX = abs(deltaX)
                        val absDeltaY = abs(deltaY)
                        // The full-gesture decision runs only when touch gestures are enabled for
                        // the current fullscreen mode and no position, volume or brightness change
                        // has started yet.
                        if ((mIfCurrentIsFullscreen && mIsTouchWigetFull) || (mIsTouchWiget && !mIfCurrentIsFullscreen)) {
                            if (!mChangePosition && !mChangeVolume && !mBrightness) {
                                touchSurfaceMoveFullLogic(absDeltaX, absDeltaY)
                            }
                        }
                        touchSurfaceMove(deltaX, deltaY, y)
                    }
                    MotionEvent.ACTION_UP -> {
                        startDismissControlViewTimer()
                        touchSurfaceUp()
                        LogUtils.printLog(hashCode().toString() + StringDecoder.decode(""))
                        startProgressTimer()
                        // With both mHideKey and mShowVKey set, the up event returns true early,
                        // skipping clickStartIcon and the gesture detector.
                        if (mHideKey && mShowVKey) {
                            return true
                        }
                        // Any other lift on the surface calls clickStartIcon after the timers
                        // restart.
                        clickStartIcon()
                    }
                }
                // The gesture detector sees every surface event except the early-returned up.
                gestureDetector.onTouchEvent(event)
            }
            else -> return super.onTouch(v, event)
        }
        // Slider and surface touches return false; only other views go to the base handler.
        return false
    }

    /**
     * 重写 setStateAndUi 方法
     */
    override fun setStateAndUi(state: Int) {
        super.setStateAndUi(state)
        // The base class updates mCurrentState first; state 2 hides the play icon with playing
        // colours, 3 hides it with default colours, 5 shows it, and 6 fills the slider.
        when (mCurrentState) {
            2 -> {
                setViewShowState(playImage, INVISIBLE)
                applyPlayingSliderColors()
            }
            3 -> {
                setViewShowState(playImage, INVISIBLE)
                applyDefaultSliderColors()
            }
            5 -> {
                setViewShowState(playImage, VISIBLE)
                applyDefaultSliderColors()
            }
            6 -> {
                slider?.let {
                    // 100 is the slider's full-scale percent.
                    it.setValue(100f)
                }
            }
        }
    }

    override fun loopSetProgressAndTime() {
        super.loopSetProgressAndTime()
        slider?.let {
            // A loop restart puts the slider back to 0.
            it.setValue(0f)
        }
    }

    override fun resetProgressAndTime() {
        super.resetProgressAndTime()
        // 复位进度和第二进度
        slider?.let {
            it.setValue(0f)
        }
        // Both the played value and the secondary value go to 0 so no buffer bar is left over from
        // earlier playback.
        slider?.secondaryValue = 0f
    }

    override fun touchSurfaceUp() {
        super.touchSurfaceUp()
        if (mChangePosition) {
            // 使用拖动后的位置来设置进度
                val duration = getDuration()
                val currentPosition = mSeekTimePosition
                // The percent comes from the dragged position, with a zero duration replaced by 1;
                // for example 30000 ms of 120000 gives 30000 × 100 / 120000 = 25.
                val newPercent = (currentPosition * 100) / (if (duration == 0) 1 else duration)

                slider?.let {
                    it.setValue(newPercent.toFloat())
                }
        }

    }

    override fun setProgressAndTime(progress: Int, secProgress: Int, currentPosition: Int, duration: Int, forceRefresh: Boolean) {
        super.setProgressAndTime(progress, secProgress, currentPosition, duration, forceRefresh)

        // A progress of 0 updates the slider only when forceRefresh is set; otherwise the slider
        // keeps its last value.
        if (progress != 0 || forceRefresh) {
            slider?.let {
                it.setValue(progress.toFloat())
            }
            slider?.secondaryValue = secProgress.toFloat()
        }
    }

    override fun setViewShowState(view: View?, visibility: Int) {
        // e3 只允许被设置为 VISIBLE
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return
        }
        super.setViewShowState(view, visibility)
    }

    override fun init(context: Context?) {
        super.init(context)
        // The view lookups below need the layout set up by super.init, so they come after it.
        context ?: return
        
        // 初始化播放/暂停按钮
        playImage = findViewById(R.id.ivPlay)
        
        // 初始化滑动条
        slider = findViewById(R.id.nifty_slider)
        
        // 初始化点赞动画View
        likeAnimation = findViewById(R.id.ivLike)
        
        // 初始化点赞数量文本
        likeText = findViewById(R.id.tvLike)
        
        // 初始化滑动条配置
        initSlider()
        
        // 初始化时根据状态设置 e3 可见性
        if (mThumbImageViewLayout != null) {
            // The cover is forced visible only in states 0, 7 and -1; in any other state it is
            // left as it is.
            if (mCurrentState == 0 || mCurrentState == 7 || mCurrentState == -1) {
                mThumbImageViewLayout.visibility = VISIBLE
            }
        }
    }

    override fun onError(what: Int, extra: Int) {
        // After the base error handling, the error is reported with the source URL and both error
        // codes, and a toast is shown.
        super.onError(what, extra)
        // 记录视频播放错误事件
        EventReporter.reportEvent(
            StringDecoder.decode("") + mOriginUrl +
            StringDecoder.decode("") + what +
            StringDecoder.decode("") + extra
        )
        // 显示Toast提示
        ContextUtils.showToast(context, StringDecoder.decode(""))
    }
}
