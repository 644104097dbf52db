/*
 * Passes calls straight through to the SchedulerDao of the shared AppDatabase. getAll stays a live
 * Flow, so collectors get a new list after each deleteAll or insertAll.
 */
package com.mellatix.displaypolposhtml.database.repository

import android.content.Context
import com.mellatix.displaypolposhtml.database.AppDatabase
import com.mellatix.displaypolposhtml.database.dao.SchedulerDao
import com.mellatix.displaypolposhtml.database.entity.SchedulerEntity
import kotlinx.coroutines.flow.Flow

/** Catalog scheduler slots, replaced as a whole by each catalogscheduler sync. */
class SchedulerRepository private constructor(private val dao: SchedulerDao) {

    fun getAll(): Flow<List<SchedulerEntity>> = dao.getAll()

    suspend fun insertAll(entities: List<SchedulerEntity>) = dao.insertAll(entities)

    suspend fun deleteAll() = dao.deleteAll()

    companion object {
        @Volatile private var instance: SchedulerRepository? = null

        // Lazily creates the one instance; the second null check inside the lock stops two threads
        // from each building a repository.
        fun getInstance(context: Context): SchedulerRepository =
            instance ?: synchronized(this) {
                instance ?: SchedulerRepository(AppDatabase.getInstance(context).schedulerDao()).also { instance = it }
            }
    }
}
