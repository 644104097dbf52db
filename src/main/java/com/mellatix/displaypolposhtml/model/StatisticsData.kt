/*
 * Holds one statistics record for a schedule and catalog, read from or written to JSON by Gson:
 * planned and actual run times, total running time, interrupt and completed-cycle counts, and five
 * free-form extra strings.
 */
package com.mellatix.displaypolposhtml.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-arg constructor that Gson can use. A key
 * missing from the JSON keeps its 0L or "" default, but a key sent as null gives null, which is
 * why each type is nullable. Each SerializedName pins the JSON key even if a property is renamed.
 */
data class StatisticsData(
    @SerializedName("scheduleId")
    val scheduleId: Long? = 0L,
    @SerializedName("scheduleName")
    val scheduleName: String? = "",
    @SerializedName("catalogName")
    val catalogName: String? = "",
    @SerializedName("catalogId")
    val catalogId: Long? = 0L,
    @SerializedName("date")
    val date: Long? = 0L,
    @SerializedName("startTime")
    val startTime: String? = "",
    @SerializedName("endTime")
    val endTime: String? = "",
    @SerializedName("startTimeRunning")
    val startTimeRunning: String? = "",
    @SerializedName("endTimeRunning")
    val endTimeRunning: String? = "",
    @SerializedName("totalRunningTime")
    val totalRunningTime: Long? = 0L,
    @SerializedName("interruptsCount")
    val interruptsCount: Long? = 0L,
    @SerializedName("completeCycleCount")
    val completeCycleCount: Long? = 0L,
    @SerializedName("extra1")
    val extra1: String? = "",
    @SerializedName("extra2")
    val extra2: String? = "",
    @SerializedName("extra3")
    val extra3: String? = "",
    @SerializedName("extra4")
    val extra4: String? = "",
    @SerializedName("extra5")
    val extra5: String? = ""
)
