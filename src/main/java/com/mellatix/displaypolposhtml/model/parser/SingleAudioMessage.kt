package com.mellatix.displaypolposhtml.model.parser

/**
 * Audios defaults to an empty list when the message carries none.
 */
data class SingleAudioMessage(
    val Action: String = "",
    val Audios: List<SingleAudioItem> = emptyList(),
    val ReqId: String = ""
)
