/*
 * Holds metadata for one catalog file; each field defaults to zero or an empty string.
 */
package com.mellatix.displaypolposhtml.model.parser

data class CatalogInfoDataItem(
	val CatalogInfoId: Int = 0,
	val FileLength: Long = 0,
	val Position: Int = 0,
	val Extension: String = "",
	val FileName: String = "",
	val SystemFileName: String = "",
	val DownloadPath: String = "",
	val Name: String = ""
)
