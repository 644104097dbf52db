/*
 * Room access to the content table: a bulk insert, full and per-catalog reads ordered by id, and a
 * full wipe. The reads return Flows, which Room re-emits whenever the table changes.
 */
package com.mellatix.displaypolposhtml.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mellatix.displaypolposhtml.database.entity.ContentEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ContentDao {
    @Insert
    suspend fun insertAll(entities: List<ContentEntity>)

    @Query("SELECT * FROM content ORDER BY id")
    fun getAll(): Flow<List<ContentEntity>>

    @Query("SELECT * FROM content WHERE catalog_id = :catalogId ORDER BY id")
    fun getByCatalogId(catalogId: String): Flow<List<ContentEntity>>

    @Query("DELETE FROM content")
    suspend fun deleteAll()
}
