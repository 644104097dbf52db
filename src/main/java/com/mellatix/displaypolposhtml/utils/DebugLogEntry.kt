package com.mellatix.displaypolposhtml.utils

/** One line of the debug log: when, from which transport, the text and the first bytes as hex. */
data class DebugLogEntry(
    val timestamp: String,
    val source: String,
    val text: String,
    val hex: String
)
