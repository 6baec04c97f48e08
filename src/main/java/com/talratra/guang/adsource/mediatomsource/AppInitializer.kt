package com.talratra.guang.adsource.mediatomsource

import android.app.Application
import com.blankj.utilcode.util.Utils

/** Sets up the utilities the game components use in the main process. */
object AppInitializer {
    fun init(app: Application) = Utils.init(app)
}
