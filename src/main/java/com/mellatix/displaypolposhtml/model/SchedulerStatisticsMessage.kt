/*
 * Describes a statistics message whose Gson JSON keys are fixed by @SerializedName, so renaming a
 * Kotlin property leaves the keys unchanged.
 */
package com.mellatix.displaypolposhtml.model

import com.google.gson.annotations.SerializedName

/**
 * The action defaults to SchedulerStatistics; the other four fields have no defaults and must be
 * passed.
 */
data class SchedulerStatisticsMessage(
    @SerializedName("action")
    val action: String = "SchedulerStatistics",
    @SerializedName("merchantName")
    val merchantName: String,
    @SerializedName("key")
    val key: String,
    @SerializedName("posName")
    val posName: String,
    @SerializedName("statistics")
    val statistics: StatisticsData
)
