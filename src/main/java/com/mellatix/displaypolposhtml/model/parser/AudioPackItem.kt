/*
 * Pairs an audio pack path with a position, defaulting to empty and zero.
 */
package com.mellatix.displaypolposhtml.model.parser

data class AudioPackItem(
    val Path: String = "",
    val Position: Int = 0
)
