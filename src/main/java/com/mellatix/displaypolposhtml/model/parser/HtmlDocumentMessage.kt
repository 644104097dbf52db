/*
 * Message carrying a list of HtmlDoc entries with action, name, message and request-id text, where
 * every property defaults to empty or false.
 */
package com.mellatix.displaypolposhtml.model.parser

data class HtmlDocumentMessage(
    val Action: String = "",
    val Name: String = "",
    val IsResponse: Boolean = false,
    val Msg: String = "",
    val HtmlDocs: List<HtmlDoc> = emptyList(),
    val ReqId: String = "",
    val Id: String = ""
)
