/*
 * Models an audio pack message in which every field has a default, so missing packs become an
 * empty list.
 */
package com.mellatix.displaypolposhtml.model.parser

data class AudioPackMessage(
    val Action: String = "",
    val IsResponse: Boolean = false,
    val Msg: String = "",
    val Name: String = "",
    val Id: Int = 0,
    val AudioPacks: List<AudioPackItem> = emptyList(),
    val ReqId: String = ""
)
