/*
 * Passes each call through to the StatisticDao of the shared AppDatabase. A row is found by
 * scheduler id, catalog id and create date, or made with insert. Its id then feeds the add,
 * increment and setEndDate calls.
 */
package com.mellatix.displaypolposhtml.database.repository

import android.content.Context
import com.mellatix.displaypolposhtml.database.AppDatabase
import com.mellatix.displaypolposhtml.database.dao.StatisticDao
import com.mellatix.displaypolposhtml.database.entity.StatisticEntity
import kotlinx.coroutines.flow.Flow

/** Statistic rows: the counters are added to in the database, so concurrent writers never lose a count. */
class StatisticRepository private constructor(private val dao: StatisticDao) {

    fun getAll(): Flow<List<StatisticEntity>> = dao.getAll()

    suspend fun getById(id: Int): StatisticEntity? = dao.getById(id)

    suspend fun getRowBySchedulerIdCatalogIdAndDate(schedulerId: String, catalogId: String, date: String): StatisticEntity? =
        dao.getRowBySchedulerIdCatalogIdAndDate(schedulerId, catalogId, date)

    /**
     * Returns the new row id as a Long, while the other methods key rows by Int, so the value must
     * be narrowed before it is passed to them.
     */
    suspend fun insert(entity: StatisticEntity): Long = dao.insert(entity)

    /**
     * Overwrites every column of the row with this id from the entity, counters included, so a
     * stale copy would replace counts added since it was read.
     */
    suspend fun update(entity: StatisticEntity) = dao.update(entity)

    suspend fun addRunningTime(id: Int, seconds: Long) = dao.addRunningTime(id, seconds)

    suspend fun addInterruptTime(id: Int, seconds: Long) = dao.addInterruptTime(id, seconds)

    suspend fun incrementInterruptCount(id: Int) = dao.incrementInterruptCount(id)

    suspend fun incrementCycleCount(id: Int) = dao.incrementCycleCount(id)

    suspend fun setEndDate(id: Int, endDate: String) = dao.setEndDate(id, endDate)

    suspend fun deleteAll() = dao.deleteAll()

    companion object {
        @Volatile private var instance: StatisticRepository? = null

        fun getInstance(context: Context): StatisticRepository =
            instance ?: synchronized(this) {
                instance ?: StatisticRepository(AppDatabase.getInstance(context).statisticDao()).also { instance = it }
            }
    }
}
