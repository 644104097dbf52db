/*
 * Receives JSON messages, downloads HTML documents or a zipped template over HTTP into folders
 * under the app's internal files directory, and reports the counts through an optional
 * acknowledgement callback. Each of the three handlers parses its message with Gson and prepares
 * folders on the calling thread. It then launches a coroutine on the IO dispatcher for the
 * downloads and switches to the main dispatcher to send the acknowledgement. handleHtmlDocument
 * and handleTemplateZip first move an existing folder to a sibling ending in ".old", and
 * restoreIfNoneSaved runs after the downloads to bring it back or drop it. The remaining public
 * functions look up, list, fill in and delete the stored files.
 */
package com.mellatix.displaypolposhtml.parser

import android.content.Context
import com.mellatix.displaypolposhtml.model.parser.HtmlAcknowledgement
import com.mellatix.displaypolposhtml.model.parser.HtmlDocumentMessage
import com.mellatix.displaypolposhtml.model.parser.TemplateZipMessage
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.Apputils
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no fields; the only state shared between calls is the folders and files under filesDir and
 * cacheDir.
 */
object HtmlActionParser {

    /**
     * Returns as soon as the coroutine is launched, so the caller learns the outcome only through
     * onSendAck, and learns nothing when that is null.
     */
    fun handleHtmlDocument(
        context: Context,
        message: String,
        merchantName: String = "",
        posName: String = "",
        serialNumber: String = "",
        onSendAck: ((String) -> Unit)? = null
    ) {
        try {
            // Malformed JSON throws here and ends in the silent catch below, so no acknowledgement
            // is sent.
            val htmlDocMessage = Gson().fromJson(message, HtmlDocumentMessage::class.java)

            // An empty list also returns before anything on disk is touched, again without an
            // acknowledgement.
            if (htmlDocMessage.Action.isEmpty() || htmlDocMessage.HtmlDocs.isEmpty()) return

            // Delete existing folder for this action before downloading

            val htmlFolder = File(context.filesDir, htmlDocMessage.Action)
            // isWithin needs a path strictly below filesDir, so an Action such as "../x" or one
            // resolving to filesDir itself is rejected.
            if (!isWithin(context.filesDir, htmlFolder)) return
            // For example, Action "menu" sets aside "menu" as "menu.old" next to it.
            val oldFolder = File(context.filesDir, htmlDocMessage.Action + ".old")
            if (htmlFolder.exists()) {
                // The old folder is set aside before the coroutine starts, so the files are absent
                // until the downloads finish. If every download fails, it comes back.
                deleteDirectoryRecursive(oldFolder)
                htmlFolder.renameTo(oldFolder)
            }

            // The surrounding try covers only the parsing and folder setup above; this block runs
            // later on an IO thread.
            CoroutineScope(Dispatchers.IO).launch {
                var successCount = 0
                var failCount = 0

                // Downloads run one after another, each into the Action folder. With three
                // documents of which one saves, the counts end as 1 and 2.
                htmlDocMessage.HtmlDocs.forEach { doc ->
                    val success = downloadAndSaveHtml(context, htmlDocMessage.Action, doc.Name, doc.Path)
                    if (success) successCount++ else failCount++
                }
                // With counts 1 and 2 the new folder keeps its one file and the old folder is
                // deleted; the old folder returns only when every download failed.
                restoreIfNoneSaved(htmlFolder, oldFolder, successCount == 0)

                withContext(Dispatchers.Main) {
                    // The Id is passed to saveString even when no document was saved.
                    PrefManager.saveString(context, "pref_html_name", htmlDocMessage.Id)
                    // Only failCount == 0 gives "success"; 0 downloaded and 3 failed gives "error".
                    val status = Apputils.ackStatus(successCount, failCount)
                    val ackMsg = "Downloaded: $successCount, Failed: $failCount"

                    // Send acknowledgement through callback if provided
                    onSendAck?.let { callback ->
                        sendAcknowledgement(
                            htmlDocMessage.Action,
                            htmlDocMessage.ReqId,
                            status,
                            ackMsg,
                            merchantName,
                            posName,
                            serialNumber,
                            callback
                        )
                    }
                }
            }

        } catch (e: Exception) {
            // Handle error silently
        }
    }

