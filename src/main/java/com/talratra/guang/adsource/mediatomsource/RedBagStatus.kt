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
            return RedBagStatus(
                demolitionStatus = json.optInt(gf2.a(""), 1),
                receiveStatus = json.optInt(gf2.a(""), 1),
                showReceiveRedBag = json.optBoolean(gf2.a(""), false),
                showRedBagWindow = json.optBoolean(gf2.a(""), false),
                ecpm = json.optDouble(gf2.a(""), 0.0).toFloat()
            )
        }
    }
    
    override fun toString(): String {
        return "${gf2.a("")}$demolitionStatus${gf2.a("")}$receiveStatus${gf2.a("")}$showReceiveRedBag${gf2.a("")}$showRedBagWindow${gf2.a("")}$ecpm)"
    }
}
