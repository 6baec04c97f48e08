/*
 * Room data access for offline game package rows keyed by gameId. It reads all rows or one,
 * inserts with replace on conflict, updates the index URL and zip name, and deletes.
 */
package com.talratra.guang.adsource.mediatomsource

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface GameOfflinePackageDao {

    @Query("select * from GameOfflinePackageEntity")
    fun getAll(): List<GameOfflinePackageEntity>

    /**
     * Returns null when no row matches.
     */
    @Query("select * from GameOfflinePackageEntity where gameId = :gameId")
    fun findOfflinePackage(gameId: String): GameOfflinePackageEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOfflinePackage(entity: GameOfflinePackageEntity)

    /**
     * Leaves gameType as it is; an unknown gameId changes no row.
     */
    @Query("update GameOfflinePackageEntity set indexUrl = :indexUrl, zipFileName = :zipFileName where gameId = :gameId")
    fun updateOfflinePackage(gameId: String, indexUrl: String, zipFileName: String)

    @Delete
    fun delete(entity: GameOfflinePackageEntity)
}
