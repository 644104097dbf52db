package com.mellatix.displaypolposhtml.model.parser

/**
 * SystemFileName is the local file name under singleaudio; DownloadPath is the URL it comes from.
 */
data class SingleAudioItem(
    val SystemFileName: String = "",
    val DownloadPath: String = ""
)
