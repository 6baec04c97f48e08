package com.talratra.guang.adsource.mediatomsource

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.blankj.utilcode.util.GsonUtils

/** A home-screen widget the app placed: its id, request code, extra data (JSON) and config. */
@Entity(tableName = "DesktopAppWidgetPo")
class Record(
    @PrimaryKey @ColumnInfo(name = "id") val appWidgetId: Int,
    val code: Int = 0,
    val extra: String? = null,
    val config: String? = null,
) {
    fun <T> getData(type: Class<T>): T? = GsonUtils.fromJson(extra, type)
}
