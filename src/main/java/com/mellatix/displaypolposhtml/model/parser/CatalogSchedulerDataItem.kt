package com.mellatix.displaypolposhtml.model.parser

import com.google.gson.annotations.SerializedName

/**
 * Omitted constructor arguments give zero, false, empty strings and an empty CatalogInfoData list.
 */
data class CatalogSchedulerDataItem(
	@SerializedName("CatalogCreatedBy")
	val catalogCreatedBy: String = "",
	@SerializedName("CatalogCreatedId")
	val catalogCreatedId: Int = 0,
	@SerializedName("CatalogCreatedIdentityName")
	val catalogCreatedIdentityName: String = "",
	@SerializedName("CatalogId")
	val catalogId: Int = 0,
	@SerializedName("IsAssignCatalog")
	val isAssignCatalog: Boolean = false,
	@SerializedName("CatalogName")
	val catalogName: String = "",
	@SerializedName("TotalSecond")
	val totalSecond: Int = 0,
	@SerializedName("EndTime")
	val endTime: String = "",
	@SerializedName("StartTime")
	val startTime: String = "",
	@SerializedName("CatalogSchedulerDataId")
	val catalogSchedulerDataId: Int = 0,
	@SerializedName("CatalogInfoData")
	val catalogInfoData: List<CatalogInfoDataItem> = emptyList()
)
