/*
 * Holds a red-bag status snapshot parsed from JSON. isDemolished and isReceived are true only when
 * their status code is exactly 2, and any other value, including the default 1, reads as false.
 */
package com.talratra.guang.adsource.mediatomsource

import org.json.JSONObject

/**
 * 红包状态数据类
 */
data class RedBagStatus(
    val demolitionStatus: Int = 1,    // 拆解状态：2-已拆解
    val receiveStatus: Int = 1,       // 领取状态：2-已领取
    val showReceiveRedBag: Boolean = false, // 是否展示领取红包按钮
    val showRedBagWindow: Boolean = false,  // 是否展示出现红包弹窗
    val ecpm: Float = 0f              // ecpm
) {
    /**
     * 是否已拆解
     */
    val isDemolished: Boolean
        get() = demolitionStatus == 2

    /**
     * 是否已领取
     */
    val isReceived: Boolean
        get() = receiveStatus == 2

    companion object {
        /**
         * 从JSONObject创建RedBagStatus实例
         */
        fun fromJson(json: JSONObject?): RedBagStatus? {
            if (json == null) return null
            // Each field falls back to its constructor default when its key is missing. ecpm is
            // read as a double and narrowed to Float, and a null JSONObject yields null rather
            // than a default instance.
            return RedBagStatus(
                demolitionStatus = json.optInt(StringDecoder.decode(""), 1),
                receiveStatus = json.optInt(StringDecoder.decode(""), 1),
                showReceiveRedBag = json.optBoolean(StringDecoder.decode(""), false),
                showRedBagWindow = json.optBoolean(StringDecoder.decode(""), false),
                ecpm = json.optDouble(StringDecoder.decode(""), 0.0).toFloat()
            )
        }
    }
    
    override fun toString(): String {
        return "${StringDecoder.decode("")}$demolitionStatus${StringDecoder.decode("")}$receiveStatus${StringDecoder.decode("")}$showReceiveRedBag${StringDecoder.decode("")}$showRedBagWindow${StringDecoder.decode("")}$ecpm)"
    }
}
