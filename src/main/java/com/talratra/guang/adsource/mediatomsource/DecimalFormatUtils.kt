/*
 * Formats doubles using DecimalFormat with pattern 0 and HALF_UP rounding. Minimum-digit
 * formatters for counts 0 to 3 are kept per thread and per count; larger counts, and every
 * maximum-digit call, build a new formatter.
 */
package com.talratra.guang.adsource.mediatomsource

import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 小数格式化缓存工具，避免重复创建 DecimalFormat。
 *
 * 线程安全：使用 ThreadLocal 缓存每个线程的格式化器。
 */
object DecimalFormatUtils {
    private val formatCache = Array(4) { ThreadLocal<DecimalFormat>() }

    private fun createFormat(minFractionDigits: Int): DecimalFormat {
        return DecimalFormat("0").apply {
            if (minFractionDigits > 0) {
                this.minimumFractionDigits = minFractionDigits
            }
            roundingMode = RoundingMode.HALF_UP
        }
    }

    /** 按最少小数位格式化：如 1 位 → "12.3", 0 位 → "12" */
    @JvmStatic
    fun formatWithMinDigits(value: Double, minFractionDigits: Int): String {
        // The digit count is the cache index, so 1 reuses slot 1 and 4 or more skips the cache;
        // counts must be non-negative.
        val format = if (minFractionDigits < formatCache.size) {
            val local = formatCache[minFractionDigits]
            local.get() ?: createFormat(minFractionDigits).also { local.set(it) }
        } else {
            createFormat(minFractionDigits)
        }
        return format.format(value)
    }

    /** 按最多小数位格式化：如 2 位 → "12.3"（去除尾部零） */
    @JvmStatic
    fun formatWithMaxDigits(value: Double, maxFractionDigits: Int): String {
        val format = createFormat(0)
        // Pattern 0 sets no minimum fraction digits, so trailing zeros drop: 12.30 with max 2
        // prints 12.3, and 2.5 with max 0 prints 3.
        format.maximumFractionDigits = maxFractionDigits
        return format.format(value)
    }
}
