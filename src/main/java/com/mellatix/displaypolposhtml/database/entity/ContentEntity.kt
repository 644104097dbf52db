package com.mellatix.displaypolposhtml.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One media file of a scheduled catalog; filePathLocal is empty when its download failed. */
@Entity(tableName = "content")
data class ContentEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    @ColumnInfo(name = "catalog_id") val catalogId: String = "",
    @ColumnInfo(name = "catalog_info_id") val catalogInfoId: String = "",
    val name: String = "",
    val position: Int = 0,
    @ColumnInfo(name = "system_file_name") val systemFileName: String = "",
    @ColumnInfo(name = "download_path") val downloadPath: String = "",
    @ColumnInfo(name = "local_playlist_file_name") val localPlaylistFileName: String = "",
    @ColumnInfo(name = "file_path_local") val filePathLocal: String = ""
)
