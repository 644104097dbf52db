/*
 * Holds a document's path and name, both empty by default.
 */
package com.mellatix.displaypolposhtml.model.parser

data class HtmlDoc(
    val Path: String = "",
    val Name: String = ""
)
