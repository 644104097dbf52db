/*
 * Carries one record about a template zip file: its sender, creator, file details, download path,
 * action and message text, with a default for every field.
 */
package com.mellatix.displaypolposhtml.model.parser

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor; ids and
 * FileLength default to null, strings to empty.
 */
data class TemplateZipMessage (
    val Name: String="",
    val SenderRole: String="",
    val CreatedBy: String="",
    val SenderId: Int?=null,
    val SenderIdentityName: String="",
    val CreatedId: Int?=null,
    val CreatedIdentityName: String="",
    val TemplateZipId: Int?=null,
    val FileLength:Long?=null,
    val Extension:String = "",
    val FileName: String="",
    val SystemFileName: String="",
    val DownloadPath: String = "",
    val Ip: String="",
    val Action: String="",
    val IsResponse: Boolean=false,
    val Msg:String=""
)
