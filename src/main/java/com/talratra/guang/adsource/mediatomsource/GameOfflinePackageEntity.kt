/*
 * Room table row keyed by gameId, storing a game's type, index URL and zip file name.
 */
package com.talratra.guang.adsource.mediatomsource

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class GameOfflinePackageEntity(
    @PrimaryKey val gameId: String,
    val gameType: String,
    val indexUrl: String,
    val zipFileName: String
)
