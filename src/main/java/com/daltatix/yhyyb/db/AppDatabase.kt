/*
 * Room database of widget Records, version 1, reached through one lazily built instance.
 */
package com.daltatix.yhyyb.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.talratra.guang.adsource.mediatomsource.ActivityTracker
import com.talratra.guang.adsource.mediatomsource.DesktopAppWidgetDao
import com.talratra.guang.adsource.mediatomsource.Record

@Database(entities = [Record::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract val desktopAppWidgetDao: DesktopAppWidgetDao

    companion object {
        /**
         * Built on the first getDatabase call from the application held by ActivityTracker, which
         * must be set up first; lazy builds it once across threads.
         */
        private val instance by lazy {
            // Lets DAO queries run on the main thread without Room throwing.
            Room.databaseBuilder(ActivityTracker.getApplication(), AppDatabase::class.java, "app_database")
                .allowMainThreadQueries()
                .build()
        }

        fun getDatabase(): AppDatabase = instance
    }
}
