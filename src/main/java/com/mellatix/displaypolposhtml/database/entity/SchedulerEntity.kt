package com.mellatix.displaypolposhtml.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One catalog slot of a catalog scheduler: the catalog plays from startTime to endTime ("HH:mm[:ss]"). */
@Entity(tableName = "scheduler")
data class SchedulerEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    @ColumnInfo(name = "scheduler_id") val schedulerId: String = "",
    @ColumnInfo(name = "scheduler_name") val schedulerName: String = "",
    @ColumnInfo(name = "catalog_id") val catalogId: String = "",
    @ColumnInfo(name = "catalog_name") val catalogName: String = "",
    @ColumnInfo(name = "catalog_local_path") val catalogLocalPath: String = "",
    @ColumnInfo(name = "catalog_scheduler_dates_id") val catalogSchedulerDatesId: String = "",
    @ColumnInfo(name = "catalog_structure_name") val catalogStructureName: String = "",
    @ColumnInfo(name = "structure_id") val structureId: String = "",
    @ColumnInfo(name = "start_time") val startTime: String = "",
    @ColumnInfo(name = "end_time") val endTime: String = ""
)
