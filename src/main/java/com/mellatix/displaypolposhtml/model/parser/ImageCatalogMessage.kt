/*
 * Catalog message carrying a list of CatalogFileData plus sender, creator, catalog and level
 * identifiers, an IP and action text.
 */
package com.mellatix.displaypolposhtml.model.parser

/**
 * The numeric ids are nullable and default to null, so a missing id stays distinct from zero,
 * while strings default to empty.
 */
data class ImageCatalogMessage(
    val Name: String = "",
    val SenderRole: String = "",
    val CreatedBy: String = "",
    val SenderId: Int? = null,
    val SenderIdentityName: String = "",
    val CreatedId: Int? = null,
    val CreatedIdentityName: String = "",
    val CatalogId: Int? = null,
    val LevelId: Int? = null,
    val Data: List<CatalogFileData> = emptyList(),
    val Ip: String = "",
    val Action: String = "",
    val IsResponse: Boolean = false,
    val Msg: String = ""
)
