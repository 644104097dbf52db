/*
 * Downloads the media files listed in a JSON catalog command into one subfolder per catalog name
 * under the app's files directory, and reads that folder tree back for display. handleImageCatalog
 * validates the message on the calling thread. It then switches to an IO coroutine that removes
 * same-level catalogs, recreates the named folder, writes its .level marker and fetches each file
 * through downloadAndSaveImage, downloadImageFromUrl and saveImageFile. The counts are stored and
 * acknowledged on the main dispatcher through the caller's callback. The listing methods filter
 * the same tree by file extension, and getMediaFilesInFolderOrder uses the .level markers to order
 * folders. The delete methods remove either the whole tree or a single named subfolder.
 */
package com.mellatix.displaypolposhtml.parser

import android.content.Context
import com.mellatix.displaypolposhtml.model.parser.CatalogFileData
import com.mellatix.displaypolposhtml.model.parser.ImageCatalogAcknowledgement
import com.mellatix.displaypolposhtml.model.parser.ImageCatalogMessage
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.AppLogger
import com.mellatix.displaypolposhtml.utils.Apputils
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Image catalog processing.
 *
 * The catalog files live under a single `catalog/` directory, with one subfolder per catalog
 * name: `catalog/<catalogName>/...`.
 */
object ImageCatalogParser {

    private const val TAG = "ImageCatalog"
    /**
     * Every method resolves this name against context.filesDir, so all catalogs share one root
     * such as filesDir/catalog.
     */
    private const val CATALOG_FOLDER_NAME = "catalog"

    // Each catalog subfolder carries a ".level" marker file holding the catalog's level number.
    // When a new catalog with levelId N arrives, existing catalogs at the same level are replaced;
    // catalogs at other levels are left untouched.
    private const val LEVEL_FILE = ".level"

    // Reads the level from a folder's .level marker. Absent or unreadable => MAX_VALUE.
    private fun readLevel(folder: File): Int = try {
        // A missing marker, text that does not parse as an integer, or a read error all give
        // Int.MAX_VALUE, so unmarked folders sort last and never match a smaller levelId. For
        // example, a marker holding " 3" followed by a newline trims to 3.
        File(folder, LEVEL_FILE).takeIf { it.exists() }?.readText()?.trim()?.toIntOrNull() ?: Int.MAX_VALUE
    } catch (e: Exception) { Int.MAX_VALUE }

    // True when target resolves to an entry strictly below base.
    private fun isInsideFolder(base: File, target: File): Boolean {
        // canonicalPath resolves ".." segments before the comparison, so a name like "../x" under
        // filesDir/catalog becomes filesDir/x and fails the prefix test.
        val basePath = base.canonicalPath
        val targetPath = target.canonicalPath
        // The trailing separator makes the base itself fail, as with a name of "" or ".". It also
        // stops a sibling such as "catalog2" from passing as a child of "catalog".
        return targetPath.startsWith(basePath + File.separator)
    }

    /**
     * A failed write is only logged, and the folder then reads back as level Int.MAX_VALUE.
     */
    private fun writeLevel(folder: File, levelId: Int) {
        try {
            File(folder, LEVEL_FILE).writeText(levelId.toString())
        } catch (e: Exception) {
            AppLogger.e(TAG, "Failed to write level file in ${folder.name}: ${e.message}", e)
        }
    }

