package com.talratra.guang.adsource.mediatomsource

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query

@Dao
abstract class DesktopAppWidgetDao : BaseDao<DesktopAppWidgetPo>() {

    @Query("select * from DesktopAppWidgetPo")
    abstract fun getAll(): List<DesktopAppWidgetPo>

    @Query("select * from DesktopAppWidgetPo where code = :code")
    abstract fun getByCode(code: Int): List<DesktopAppWidgetPo>

    @Query("select * from DesktopAppWidgetPo where id = :appWidgetId")
    abstract fun getById(appWidgetId: Int): DesktopAppWidgetPo?

    @Query("select * from DesktopAppWidgetPo where id = :appWidgetId")
    abstract fun observeById(appWidgetId: Int): LiveQuery<DesktopAppWidgetPo>

    @Query("select * from DesktopAppWidgetPo where code = :code and extra = :extra")
    abstract fun getByCodeAndExtra(code: Int, extra: String): List<DesktopAppWidgetPo>

    @Query("update DesktopAppWidgetPo set config = :config where id = :appWidgetId")
    abstract fun updateConfig(config: String, appWidgetId: Int)

    @Delete
    abstract fun delete(entity: DesktopAppWidgetPo): Unit
}
