/*
 * Declares the Room database over the statistics, scheduler and content tables and exposes one DAO
 * per table. getInstance builds it once per process under the name display_pos.db and caches it.
 * The builder adds no migrations, so the schema stays at version 1.
 */
package com.mellatix.displaypolposhtml.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.mellatix.displaypolposhtml.database.dao.ContentDao
import com.mellatix.displaypolposhtml.database.dao.SchedulerDao
import com.mellatix.displaypolposhtml.database.dao.StatisticDao
import com.mellatix.displaypolposhtml.database.entity.ContentEntity
import com.mellatix.displaypolposhtml.database.entity.SchedulerEntity
import com.mellatix.displaypolposhtml.database.entity.StatisticEntity

/** The app's Room database: statistics, catalog scheduler slots and their content files. */
@Database(
    entities = [StatisticEntity::class, SchedulerEntity::class, ContentEntity::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun statisticDao(): StatisticDao
    abstract fun schedulerDao(): SchedulerDao
    abstract fun contentDao(): ContentDao

    companion object {
        @Volatile private var instance: AppDatabase? = null

        /**
         * The second null check inside the lock stops two threads that both missed the fast read
         * from each building a database. Using applicationContext keeps the cached instance from
         * holding on to an activity.
         */
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "display_pos.db")
                    .build()
                    .also { instance = it }
            }
    }
}
