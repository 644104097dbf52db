/*
 * Pairs a folder name with its list of image files; both properties are read-only.
 */
package com.mellatix.displaypolposhtml.model

import java.io.File

data class ImageFolder(
    val folderName: String, val images: List<File>
)
