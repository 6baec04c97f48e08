package com.talratra.guang.adsource.mediatomsource

import com.tencent.mmkv.MMKV

/** Remote feature switches as last stored on this device; a switch never stored is off. */
object FeatureSwitch {
    @JvmStatic
    fun isEnabled(group: String, key: String) = MMKV.defaultMMKV().decodeBool(group + key, false)
}
