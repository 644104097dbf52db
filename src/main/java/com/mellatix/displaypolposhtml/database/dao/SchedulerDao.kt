/*
 * Room access to the scheduler table: a bulk insert, a Flow of all rows ordered by id that
 * re-emits on each table change, and a full wipe.
 */
package com.mellatix.displaypolposhtml.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mellatix.displaypolposhtml.database.entity.SchedulerEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SchedulerDao {
    @Insert
    suspend fun insertAll(entities: List<SchedulerEntity>)

    @Query("SELECT * FROM scheduler ORDER BY id")
    fun getAll(): Flow<List<SchedulerEntity>>

    @Query("DELETE FROM scheduler")
    suspend fun deleteAll()
}
