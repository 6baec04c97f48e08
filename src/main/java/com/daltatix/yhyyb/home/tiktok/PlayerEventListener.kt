/*
 * Forwards the prepare and error callbacks unchanged to GSYSampleCallBack; the adapter attaches a
 * new instance to each player it binds.
 */
package com.daltatix.yhyyb.home.tiktok

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

class PlayerEventListener : GSYSampleCallBack() {

    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
    }

    override fun onPlayError(url: String?, vararg objects: Any?) {
        super.onPlayError(url, *objects)
    }
}
