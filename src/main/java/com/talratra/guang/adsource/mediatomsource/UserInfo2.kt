/*
 * Holds a user's profile, account-binding, VIP and switch fields as a kotlinx-serializable data
 * class; every constructor parameter has a default, so decoding works when keys are absent. The
 * only logic derives VIP validity from three of the fields.
 */
package com.talratra.guang.adsource.mediatomsource

import kotlinx.serialization.Serializable

/**
 * 构造函数中的每个变量必须要有默认值
 */
@Serializable
data class UserInfo2(
    /**
     * 用户标签
     */
    val userClass: String = "",
    /**
     * 用户场景映射
     */
    val userSceneMap: Map<String, String> = HashMap(),
    /**
     * 红包额度
     */
    val redBagQuota: Double = 0.0,
    /**
     * 用户头像
     */
    var headPortrait: String = "",
    /**
     * 用户昵称
     */
    var nickname: String = "",
    /**
     * 绑定的微信openid
     */
    var weixinOpenId: String = "",

    /**
     * 微信 UnionId
     */
    var weixinUnionId: String = "",

    /**
     * 绑定的阿里的用户ID
     */
    var aliUserId: String = "",

    /**
     * 内嵌会员商品ID
     */
    val embeddedPrdId: String = "",

    val embeddedProductName: String = "",

    /**
     * 是否为VIP用户
     */
    var vip: Boolean = false,

    /**
     * VIP剩余时间，毫秒
     */
    var leftTime: Long = 0,

    /**
     * 剩余的免广时长
     */
    var remainFreeAdTime: Long = 0,

    /**
     * 会员类型
     */
    var vipType: Int = 0,

    /**
     * 上次更新VIP时间戳，毫秒
     */
    var lastUpdateVipTime: Long = 0,

    /**
     * 审核开关
     */
    val auditSwitch: Boolean = false,

    /**
     * 应用商店审核开关
     */
    val appStoreAuditSwitch: Boolean = false,

    val oasas: Boolean = false

) {

    fun isVipValid(): Boolean {
        // True only if vip is set and the milliseconds elapsed since lastUpdateVipTime do not
        // exceed leftTime; for example, with lastUpdateVipTime 1000 and leftTime 5000, it is valid
        // at now 6000 and invalid from 6001.
        return vip && System.currentTimeMillis() - lastUpdateVipTime <= this.leftTime
    }
}
