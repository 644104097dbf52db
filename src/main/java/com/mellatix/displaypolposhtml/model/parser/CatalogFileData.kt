/*
 * Describes one catalog file: its numeric fields are nullable and default to null, while its text
 * fields default to empty.
 */
package com.mellatix.displaypolposhtml.model.parser

data class CatalogFileData(
    val CatalogInfoId: Int? = null,
    val FileLength: Long? = null,
    val Position: Int? = null,
    val Extension: String = "",
    val FileName: String = "",
    val SystemFileName: String = "",
    val DownloadPath: String = "",
    val Name: String = ""
)
