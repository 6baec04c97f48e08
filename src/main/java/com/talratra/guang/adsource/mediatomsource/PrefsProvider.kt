package com.talratra.guang.adsource.mediatomsource

import android.app.Application
import com.tencent.mmkv.MMKV

/** The game business's stores: the default one, named ones, and one per game (id) and kind (type). */
object PrefsProvider {
    fun getDefaultMmkv(app: Application): MMKV = MMKV.defaultMMKV()
    fun getPrefs(app: Application) = getDefaultMmkv(app)
    fun getMmkv(app: Application, name: String): MMKV = MMKV.mmkvWithID(name)
    fun getMmkvWithOptions(app: Application, name: String): MMKV = MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE)
    fun getStorage(app: Application, id: String, type: String = ""): MMKV = getMmkv(app, type + id)
}
