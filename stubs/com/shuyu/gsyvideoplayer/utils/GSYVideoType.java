// Stand-in for GSYVideoPlayer's GSYVideoType (not served): the stand-in player renders nothing, so the type stays TEXTURE.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int TEXTURE = 0;

    public static int getRenderType() {
        return TEXTURE;
    }
}
