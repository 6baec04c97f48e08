/*
 * Ad kinds keyed by an integer code; of returns null for unknown codes.
 */
package com.talratra.guang.adcore.global

enum class AdSourceType(val type: Int) {
    REWARD_VIDEO(1), FULL_VIDEO(2), INTERACTION(3), BANNER(4);

    companion object {
        fun of(type: Int) = entries.firstOrNull { it.type == type }
    }
}
