package com.daltatix.yhyyb.game.bussiness.bridge

import com.talratra.guang.adsource.mediatomsource.Logger
import org.json.JSONObject

/** Hears the steps and the result of a screen check of the game page. */
interface WebScreenListener {
    fun log(msg: String)
    fun callPageSwitch(eventName: String)
    fun screenInfo(screenInfo: ScreenInfo)

    fun pageSwitchStat(eventName: String, params: JSONObject) {
        Logger.d(eventName, params.toString())
    }
}

class ScreenInfo(val salt: String, val base64Png: String?)

object PageStat {
    object Event {
        const val errorScreen = "errorScreen"
    }
}

object CommonUtils {
    fun base64(text: String): String = android.util.Base64.encodeToString(text.toByteArray(), android.util.Base64.NO_WRAP)
}