    /**
     * Never sets aside or clears the "htmldoc" folder: a document whose sanitized name already
     * exists is overwritten, other files stay, and nothing is restored on failure.
     */
    fun handleHtmlDocSingle(
        context: Context,
        message: String,
        merchantName: String = "",
        posName: String = "",
        serialNumber: String = "",
        onSendAck: ((String) -> Unit)? = null
    ) {
        try {
            val htmlDocMessage = Gson().fromJson(message, HtmlDocumentMessage::class.java)

            // No Action check is made here, since the folder name is fixed.
            if (htmlDocMessage.HtmlDocs.isEmpty()) return

            // The mkdirs result is not checked; saveHtmlFile creates the folder again if it is
            // still missing.
            val targetFolder = File(context.filesDir, "htmldoc")
            if (!targetFolder.exists()) {
                targetFolder.mkdirs()
            }

            CoroutineScope(Dispatchers.IO).launch {
                var successCount = 0
                var failCount = 0

                htmlDocMessage.HtmlDocs.forEach { doc ->
                    val success = downloadAndSaveHtml(context, "htmldoc", doc.Name, doc.Path)
                    if (success) successCount++ else failCount++
                }

                // No preference is saved here, and the acknowledgement carries the fixed action
                // "htmldocsingle_ack" in place of the message's Action.
                withContext(Dispatchers.Main) {
                    val status = Apputils.ackStatus(successCount, failCount)
                    val ackMsg = "Downloaded: $successCount, Failed: $failCount"

                    // Send acknowledgement through callback if provided
                    onSendAck?.let { callback ->
                        sendAcknowledgement(
                            "htmldocsingle_ack",
                            htmlDocMessage.ReqId,
                            status,
                            ackMsg,
                            merchantName,
                            posName,
                            serialNumber,
                            callback
                        )
                    }
                }
            }

        } catch (e: Exception) {
            // Handle error silently
        }
    }

    /**
     * One archive per message, so the counts end as either 1 and 0 or 0 and 1.
     */
    fun handleTemplateZip(
        context: Context,
        message: String,
        merchantName: String = "",
        posName: String = "",
        serialNumber: String = "",
        onSendAck: ((String) -> Unit)? = null
    ) {
        try {
            val templateZipMessage = Gson().fromJson(message, TemplateZipMessage::class.java)

            // SystemFileName is not checked here; downloadAndExtractZip uses it as the temporary
            // file name and rejects it when it leaves cacheDir.
            if (templateZipMessage.Action.isEmpty() || templateZipMessage.DownloadPath.isEmpty()) return

            val htmlDocFolder = File(context.filesDir, "htmldoc")
            val oldFolder = File(context.filesDir, "htmldoc.old")

            // Set the existing folder aside before downloading and extracting
            if (htmlDocFolder.exists()) {
                // This replaces the same "htmldoc" folder that handleHtmlDocSingle adds to, so
                // earlier single documents are lost; if the archive fails, they come back.
                deleteDirectoryRecursive(oldFolder)
                htmlDocFolder.renameTo(oldFolder)
            }

            // Create folder if it doesn't exist
            if (!htmlDocFolder.exists()) {
                // After the rename the folder is gone, so the archive is always extracted into a
                // new, empty folder.
                htmlDocFolder.mkdirs()
            }

            CoroutineScope(Dispatchers.IO).launch {
                var successCount = 0
                var failCount = 0

                val success = downloadAndExtractZip(
                    context,
                    templateZipMessage.DownloadPath,
                    htmlDocFolder,
                    templateZipMessage.SystemFileName
                )
                if (success) successCount++ else failCount++
                restoreIfNoneSaved(htmlDocFolder, oldFolder, !success)

                withContext(Dispatchers.Main) {
                    // The Name is saved even when the archive failed; the acknowledgement below
                    // carries an empty request id.
                    PrefManager.saveString(context, "pref_zip_name", templateZipMessage.Name)

                    val status = Apputils.ackStatus(successCount, failCount)
                    val ackMsg = "Downloaded: $successCount, Failed: $failCount"

                    // Send acknowledgement through callback if provided
                    onSendAck?.let { callback ->
                        sendAcknowledgement(
                            "templatezip_ack",
                            "",
                            status,
                            ackMsg,
                            merchantName,
                            posName,
                            serialNumber,
                            callback
                        )
                    }
                }
            }

        } catch (e: Exception) {
            // Handle error silently
        }
    }

    /**
     * Streams the whole response into a temporary file in cacheDir, extracts it into targetFolder,
     * and deletes the temporary file on every path. Returns false for an unusable file name, a
     * non-200 response or any exception.
     */
    private fun downloadAndExtractZip(context: Context, downloadUrl: String, targetFolder: File, fileName: String): Boolean {
        val tempZipFile = File(context.cacheDir, fileName)
        if (!isWithin(context.cacheDir, tempZipFile)) {
            return false
        }

        return try {
            val url = URL(downloadUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // Each timeout is 30 seconds, double the 15 seconds used for single HTML pages.
            connection.connectTimeout = 30000
            connection.readTimeout = 30000
            connection.connect()

            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                connection.inputStream.use { input ->
                    FileOutputStream(tempZipFile).use { output ->
                        input.copyTo(output)
                    }
                }

                // A failed extraction can leave some files already written; handleTemplateZip then
                // discards them through restoreIfNoneSaved.
                val extractSuccess = extractZipFile(tempZipFile, targetFolder)

                // Delete temp ZIP file after extraction
                if (tempZipFile.exists()) {
                    tempZipFile.delete()
                }

                extractSuccess
            } else {
                if (tempZipFile.exists()) {
                    tempZipFile.delete()
                }
                false
            }
        } catch (e: Exception) {
            if (tempZipFile.exists()) {
                tempZipFile.delete()
            }
            false
        }
    }

