/*
 * Opens the MMKV store with the given id; MMKV must be initialized first.
 */
package com.talratra.guang.adsource.mediatomsource

import com.tencent.mmkv.MMKV

object MmkvProvider {
    @JvmStatic fun getMmkv(name: String): MMKV = MMKV.mmkvWithID(name)
}
