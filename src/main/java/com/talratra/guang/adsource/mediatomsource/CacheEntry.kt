package com.talratra.guang.adsource.mediatomsource

import java.util.concurrent.TimeUnit

/**
 * 缓存条目
 *
 * @param createdAt 创建时间（毫秒时间戳）
 * @param ttlSeconds 有效期（秒），不大于 0 表示不过期
 * @param adKey 缓存键
 * @param adSource 来源
 * @param adData 对应的 AssetItem
 */
data class CacheEntry(
    val createdAt: Long = 0L,
    val ttlSeconds: Long = 0L,
    val adKey: String = "",
    val adSource: String = "",
    val adData: AssetItem? = null,
) {
    companion object {

        /**
         * 从 AssetItem 创建缓存条目
         */
        fun create(assetItem: AssetItem): CacheEntry {
            return CacheEntry(
                adKey = assetItem.name,
                adSource = StringDecoder.decode(""),
                adData = assetItem,
                ttlSeconds = assetItem.expireTime,
                createdAt = 0
            )
        }
    }

    /**
     * 检查是否已过期
     */
    fun isExpired(): Boolean {
        if (ttlSeconds > 0) {
            return System.currentTimeMillis() > createdAt + TimeUnit.SECONDS.toMillis(ttlSeconds)
        }
        return false
    }

    /**
     * 检查是否有广告数据
     */
    fun hasAdData(): Boolean = adData != null
}
