/*
 * Room data-access object for the DesktopAppWidgetPo table, with each row mapped to Record.
 */
package com.talratra.guang.adsource.mediatomsource

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
abstract class DesktopAppWidgetDao : BaseDao<Record>() {

    @Query("select * from DesktopAppWidgetPo")
    abstract fun getAll(): List<Record>

    @Query("select * from DesktopAppWidgetPo where code = :code")
    abstract fun getByCode(code: Int): List<Record>

    /**
     * Returns null when no row has this id.
     */
    @Query("select * from DesktopAppWidgetPo where id = :appWidgetId")
    abstract fun getById(appWidgetId: Int): Record?

    @Query("select * from DesktopAppWidgetPo where id = :appWidgetId")
    abstract fun observeById(appWidgetId: Int): Flow<Record?>

    /**
     * Both columns must match exactly; no match gives an empty list.
     */
    @Query("select * from DesktopAppWidgetPo where code = :code and extra = :extra")
    abstract fun getByCodeAndExtra(code: Int, extra: String): List<Record>

    /**
     * Changes only the config column; if no row has the id, nothing is updated.
     */
    @Query("update DesktopAppWidgetPo set config = :config where id = :appWidgetId")
    abstract fun updateConfig(config: String, appWidgetId: Int)

    @Delete
    abstract fun delete(entity: Record): Unit
}
