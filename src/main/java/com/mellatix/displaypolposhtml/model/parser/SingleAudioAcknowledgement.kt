package com.mellatix.displaypolposhtml.model.parser

/**
 * Only Action has a non-empty default, "audio_ack"; every other field starts empty.
 */
data class SingleAudioAcknowledgement(
    val Action: String = "audio_ack",
    val OriginalAction: String = "",
    val ReqId: String = "",
    val Status: String = "",
    val Message: String = "",
    val MerchantName: String = "",
    val PosName: String = "",
    val SerialNo: String = ""
)
