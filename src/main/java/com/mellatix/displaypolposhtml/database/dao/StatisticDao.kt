/*
 * Room access to the statistics table. A row is created with insert and looked up by id, or by
 * scheduler id, catalog id and create date. It is then changed by SQL that adds to or increments
 * its counters in place, rather than by rewriting the whole row.
 */
package com.mellatix.displaypolposhtml.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mellatix.displaypolposhtml.database.entity.StatisticEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface StatisticDao {
    @Insert
    suspend fun insert(entity: StatisticEntity): Long

    @Update
    suspend fun update(entity: StatisticEntity)

    @Query("SELECT * FROM statistics ORDER BY id")
    fun getAll(): Flow<List<StatisticEntity>>

    @Query("SELECT * FROM statistics WHERE id = :id")
    suspend fun getById(id: Int): StatisticEntity?

    @Query("SELECT * FROM statistics WHERE scheduler_id = :schedulerId AND catalog_id = :catalogId AND create_date = :date LIMIT 1")
    suspend fun getRowBySchedulerIdCatalogIdAndDate(schedulerId: String, catalogId: String, date: String): StatisticEntity?

    @Query("UPDATE statistics SET running_time = running_time + :seconds WHERE id = :id")
    suspend fun addRunningTime(id: Int, seconds: Long)

    @Query("UPDATE statistics SET interrupt_time = interrupt_time + :seconds WHERE id = :id")
    suspend fun addInterruptTime(id: Int, seconds: Long)

    /**
     * Adds exactly one per call, and the new value is computed from the stored row, not from any
     * copy held in memory.
     */
    @Query("UPDATE statistics SET interrupt_count = interrupt_count + 1 WHERE id = :id")
    suspend fun incrementInterruptCount(id: Int)

    @Query("UPDATE statistics SET cycle_count = cycle_count + 1 WHERE id = :id")
    suspend fun incrementCycleCount(id: Int)

    @Query("UPDATE statistics SET end_date = :endDate WHERE id = :id")
    suspend fun setEndDate(id: Int, endDate: String)

    @Query("DELETE FROM statistics")
    suspend fun deleteAll()
}