    /**
     * Returns true once every entry has been read, even when some were skipped by the path check.
     * An I/O error returns false and leaves the files written so far.
     */
    private fun extractZipFile(zipFile: File, targetDir: File): Boolean {
        return try {
            ZipInputStream(zipFile.inputStream().buffered()).use { zipInputStream ->
                var entry: ZipEntry? = zipInputStream.nextEntry

                // Find common root folder to strip
                var rootFolderToStrip: String? = null

                // rootFolderToStrip is set only on the first pass, so every later entry is
                // compared with that one prefix.
                while (entry != null) {
                    val originalPath = entry.name

                    // Detect root folder from the first entry: a top-level file first means there is none
                    if (rootFolderToStrip == null) {
                        // The root is taken from the first entry, and only entries under that same
                        // prefix are stripped. For example, "site/index.html" becomes "index.html",
                        // "site/" becomes empty and is skipped, and "other/a.css" is kept as it is.
                        rootFolderToStrip = if (originalPath.contains("/")) originalPath.substringBefore("/") + "/" else ""
                    }

                    // Strip root folder if present
                    val entryName = if (rootFolderToStrip != null && originalPath.startsWith(rootFolderToStrip)) {
                        originalPath.removePrefix(rootFolderToStrip)
                    } else {
                        originalPath
                    }

                    // Skip if entry name is empty (root folder itself)
                    if (entryName.isEmpty()) {
                        zipInputStream.closeEntry()
                        entry = zipInputStream.nextEntry
                        continue
                    }

                    // lowercase() uses the invariant locale, so "Site/Index.HTML" becomes
                    // "index.html". Two entries that differ only in case land on the same file,
                    // and the later one wins.
                    val entryFile = File(targetDir, entryName.lowercase())

                    // Prevent zip path traversal
                    val canonicalPath = entryFile.canonicalPath
                    // An entry such as "../evil.js" resolves outside targetDir and is skipped.
                    // Appending the separator also skips entries that resolve to targetDir itself.
                    if (!canonicalPath.startsWith(targetDir.canonicalPath + File.separator)) {
                        zipInputStream.closeEntry()
                        entry = zipInputStream.nextEntry
                        continue
                    }

                    // Directory entries are optional in an archive, so file entries create their
                    // own parent folders below.
                    if (entry.isDirectory) {
                        if (!entryFile.exists()) {
                            entryFile.mkdirs()
                        }
                    } else {
                        entryFile.parentFile?.let { parent ->
                            if (!parent.exists()) {
                                parent.mkdirs()
                            }
                        }

                        // copyTo stops at the end of the current entry, since ZipInputStream
                        // reports end of stream there.
                        entryFile.outputStream().use { outputStream ->
                            zipInputStream.copyTo(outputStream)
                        }
                    }

                    zipInputStream.closeEntry()
                    entry = zipInputStream.nextEntry
                }
                true
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * A non-200 response, a network error and a 200 with an empty body all come back as "" and
     * count as one failure.
     */
    private fun downloadAndSaveHtml(
        context: Context,
        folderName: String,
        fileName: String,
        url: String
    ): Boolean {
        return try {
            val htmlContent = downloadHtmlFromUrl(url)
            if (htmlContent.isEmpty()) {
                return false
            }
            saveHtmlFile(context, folderName, fileName, htmlContent)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * bufferedReader() decodes as UTF-8 whatever charset the response declares.
     */
    private fun downloadHtmlFromUrl(urlString: String): String {
        return try {
            val url = URL(urlString)
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            connection.connect()

            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                connection.inputStream.bufferedReader().use { it.readText() }
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The folder is checked before it is created. Spaces become underscores, then the name is
     * lowercased and ".html" is added if absent: "Menu Page" gives "menu_page.html", while
     * "Promo.HTML" gives "promo.html" unchanged.
     */
    private fun saveHtmlFile(
        context: Context,
        folderName: String,
        fileName: String,
        htmlContent: String
    ): Boolean {
        return try {
            val folder = File(context.filesDir, folderName)
            if (!isWithin(context.filesDir, folder)) {
                return false
            }
            if (!folder.exists() && !folder.mkdirs()) {
                return false
            }

            val sanitizedFileName = fileName.replace(" ", "_").lowercase(Locale.getDefault())
            val finalFileName = if (sanitizedFileName.endsWith(".html", ignoreCase = true)) sanitizedFileName else "$sanitizedFileName.html"

            val file = File(folder, finalFileName)
            // A name containing "/" points into a subfolder that is not created, so writeText
            // throws and the catch returns false.
            if (!isWithin(folder, file)) {
                return false
            }
            // An existing file with the same name is overwritten.
            file.writeText(htmlContent)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Exceptions from serializing and from onSend itself are both swallowed here, so a failing
     * callback never reaches the handlers.
     */
    private fun sendAcknowledgement(
        action: String,
        reqId: String,
        status: String,
        message: String,
        merchantName: String,
        posName: String,
        serialNumber: String,
        onSend: (String) -> Unit
    ) {
        try {
            // The first field is "htmldoc_ack" for all three handlers; they differ only in the
            // action passed in.
            val ack = HtmlAcknowledgement(
                "htmldoc_ack",
                action,
                reqId,
                status,
                message,
                merchantName,
                posName,
                serialNumber
            )
            val ackJson = Gson().toJson(ack)
            onSend(ackJson)
        } catch (e: Exception) {
            // Handle error silently
        }
    }

    /**
     * Applies the same renaming as saveHtmlFile, so the name used when saving finds the file:
     * "Menu Page" finds "menu_page.html". Returns null when the file is absent or a path leaves
     * its base.
     */
    fun getHtmlFilePath(context: Context, folderName: String, fileName: String): File? {
        return try {
            val sanitizedFileName = fileName.replace(" ", "_").lowercase(Locale.getDefault())
            val finalFileName = if (sanitizedFileName.endsWith(".html", ignoreCase = true)) sanitizedFileName else "$sanitizedFileName.html"
            val folder = File(context.filesDir, folderName)
            val file = File(folder, finalFileName)
            if (!isWithin(context.filesDir, folder) || !isWithin(folder, file)) return null
            if (file.exists()) file else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Lists every directory in filesDir, including a ".old" folder while a download is running; a
     * null listing gives an empty list.
     */
    fun getSavedHtmlFolders(context: Context): List<String> {
        return try {
            context.filesDir.listFiles()?.filter { it.isDirectory }?.map { it.name } ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * The extension match is case-sensitive. Names come back without ".html", which
     * getHtmlFilePath adds again, so the results can be passed straight back to it.
     */
    fun getHtmlFilesInFolder(context: Context, folderName: String): List<String> {
        return try {
            File(context.filesDir, folderName).listFiles()?.filter { it.isFile && it.extension == "html" }?.map { it.nameWithoutExtension } ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }


    /**
     * Replaces every occurrence of the literal "<jsonvalue>", with no escaping:
     * "<p><jsonvalue></p>" with "42" gives "<p>42</p>".
     */
    fun modifyHTMLContent(htmlContent: String, content: String):String {
        return htmlContent.replace("<jsonvalue>",content)
    }

    /**
     * Returns false when the folder is absent or when anything in it could not be deleted.
     */
    fun deleteHtmlFolder(context: Context, folderName: String): Boolean {
        return try {
            val folder = File(context.filesDir, folderName)
            if (!isWithin(context.filesDir, folder)) return false
            deleteDirectoryRecursive(folder)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The added separator
     * keeps a sibling from passing: with base "/x/files", "/x/files2/a" fails.
     */
    private fun isWithin(baseDir: File, file: File): Boolean {
        val basePath = baseDir.canonicalPath
        return file.canonicalPath.startsWith(basePath + File.separator)
    }

    // The folder set aside before the downloads comes back when none was saved, else it goes
    private fun restoreIfNoneSaved(folder: File, oldFolder: File, noneSaved: Boolean) {
        // On a first download there is no old folder, so a folder left empty by failures is kept
        // as it is.
        if (noneSaved && oldFolder.exists()) {
            deleteDirectoryRecursive(folder)
            oldFolder.renameTo(folder)
        } else {
            deleteDirectoryRecursive(oldFolder)
        }
    }

    /**
     * Returns false for null or a missing path.
     */
    private fun deleteDirectoryRecursive(directory: File?): Boolean {
        if (directory == null || !directory.exists()) {
            return false
        }

        if (directory.isDirectory) {
            directory.listFiles()?.forEach { file ->
                deleteDirectoryRecursive(file)
            }
        }

        // File.delete removes only empty folders, so children go first. Their results are ignored,
        // and this returns false if any child remained.
        return directory.delete()
    }

}
