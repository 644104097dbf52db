/*
 * Forwards each call unchanged to the ContentDao of the shared AppDatabase. The repository itself
 * is created once per process through getInstance.
 */
package com.mellatix.displaypolposhtml.database.repository

import android.content.Context
import com.mellatix.displaypolposhtml.database.AppDatabase
import com.mellatix.displaypolposhtml.database.dao.ContentDao
import com.mellatix.displaypolposhtml.database.entity.ContentEntity
import kotlinx.coroutines.flow.Flow

/** Media files of the scheduled catalogs, replaced as a whole by each catalogscheduler sync. */
class ContentRepository private constructor(private val dao: ContentDao) {

    fun getAll(): Flow<List<ContentEntity>> = dao.getAll()

    fun getByCatalogId(catalogId: String): Flow<List<ContentEntity>> = dao.getByCatalogId(catalogId)

    suspend fun insertAll(entities: List<ContentEntity>) = dao.insertAll(entities)

    suspend fun deleteAll() = dao.deleteAll()

    companion object {
        @Volatile private var instance: ContentRepository? = null

        // Checked twice around the companion lock, so concurrent first calls build a single
        // repository. The context only reaches AppDatabase.getInstance, which keeps its
        // application context.
        fun getInstance(context: Context): ContentRepository =
            instance ?: synchronized(this) {
                instance ?: ContentRepository(AppDatabase.getInstance(context).contentDao()).also { instance = it }
            }
    }
}
