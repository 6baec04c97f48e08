package com.daltatix.yhyyb.home.tiktok

import com.talratra.guang.adsource.mediatomsource.VideoPlayCallback

class PlayerEventListener : VideoPlayCallback() {

    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
    }

    override fun onPlayError(url: String?, vararg objects: Any?) {
        super.onPlayError(url, *objects)
    }
}