    // Handle catalog download command
    fun handleImageCatalog(context: Context, message: String, merchantName: String = "", posName: String = "", serialNumber: String = "", onSendAck: ((String) -> Unit)? = null) {
        // The try covers only the synchronous checks. The launched block below runs after this
        // method has returned.
        try {
            val gson = Gson()
            val catalogMessage = gson.fromJson(message, ImageCatalogMessage::class.java)

            // Action and Data must both be non-empty. Rejections here and below return without
            // sending any acknowledgement.
            if (catalogMessage.Action.isEmpty() || catalogMessage.Data.isEmpty()) {
                AppLogger.w(TAG, "Invalid catalog data received")
                return
            }

            // A catalog name is required: it decides the subfolder. Level id is optional and
            // falls back to 0 when absent.
            val catalogName = catalogMessage.Name
            if (catalogName.isEmpty()) {
                AppLogger.w(TAG, "Empty catalog name, ignoring message")
                return
            }
            // A null LevelId becomes 0, so catalogs sent without a level replace each other.
            val levelId = catalogMessage.LevelId ?: 0

            val fileList: List<CatalogFileData> = catalogMessage.Data
            AppLogger.d(TAG, "Received ${fileList.size} catalog files for '$catalogName' (level=$levelId)")

            // Ensure root "catalog" folder exists
            val catalogFolder = File(context.filesDir, CATALOG_FOLDER_NAME)
            if (!catalogFolder.exists()) {
                // If the root folder cannot be created, the method returns before the coroutine
                // starts, so no acknowledgement is sent.
                val created = catalogFolder.mkdirs()
                if (!created) {
                    AppLogger.e(TAG, "Failed to create catalog folder: $CATALOG_FOLDER_NAME")
                    return
                }
            }

            val subCatalogFolder = File(catalogFolder, catalogName)
            // The catalog name becomes a path segment, so it must resolve strictly inside the
            // catalog root.
            if (!isInsideFolder(catalogFolder, subCatalogFolder)) {
                AppLogger.w(TAG, "Invalid catalog name, ignoring message: $catalogName")
                return
            }

            // Each call creates its own scope on the IO dispatcher, so all deletion and
            // downloading happens after handleImageCatalog has returned.
            CoroutineScope(Dispatchers.IO).launch {
                var successCount = 0
                var failCount = 0

                // Replace every existing catalog at the same level as this one
                catalogFolder.listFiles()
                    ?.filter { it.isDirectory && readLevel(it) == levelId }
                    ?.forEach { existing ->
                        AppLogger.d(TAG, "Replacing existing catalog at level $levelId: ${existing.name}")
                        // Example: with folders A at level 2, B at level 5 and C without a marker,
                        // an incoming levelId of 2 removes only A. C reads as Int.MAX_VALUE and
                        // stays.
                        deleteDirectoryRecursive(existing)
                    }

                // A folder with the same name is removed even when its level differs, so stale
                // files and an old marker never mix with the new download.
                if (subCatalogFolder.exists()) {
                    deleteDirectoryRecursive(subCatalogFolder)
                }

                // If the folder cannot be created, every listed file counts as failed, but the
                // acknowledgement below is still sent.
                if (!subCatalogFolder.mkdirs()) {
                    AppLogger.e(TAG, "Failed to create subfolder: $catalogName")
                    failCount += fileList.size
                } else {
                    // The marker is written before any download, so the folder carries its level
                    // even if every download fails.
                    writeLevel(subCatalogFolder, levelId)
                    for (cataFile in fileList) {
                        // The parts are joined with nothing between them. For example, FileName
                        // "img01" with Extension ".jpg" gives img01.jpg, while Extension "jpg"
                        // gives img01jpg, which no extension filter matches.
                        val fileName = "${cataFile.FileName}${cataFile.Extension}"
                        // Files download one after another on this IO coroutine. Each one is
                        // counted as a success or a failure.
                        val success = downloadAndSaveImage(subCatalogFolder, fileName, cataFile.DownloadPath)
                        if (success) {
                            successCount++
                            AppLogger.d(TAG, "✅ Downloaded: $fileName to $catalogName")
                        } else {
                            failCount++
                            AppLogger.e(TAG, "❌ Failed to download: $fileName")
                        }
                    }
                }

                // The preference writes and the callback run on the main dispatcher after all
                // downloads have finished.
                withContext(Dispatchers.Main) {
                    // Store catalog info in SharedPreferences
                    val catalogId = catalogMessage.CatalogId?.toString() ?: ""
                    PrefManager.saveString(context, "pref_catalog_id", catalogId)
                    PrefManager.saveString(context, "pref_catalog_name", catalogMessage.Name)

                    // Send acknowledgement with the catalog's own action
                    val status = Apputils.ackStatus(successCount, failCount)
                    // This local shadows the method's message parameter inside the block.
                    // catalogMessage was already parsed from that parameter before launch.
                    val message = "Downloaded: $successCount, Failed: $failCount"

                    // The acknowledgement is built only when the caller passed onSendAck. The
                    // request id is sent as an empty string.
                    onSendAck?.let {
                        sendAcknowledgement(
                            catalogMessage.Action,
                            "",
                            status,
                            message,
                            merchantName,
                            posName,
                            serialNumber,
                            it
                        )
                    }

                    AppLogger.d(TAG, "✅ Image catalog download completed - $message")
                }
            }

        } catch (e: Exception) {
            AppLogger.e(TAG, "Error handling image catalog: ${e.message}", e)
        }
    }

