/*
 * Holds an acknowledgement naming the request and the action it answers, with a status, a message
 * and device identity.
 */
package com.mellatix.displaypolposhtml.model.parser

/**
 * Timestamp defaults to the epoch milliseconds read at the moment each instance is built.
 */
data class HtmlAcknowledgement(
    val Action: String = "htmldoc_ack",
    val OriginalAction: String = "",  // Action this ACK is about
    val ReqId: String = "",
    val Status: String = "",
    val Message: String = "",
    val MerchantName: String = "",
    val PosName: String = "",
    val SerialNo: String = "",
    val Timestamp: Long = System.currentTimeMillis()
)
