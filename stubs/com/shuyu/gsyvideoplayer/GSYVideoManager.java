// Stand-in for GSYVideoPlayer's GSYVideoManager (not served): keeps the one player that plays, its tag and list position.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Holds no media player, unlike GSYVideoPlayer's manager: seekTo, onPause and onResume only
 * forward to the player set as listener.
 */
public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private StandardGSYVideoPlayer listener;
    private String playTag = "";
    private int playPosition = -22;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public StandardGSYVideoPlayer listener() {
        return listener;
    }

    public void setListener(StandardGSYVideoPlayer listener) {
        this.listener = listener;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void seekTo(long time) {
        if (listener != null) listener.seekTo(time);
    }

    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = INSTANCE.listener;
        INSTANCE.listener = null;
        INSTANCE.playTag = "";
        INSTANCE.playPosition = -22;
        if (player != null) player.onCompletion();
    }

    public static void onPause() {
        if (INSTANCE.listener != null) INSTANCE.listener.onVideoPause();
    }

    public static void onResume(boolean seek) {
        if (INSTANCE.listener != null) INSTANCE.listener.onVideoResume(seek);
    }
}
