// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer, not served), with the members of its
// base views that subclasses use: a plain video view, no decoding. It inflates the subclass layout, takes the URL, goes
// preparing → prepared (callback) → playing, pauses and resumes, runs its progress over a nominal length, loops or completes.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

public abstract class StandardGSYVideoPlayer extends FrameLayout implements View.OnTouchListener {
    public static final int CURRENT_STATE_NORMAL = 0, CURRENT_STATE_PREPAREING = 1, CURRENT_STATE_PLAYING = 2,
            CURRENT_STATE_PAUSE = 5, CURRENT_STATE_AUTO_COMPLETE = 6, CURRENT_STATE_ERROR = 7;
    /**
     * Every video here runs a fixed 15000 ms in 300 ms steps, whatever the URL, where
     * GSYVideoPlayer takes length and position from its decoder.
     */
    static final int LENGTH = 15000, TICK = 300;
    protected int mCurrentState = -1, mSeekTimePosition, mPlayPosition = -22, mCurrentPosition, mDownPosition;
    protected boolean mIfCurrentIsFullscreen, mHadPlay, mHadSeekTouch, mChangePosition, mChangeVolume, mBrightness,
            mShowVKey, mHideKey = true, mIsTouchWiget = true, mIsTouchWigetFull = true, mLooping, mStartAfterPrepared = true;
    protected float mDownX, mDownY, mBrightnessData = -1;
    protected String mOriginUrl, mTitle, mPlayTag = "";
    protected GSYSampleCallBack mVideoAllCallBack;
    protected View mThumbImageViewLayout;
    protected GestureDetector gestureDetector;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_PLAYING) return;
            mCurrentPosition += TICK;
            if (mCurrentPosition >= LENGTH) {
                mCurrentPosition = mLooping ? 0 : LENGTH;
                if (!mLooping) {
                    setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
                    return;
                }
                loopSetProgressAndTime();
            }
            // Progress comes from the counter alone: at 3000 ms it reports 3000 * 100 / 15000 = 20
            // of 100, where the real player reads the decoder's position.
            setProgressAndTime(mCurrentPosition * 100 / LENGTH, 100, mCurrentPosition, LENGTH, false);
            postDelayed(this, TICK);
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    private View byName(String id) {
        return findViewById(getResources().getIdentifier(id, "id", getContext().getPackageName()));
    }

    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mThumbImageViewLayout = byName("thumb");
        View surface = byName("surface_container");
        if (surface != null) surface.setOnTouchListener(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp(e);
                return true;
            }
        });
    }

    /**
     * Ignores cacheWithPlay and keeps no cache, unlike GSYVideoPlayer's setUp.
     */
    public void setUp(String url, boolean cacheWithPlay, String title) {
        mOriginUrl = url;
        mTitle = title;
        mCurrentPosition = 0;
        mHadPlay = false;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
        mStartAfterPrepared = startAfterPrepared;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void startPlayLogic() {
        GSYVideoManager manager = getGSYVideoManager();
        if (manager.listener() != null && manager.listener() != this) manager.listener().onCompletion();
        manager.setListener(this);
        manager.setPlayTag(mPlayTag);
        manager.setPlayPosition(mPlayPosition);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        // Prepared follows on the next main-loop turn with nothing loaded: a non-empty URL always
        // succeeds and an empty one gives onError(-1, 0).
        post(() -> {
            if (mCurrentState != CURRENT_STATE_PREPAREING) return;
            if (TextUtils.isEmpty(mOriginUrl)) {
                onError(-1, 0);
                return;
            }
            if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
            mHadPlay = mStartAfterPrepared;
            setStateAndUi(mStartAfterPrepared ? CURRENT_STATE_PLAYING : CURRENT_STATE_PAUSE);
        });
        startDismissControlViewTimer();
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) setStateAndUi(CURRENT_STATE_PAUSE);
    }

    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mHadPlay = true;
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void onCompletion() {
        mCurrentPosition = 0;
        mHadPlay = false;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (isCurrentMediaListener()) GSYVideoManager.releaseAllVideos();
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
    }

    public void seekTo(long position) {
        // Only moves the counter, clamped to 0..15000; no media is sought.
        mCurrentPosition = (int) Math.max(0, Math.min(position, LENGTH));
    }

    public int getDuration() {
        // Gives 15000 once play has started and 0 before, not a decoded length.
        return mHadPlay ? LENGTH : 0;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public boolean isCurrentMediaListener() {
        return getGSYVideoManager().listener() == this;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        if (state == CURRENT_STATE_PREPAREING) resetProgressAndTime();
        if (state == CURRENT_STATE_PLAYING) startProgressTimer();
        else cancelProgressTimer();
    }

    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) onVideoPause();
        else if (mCurrentState == CURRENT_STATE_PAUSE) onVideoResume(false);
        else if (mCurrentState != CURRENT_STATE_PREPAREING) startPlayLogic();
    }

    protected void startProgressTimer() {
        cancelProgressTimer();
        postDelayed(tick, TICK);
    }

    protected void cancelProgressTimer() {
        removeCallbacks(tick);
    }

    // no control widgets to hide in a plain view
    protected void startDismissControlViewTimer() {
    }

    protected void cancelDismissControlViewTimer() {
    }

    // no own progress bar or time texts: subclasses show progress
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime, boolean forceChange) {
    }

    protected void resetProgressAndTime() {
    }

    protected void loopSetProgressAndTime() {
    }

    protected void showDragProgressTextOnSeekBar(boolean fromUser, int progress) {
    }

    // no render surface: nothing is decoded
    public void onSurfaceAvailable(Surface surface) {
    }

    public void onSurfaceUpdated(Surface surface) {
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    /**
     * Returns false without reading the event, unlike GSYVideoPlayer, whose onTouch drives
     * touchSurfaceDown, touchSurfaceMove and touchSurfaceUp; here a subclass must call them
     * itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    protected void touchSurfaceDown(float x, float y) {
        mDownX = x;
        mDownY = y;
        mChangePosition = mChangeVolume = mBrightness = false;
    }

    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX > 80 && absDeltaX >= absDeltaY) {
            cancelProgressTimer();
            mChangePosition = true;
            mDownPosition = mCurrentPosition;
        }
    }

    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        if (mChangePosition && getWidth() > 0)
            mSeekTimePosition = Math.max(0, Math.min(getDuration(), mDownPosition + (int) (deltaX * getDuration() / getWidth())));
    }

    protected void touchSurfaceUp() {
        if (mChangePosition) {
            seekTo(mSeekTimePosition);
            if (mCurrentState == CURRENT_STATE_PLAYING) startProgressTimer();
        }
    }

    protected void touchDoubleUp(MotionEvent e) {
        if (mHadPlay) clickStartIcon();
    }
}
