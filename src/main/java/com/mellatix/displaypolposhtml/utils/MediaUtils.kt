/*
 * Scans a root directory one level deep and builds an ImageFolder for each subfolder that directly
 * holds image or video files, which are recognised by file extension. Files within each folder are
 * sorted by name. Subfolders without media are left out, and folders nested deeper are never
 * visited. A missing root or any error is logged and returns the list built so far, so callers get
 * a possibly empty list rather than an exception.
 */
package com.mellatix.displaypolposhtml.utils

import com.mellatix.displaypolposhtml.model.ImageFolder
import java.io.File
import java.util.Locale

object MediaUtils {
    private const val TAG = "MediaUtils"

    fun loadMediaFolders(rootFolderPath: String): List<ImageFolder> {
        val folderList = ArrayList<ImageFolder>()
        try {
            val rootFolder = File(rootFolderPath)
            if (!rootFolder.exists() || !rootFolder.isDirectory) {
                Apputils.logError(TAG, "Root folder does not exist: $rootFolderPath")
                return folderList
            }
            Apputils.logDebug(TAG, "Loading media folders from: $rootFolderPath")
            
            // listFiles returns null when the directory cannot be read, and its order is not
            // sorted, so folders come out in whatever order the file system gives.
            val subFolders = rootFolder.listFiles { file -> file.isDirectory }
            if (subFolders != null && subFolders.isNotEmpty()) {
                for (subFolder in subFolders) {
                    val mediaFiles = getMediaFilesFromFolder(subFolder)
                    if (mediaFiles.isNotEmpty()) {
                        folderList.add(ImageFolder(subFolder.name, mediaFiles))
                        Apputils.logDebug(TAG, "Added folder: ${subFolder.name}, Media count: ${mediaFiles.size}")
                    }
                }
                Apputils.logDebug(TAG, "Total folders loaded: ${folderList.size}")
            } else {
                Apputils.logDebug(TAG, "No subfolders found in: $rootFolderPath")
            }
        } catch (e: Exception) {
            Apputils.logError(TAG, "Error loading media folders", e)
        }
        return folderList
    }

    private fun getMediaFilesFromFolder(folder: File): List<File> {
        val mediaFiles = ArrayList<File>()
        try {
            folder.listFiles { file ->
                file.isFile && isMediaFile(file.name)
            }?.let { files ->
                if (files.isNotEmpty()) {
                    // Sorting uses plain String order, which is case-sensitive; for example,
                    // "B.jpg" comes before "a.jpg".
                    mediaFiles.addAll(files.sortedBy { it.name })
                }
            }
        } catch (e: Exception) {
            Apputils.logError(TAG, "Error reading files from folder: ${folder.name}", e)
        }
        return mediaFiles
    }

    private fun isMediaFile(fileName: String): Boolean {
        // Locale.ROOT makes ".JPG" match ".jpg" whatever the device locale is.
        val lowerCaseName = fileName.lowercase(Locale.ROOT)
        val imageExtensions = listOf(".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp")
        val videoExtensions = listOf(".mp4", ".avi", ".mkv", ".mov", ".wmv", ".flv", ".webm", ".3gp", ".m4v")
        // Only the suffix counts: "clip.MP4" matches, but "photo.jpg.txt" does not.
        return imageExtensions.any { lowerCaseName.endsWith(it) } ||
               videoExtensions.any { lowerCaseName.endsWith(it) }
    }
}
