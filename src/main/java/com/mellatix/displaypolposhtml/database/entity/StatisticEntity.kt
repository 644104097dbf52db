package com.mellatix.displaypolposhtml.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row per scheduler slot (or default folder, schedulerId "0") and catalog per day.
 * Times are whole seconds; dates are "yyyy-MM-dd" (create) and "yyyy-MM-dd HH:mm:ss" (start/end).
 */
@Entity(tableName = "statistics")
data class StatisticEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    @ColumnInfo(name = "scheduler_id") val schedulerId: String = "",
    @ColumnInfo(name = "scheduler_name") val schedulerName: String = "",
    @ColumnInfo(name = "catalog_id") val catalogId: String = "",
    @ColumnInfo(name = "catalog_name") val catalogName: String = "",
    @ColumnInfo(name = "create_date") val createDate: String = "",
    @ColumnInfo(name = "start_date") val startDate: String = "",
    @ColumnInfo(name = "end_date") val endDate: String = "",
    @ColumnInfo(name = "running_time") val totalRunningTime: Long = 0L,
    @ColumnInfo(name = "interrupt_count") val interruptCount: Long = 0L,
    @ColumnInfo(name = "interrupt_time") val interruptTime: Long = 0L,
    @ColumnInfo(name = "cycle_count") val cycleCount: Long = 0L,
    val extra1: String? = null,
    val extra2: String? = null,
    val extra3: String? = null,
    val extra4: String? = null
)
