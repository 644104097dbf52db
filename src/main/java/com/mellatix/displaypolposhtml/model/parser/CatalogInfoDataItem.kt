package com.mellatix.displaypolposhtml.model.parser

import com.google.gson.annotations.SerializedName

/**
 * All fields have defaults, so Kotlin also generates a no-argument constructor.
 */
data class CatalogInfoDataItem(
	@SerializedName("CatalogInfoId")
	val catalogInfoId: Int = 0,
	@SerializedName("FileLength")
	val fileLength: Long = 0,
	@SerializedName("Position")
	val position: Int = 0,
	@SerializedName("Extension")
	val extension: String = "",
	@SerializedName("FileName")
	val fileName: String = "",
	@SerializedName("SystemFileName")
	val systemFileName: String = "",
	@SerializedName("DownloadPath")
	val downloadPath: String = "",
	@SerializedName("Name")
	val name: String = ""
)
