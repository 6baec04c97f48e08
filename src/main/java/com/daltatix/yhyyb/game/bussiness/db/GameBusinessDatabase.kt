/*
 * Holds one process-wide Room database for GameOfflinePackageEntity rows, and callers reach its
 * DAO through getInstance().
 */
package com.daltatix.yhyyb.game.bussiness.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.talratra.guang.adsource.mediatomsource.GameOfflinePackageDao
import com.talratra.guang.adsource.mediatomsource.GameOfflinePackageEntity
import com.talratra.guang.adsource.mediatomsource.StringDecoder

/**
 * 游戏业务数据
 */
@Database(entities = [GameOfflinePackageEntity::class], version = 1, exportSchema = true)
internal abstract class GameBusinessDatabase : RoomDatabase() {

    abstract fun getGameOfflinePackageDao(): GameOfflinePackageDao

    companion object {

        /**
         * Built on first access through Kotlin's synchronized lazy. A schema version change drops
         * the tables instead of migrating them, and queries may run on the main thread.
         */
        private val database by lazy {
            Room.databaseBuilder(ActivityTracker.getApplication(), GameBusinessDatabase::class.java, StringDecoder.decode(""))
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build()
        }

        /**
         * Every call returns the same instance.
         */
        fun getInstance(): GameBusinessDatabase = database

    }

}
