/*
 * Carries an acknowledgement reply for an audio pack action.
 */
package com.mellatix.displaypolposhtml.model.parser

/**
 * Timestamp defaults to the construction time in epoch milliseconds.
 */
data class AudioPackAcknowledgement(
    val Action: String = "audiopack_ack",
    val OriginalAction: String = "",
    val ReqId: String = "",
    val Status: String = "",
    val Message: String = "",
    val MerchantName: String = "",
    val PosName: String = "",
    val SerialNo: String = "",
    val Timestamp: Long = System.currentTimeMillis()
)