    // Download image from URL and save it
    private fun downloadAndSaveImage(catalogFolder: File, fileName: String, url: String): Boolean {
        return try {
            // An empty file name or URL fails before any network call is made.
            if (fileName.isEmpty() || url.isEmpty()) {
                AppLogger.e(TAG, "Invalid filename or URL")
                return false
            }

            // Download the image from URL
            val imageData = downloadImageFromUrl(url)
            // An empty array covers an HTTP error status, a thrown exception and a zero-length
            // body alike, and all of them count as a failure.
            if (imageData.isEmpty()) {
                AppLogger.e(TAG, "Downloaded image is empty for: $fileName")
                return false
            }

            // Save the downloaded image
            saveImageFile(catalogFolder, fileName, imageData)

        } catch (e: Exception) {
            AppLogger.e(TAG, "Error downloading image: ${e.message}", e)
            false
        }
    }

    // Download image from URL
    private fun downloadImageFromUrl(urlString: String): ByteArray {
        return try {
            val url = URL(urlString)
            // HTTPS URLs yield a subclass of HttpURLConnection. A scheme whose connection is
            // another type fails the cast, and the exception is caught below.
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // The connect and read phases each get 30000 ms before a timeout exception ends the
            // attempt.
            connection.connectTimeout = 30000 // 30 seconds
            connection.readTimeout = 30000 // 30 seconds
            connection.doInput = true

            connection.connect()

            // Any status other than 200 returns an empty array, which the caller treats as a
            // failed download.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                AppLogger.e(TAG, "HTTP Error: ${connection.responseCode}")
                return ByteArray(0)
            }

            // readBytes loads the whole body into memory, and use closes the stream afterwards.
            connection.inputStream.use { inputStream ->
                inputStream.readBytes()
            }
        } catch (e: Exception) {
            AppLogger.e(TAG, "Error downloading from URL: ${e.message}", e)
            ByteArray(0)
        }
    }

    // Save image file to disk
    private fun saveImageFile(catalogFolder: File, fileName: String, imageBytes: ByteArray): Boolean {
        return try {
            val imageFile = File(catalogFolder, fileName)
            // A second containment check applies to FileName and Extension, which come from the
            // message. A value such as "../x" is refused here.
            if (!isInsideFolder(catalogFolder, imageFile)) {
                AppLogger.e(TAG, "Invalid file name: $fileName")
                return false
            }

            // FileOutputStream truncates an existing file. If two entries produce the same name,
            // the later one's bytes remain, yet both count toward successCount.
            FileOutputStream(imageFile).use { fos ->
                fos.write(imageBytes)
                fos.flush()
            }

            AppLogger.d(TAG, "Image saved: ${imageFile.absolutePath} (${imageBytes.size} bytes)")
            true

        } catch (e: Exception) {
            AppLogger.e(TAG, "Error saving image file: ${e.message}", e)
            false
        }
    }

    // Build the catalog acknowledgement and pass its JSON to onSend
    private fun sendAcknowledgement(action: String, reqId: String, status: String, message: String, merchantName: String, posName: String, serialNumber: String, onSend: (String) -> Unit) {
        try {
            val gson = Gson()
            // The Action field is fixed to "catalog_ack", and the incoming action travels in
            // OriginalAction.
            val ack = ImageCatalogAcknowledgement(
                Action = "catalog_ack",
                OriginalAction = action,
                ReqId = reqId,
                Status = status,
                Message = message,
                MerchantName = merchantName,
                PosName = posName,
                SerialNo = serialNumber
            )
            val ackJson = gson.toJson(ack)

            // Exceptions thrown by onSend are caught and logged below, so the caller's completion
            // log still runs.
            onSend(ackJson)
            AppLogger.d(TAG, "Acknowledgement sent: $status - $message")

        } catch (e: Exception) {
            AppLogger.e(TAG, "Error sending acknowledgement: ${e.message}", e)
        }
    }

    // Utility function to delete directory recursively
    private fun deleteDirectoryRecursive(directory: File?): Boolean {
        // A null or missing path returns false. Children are deleted depth-first, and a child
        // failure is logged but the loop continues. The result reflects only whether this
        // directory itself was removed, which fails if any child remains.
        if (directory?.exists() == true) {
            if (directory.isDirectory) {
                directory.listFiles()?.forEach { file ->
                    if (!deleteDirectoryRecursive(file)) {
                        AppLogger.w(TAG, "Failed to delete: ${file.absolutePath}")
                    }
                }
            }
            val result = directory.delete()
            if (!result) {
                AppLogger.w(TAG, "Failed to delete: ${directory.absolutePath}")
            }
            return result
        }
        return false
    }

    // Get list of all catalog folders saved
    fun getSavedCatalogFolders(context: Context): List<String> {
        return try {
            val catalogFolder = File(context.filesDir, CATALOG_FOLDER_NAME)
            // listFiles returns null when the root is missing or unreadable, which gives an empty
            // list.
            catalogFolder.listFiles()
                ?.filter { it.isDirectory }
                ?.map { it.name }
                ?: emptyList()
        } catch (e: Exception) {
            AppLogger.e(TAG, "Error listing catalog folders: ${e.message}", e)
            emptyList()
        }
    }

    // Get list of all images in a catalog folder
    fun getImagesInCatalog(context: Context, catalogName: String): List<File> {
        return try {
            // The name is joined into the path as given. A folder that does not exist gives null
            // from listFiles and therefore an empty list.
            val folder = File(context.filesDir, "$CATALOG_FOLDER_NAME/$catalogName")
            folder.listFiles()
                ?.filter { it.isFile && isImageFile(it.extension) }
                ?.sortedBy { it.name }
                ?: emptyList()
        } catch (e: Exception) {
            AppLogger.e(TAG, "Error listing images: ${e.message}", e)
            emptyList()
        }
    }

    // Get list of all media files (images and videos) in a catalog folder
    fun getMediaFilesInCatalog(context: Context, catalogName: String): List<File> {
        return try {
            val folder = File(context.filesDir, "$CATALOG_FOLDER_NAME/$catalogName")
            // This works like getImagesInCatalog, except that video extensions are also accepted.
            folder.listFiles()
                ?.filter { it.isFile && (isImageFile(it.extension) || isVideoFile(it.extension)) }
                ?.sortedBy { it.name }
                ?: emptyList()
        } catch (e: Exception) {
            AppLogger.e(TAG, "Error listing media files: ${e.message}", e)
            emptyList()
        }
    }

    // Get list of all media files (images and videos) from all catalog folders
    fun getAllMediaFilesInCatalog(context: Context): List<File> {
        return try {
            val catalogFolder = File(context.filesDir, CATALOG_FOLDER_NAME)
            val allFiles = mutableListOf<File>()

            // Only one level of subfolders is scanned. Files placed directly in the root are
            // skipped.
            catalogFolder.listFiles()
                ?.filter { it.isDirectory }
                ?.forEach { folder ->
                    folder.listFiles()
                        ?.filter { it.isFile && (isImageFile(it.extension) || isVideoFile(it.extension)) }
                        ?.let { files ->
                            allFiles.addAll(files)
                        }
                }

            // The sort uses the bare file name across all folders, so folder boundaries are lost.
            // For example, a.jpg from catalog Z comes before b.jpg from catalog A.
            allFiles.sortedBy { it.name }
        } catch (e: Exception) {
            AppLogger.e(TAG, "Error listing all media files: ${e.message}", e)
            emptyList()
        }
    }

    // Media files ordered by folder: folders in ascending .level order (then by name),
    // each with its files in ascending name order.
    fun getMediaFilesInFolderOrder(context: Context): List<File> {
        return try {
            val catalogFolder = File(context.filesDir, CATALOG_FOLDER_NAME)
            val result = mutableListOf<File>()
            // Example: promo at level 1, base at level 0 and misc without a marker give base, then
            // promo, then misc. Two folders at the same level are ordered by name.
            catalogFolder.listFiles()
                ?.filter { it.isDirectory }
                ?.sortedWith(compareBy<File> { readLevel(it) }.thenBy { it.name })
                ?.forEach { folder ->
                    folder.listFiles()
                        ?.filter { it.isFile && (isImageFile(it.extension) || isVideoFile(it.extension)) }
                        ?.sortedBy { it.name }
                        ?.let { result.addAll(it) }
                }
            result
        } catch (e: Exception) {
            AppLogger.e(TAG, "Error listing media files in folder order: ${e.message}", e)
            emptyList()
        }
    }

    // Check if there are any catalog files available anywhere in the storage
    fun areCatalogsAvailable(context: Context): Boolean {
        return try {
            val catalogFolder = File(context.filesDir, CATALOG_FOLDER_NAME)
            if (!catalogFolder.exists()) return false

            // Availability means at least one subfolder directly contains a file with an image or
            // video extension. Files in the root or in deeper folders do not count.
            val subFolders = catalogFolder.listFiles() ?: return false
            subFolders.any { folder ->
                folder.isDirectory && folder.listFiles()?.any {
                    it.isFile && (isImageFile(it.extension) || isVideoFile(it.extension))
                } == true
            }
        } catch (e: Exception) {
            AppLogger.e(TAG, "Error checking catalog availability: ${e.message}", e)
            false
        }
    }

    // Delete the catalog folder
    fun deleteCatalogFolder(context: Context): Boolean {
        return try {
            val catalogFolder = File(context.filesDir, CATALOG_FOLDER_NAME)
            // A missing root returns false here, whereas deleteAllCatalogFiles reports a missing
            // root as success.
            deleteDirectoryRecursive(catalogFolder)
        } catch (e: Exception) {
            AppLogger.e(TAG, "Error deleting catalog folder: ${e.message}", e)
            false
        }
    }

    // Get catalog base directory path
    fun getCatalogFolderPath(context: Context): String {
        // The path is returned whether or not the folder exists yet.
        return File(context.filesDir, CATALOG_FOLDER_NAME).absolutePath
    }

    private fun isImageFile(extension: String?): Boolean {
        // The comparison ignores case. File.extension is the text after the last dot, so a name
        // without a dot gives "" and matches nothing.
        val imageExtensions = listOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
        return imageExtensions.contains(extension?.lowercase())
    }

    private fun isVideoFile(extension: String?): Boolean {
        val videoExtensions = listOf("mp4", "avi", "mkv", "mov", "wmv", "flv", "webm", "3gp", "m4v")
        return videoExtensions.contains(extension?.lowercase())
    }

    fun deleteAllCatalogFiles(context: Context, onComplete: ((Boolean) -> Unit)? = null) {
        // The deletion runs on IO, and onComplete is invoked on the main dispatcher with true,
        // false, or false after an exception.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                var isSuccess = false

                val catalogFolder = File(context.filesDir, CATALOG_FOLDER_NAME)

                if (!catalogFolder.exists()) {
                    isSuccess = true
                } else {
                    // Delete the entire catalog folder recursively
                    isSuccess = deleteDirectoryRecursive(catalogFolder)
                }

                withContext(Dispatchers.Main) {
                    if (isSuccess) {
                        AppLogger.d(TAG, "✅ Catalog folder deleted successfully")
                    } else {
                        AppLogger.e(TAG, "❌ Failed to delete catalog folder")
                    }
                    onComplete?.invoke(isSuccess)
                }

            } catch (e: Exception) {
                AppLogger.e(TAG, "Error deleting catalog files: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    onComplete?.invoke(false)
                }
            }
        }
    }

    // Delete only the catalog named in the message's `name` field (parsed as an
    // ImageCatalogMessage). Only `<catalogFolder>/<name>` is touched; other catalog
    // subfolders are left alone. A missing subfolder counts as success; an empty name
    // or any exception reports failure (onComplete(false)).
    fun deleteCatalogByStructures(context: Context, message: String, onComplete: ((Boolean) -> Unit)? = null) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Malformed JSON throws here, and the catch below reports false.
                val catalogMessage = Gson().fromJson(message, ImageCatalogMessage::class.java)
                val catalogName = catalogMessage.Name
                if (catalogName.isEmpty()) {
                    AppLogger.w(TAG, "deletecatalog: no catalog Name found in message")
                    withContext(Dispatchers.Main) { onComplete?.invoke(false) }
                    return@launch
                }

                val catalogFolder = File(context.filesDir, CATALOG_FOLDER_NAME)
                val targetFolder = File(catalogFolder, catalogName)
                // The same containment rule as in handleImageCatalog applies, so names such as "",
                // "." or "../x" report failure without deleting anything.
                if (!isInsideFolder(catalogFolder, targetFolder)) {
                    AppLogger.w(TAG, "deletecatalog: invalid catalog Name: $catalogName")
                    withContext(Dispatchers.Main) { onComplete?.invoke(false) }
                    return@launch
                }

                // Missing subfolder is treated as success; otherwise the result of the
                // recursive delete decides.
                val isSuccess = if (!targetFolder.exists()) {
                    AppLogger.d(TAG, "deletecatalog: subfolder not found (treated as success): $catalogName")
                    true
                } else {
                    deleteDirectoryRecursive(targetFolder)
                }

                withContext(Dispatchers.Main) { onComplete?.invoke(isSuccess) }
            } catch (e: Exception) {
                AppLogger.e(TAG, "deleteCatalogByStructures error: ${e.message}", e)
                withContext(Dispatchers.Main) { onComplete?.invoke(false) }
            }
        }
    }

}
