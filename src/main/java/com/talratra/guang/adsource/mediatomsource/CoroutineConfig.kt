package com.talratra.guang.adsource.mediatomsource

/**
 * 协程配置类
 * 
 * 此类提供协程相关的系统属性配置
 */
object CoroutineConfig {
    /**
     * IO调度器的并行度属性名称
     * 用于设置协程IO调度器的最大线程并行度
     */
    const val PARALLELISM = "kotlinx.coroutines.io.parallelism"
}
