/*
 * Describes one scheduled catalog entry, carrying its identifiers, start and end times, and a
 * nested list of CatalogInfoDataItem files.
 */
package com.mellatix.displaypolposhtml.model.parser

/**
 * Every field has a default, so an instance built without arguments has an empty CatalogInfoData
 * list.
 */
data class CatalogSchedulerDataItem(
	val CatalogCreatedBy: String = "",
	val CatalogCreatedId: Int = 0,
	val CatalogCreatedIdentityName: String = "",
	val CatalogId: Int = 0,
	val IsAssignCatalog: Boolean = false,
	val CatalogName: String = "",
	val TotalSecond: Int = 0,
	val EndTime: String = "",
	val StartTime: String = "",
	val CatalogSchedulerDataId: Int = 0,
	val CatalogInfoData: List<CatalogInfoDataItem> = emptyList()
)
