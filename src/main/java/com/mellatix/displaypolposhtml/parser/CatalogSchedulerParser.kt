package com.mellatix.displaypolposhtml.parser

import android.content.Context
import com.mellatix.displaypolposhtml.database.entity.ContentEntity
import com.mellatix.displaypolposhtml.database.entity.SchedulerEntity
import com.mellatix.displaypolposhtml.database.repository.ContentRepository
import com.mellatix.displaypolposhtml.database.repository.SchedulerRepository
import com.mellatix.displaypolposhtml.model.parser.CatalogSchedulerAcknowledgement
import com.mellatix.displaypolposhtml.model.parser.CatalogSchedulerMessage
import com.mellatix.displaypolposhtml.utils.AppLogger
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Handles incoming "catalogscheduler" messages.
 *
 * ## What it does — in order
 *
 * 1. Parses the raw JSON.
 * 2. FULL SYNC — deletes ALL scheduler rows and ALL content rows from the DB.
 * 3. Wipes the local filesystem folder (app internal storage).
 * 4. For every entry in parsed.Data:
 *      a. Creates a local folder named after CatalogName.
 *      b. Downloads every file inside CatalogInfoData[] into that folder.
 *      c. Collects a [SchedulerEntity] for the structure wrapper.
 *      d. Collects a [ContentEntity] for each CatalogInfoData item.
 * 5. Inserts the collected rows.
 * 6. Sends an ACK back to the server (success / partial_success / error).
 *
 * ## Folder layout (internal app storage)
 * ```
 * <app>/files/catalogscheduler/
 *     <CatalogName>/
 *         <SystemFileName>
 * ```
 */
object CatalogSchedulerParser {

    private const val TAG          = "CatalogScheduler"
    /**
     * The path helpers below use this same name, so the sync and any readers agree on where files
     * live.
     */
    private const val ROOT_FOLDER  = "catalogscheduler"   // top-level folder inside filesDir
    private val syncLock = Mutex()

    // ═════════════════════════════════════════════════════════════════════════
    // PUBLIC ENTRY POINT
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * @param context        Application/service context (needed for DB + file I/O)
     * @param message        Raw JSON string
     * @param merchantName   For ACK payload
     * @param posName        For ACK payload
     * @param serialNumber   For ACK payload
     * @param onSendAck      Lambda — publishes the ACK JSON to the server
     */
    fun handle(
        context: Context,
        message: String,
        merchantName: String = "",
        posName:      String = "",
        serialNumber: String = "",
        onSendAck:    ((String) -> Unit)? = null
    ) {
        try {
            val parsed = Gson().fromJson(message, CatalogSchedulerMessage::class.java)

            if (parsed.Action.isEmpty()) {
                AppLogger.w(TAG, "Empty Action in catalogscheduler message – ignoring")
                return
            }

            if (parsed.Data.isEmpty()) {
                AppLogger.w(TAG, "Data list is empty – ignoring")
                return
            }

            AppLogger.d(TAG, "Received catalogscheduler | SchedulerId=${parsed.CatalogSchedulerId} " +
                    "name='${parsed.Name}' catalogs=${parsed.Data.size}")

            // Validation runs on the caller's thread. Network and disk work run on IO, so handle
            // returns before any row or file is deleted. The try above only covers parsing and
            // validation.
            CoroutineScope(Dispatchers.IO).launch {
                // One sync at a time: a second message waits, so wipes, downloads and inserts never interleave
                syncLock.withLock { sync(context, parsed, merchantName, posName, serialNumber, onSendAck) }
            }

        } catch (e: Exception) {
            AppLogger.e(TAG, "Failed to parse catalogscheduler message: ${e.message}", e)
        }
    }

    // ═════════════════════════════════════════════════════════════════════════
    // CORE SYNC LOGIC
    // ═════════════════════════════════════════════════════════════════════════

    private suspend fun sync(
        context:      Context,
        parsed:       CatalogSchedulerMessage,
        merchantName: String,
        posName:      String,
        serialNumber: String,
        onSendAck:    ((String) -> Unit)?
    ) {
        val schedulerRepo = SchedulerRepository.getInstance(context)
        val contentRepo   = ContentRepository.getInstance(context)

        // ── STEP 1: Full DB wipe ──────────────────────────────────────────────
        // DELETE ALL from both tables — clean slate for the new catalogscheduler sync.
        schedulerRepo.deleteAll()
        // Both tables are emptied before any download. If the sync stops later, the tables stay
        // empty rather than holding the previous catalog.
        contentRepo.deleteAll()
        AppLogger.d(TAG, "STEP 1 – scheduler & content tables cleared")

        // ── STEP 2: Wipe local folder ─────────────────────────────────────────
        // Remove entire  <filesDir>/catalogscheduler/  tree so stale files
        // from the previous sync don't linger.
        val rootFolder = File(context.filesDir, ROOT_FOLDER)
        if (rootFolder.exists()) {
            rootFolder.deleteRecursive()
        }

        // ── STEP 3: Re-create clean root folder ──────────────────────────────
        if (!rootFolder.mkdirs()) {
            AppLogger.e(TAG, "STEP 3 – Failed to create '$ROOT_FOLDER' – aborting sync")
            dispatchAck(parsed, merchantName, posName, serialNumber,
                status = "error", message = "Failed to create storage folder", onSendAck = onSendAck)
            return
        }

        // ── Trackers for ACK summary ──────────────────────────────────────────
        var totalSuccess = 0
        var totalFail    = 0

        val schedulerEntities = mutableListOf<SchedulerEntity>()
        val newContentRows    = mutableListOf<ContentEntity>()

        // ── STEP 4 & 5: Per-data-block folder + file download ────────────────
        for (dataBlock in parsed.Data) {

            val catalogId            = dataBlock.CatalogId.toString()
            val catalogName          = dataBlock.CatalogName.trim()
            val catalogSchedulerDataId = dataBlock.CatalogSchedulerDataId.toString()

            // Folder name = trimmed CatalogName
            val folderName = catalogName
            // The name was trimmed above, so a whitespace-only CatalogName is skipped here too.
            // All its files count as failed.
            if (folderName.isEmpty()) {
                AppLogger.w(TAG, "CatalogName is empty – skipping structure block")
                // Still count the files as failed
                totalFail += dataBlock.CatalogInfoData.size
                continue
            }

            // ── Collect scheduler row ─────────────────────────────────────────
            schedulerEntities.add(
                SchedulerEntity(
                    schedulerId              = parsed.CatalogSchedulerId.toString(),
                    schedulerName            = parsed.Name,
                    catalogId                = catalogId,
                    catalogName              = catalogName,
                    catalogLocalPath         = "",
                    catalogSchedulerDatesId  = catalogSchedulerDataId,
                    startTime                = dataBlock.StartTime,
                    endTime                  = dataBlock.EndTime
                )
            )

            // ── Create local folder for this structure ────────────────────────
            val structureDir = File(rootFolder, folderName)
            // This rejects a CatalogName such as ".." or one holding separators that would land
            // outside the root. Its files are counted as failed so the ACK totals still cover
            // them.
            if (!structureDir.isInside(rootFolder)) {
                AppLogger.w(TAG, "STEP 4 – CatalogName resolves outside '$ROOT_FOLDER' – skipping: $folderName")
                totalFail += dataBlock.CatalogInfoData.size
                continue
            }
            // Two data blocks with the same CatalogName share one folder, so the folder may
            // already exist.
            if (!structureDir.exists()) {
                if (!structureDir.mkdirs()) {
                    AppLogger.e(TAG, "STEP 4 – Failed to create folder: $folderName")
                    totalFail += dataBlock.CatalogInfoData.size
                    continue
                }
            }

            // ── Download each file ────────────────────────────────────────────
            for (fileInfo in dataBlock.CatalogInfoData) {

                // Files rejected here or by the containment check get no content row. Only files
                // that reached a download attempt are stored.
                if (fileInfo.SystemFileName.isEmpty() || fileInfo.DownloadPath.isEmpty()) {
                    AppLogger.w(TAG, "Skipping media id=${fileInfo.CatalogInfoId} – " +
                            "empty SystemFileName or DownloadPath")
                    totalFail++
                    continue
                }

                // File is saved under its SystemFileName
                val destFile = File(structureDir, fileInfo.SystemFileName)
                // This applies the same containment rule to SystemFileName, so a name with ".." or
                // separators cannot write outside its catalog folder.
                if (!destFile.isInside(structureDir)) {
                    AppLogger.w(TAG, "Skipping media id=${fileInfo.CatalogInfoId} – " +
                            "SystemFileName resolves outside catalog folder")
                    totalFail++
                    continue
                }

                val downloadSuccess = downloadFile(fileInfo.DownloadPath, destFile)

                if (downloadSuccess) {
                    totalSuccess++
                    AppLogger.d(TAG, "✅ Downloaded [${fileInfo.SystemFileName}] → ${destFile.absolutePath}")
                } else {
                    totalFail++
                    AppLogger.e(TAG, "❌ Failed to download [${fileInfo.SystemFileName}] from ${fileInfo.DownloadPath}")
                }

                // ── Add to new content list ───────────────────────────────────
                newContentRows.add(
                    ContentEntity(
                        catalogId             = catalogId,
                        catalogInfoId         = fileInfo.CatalogInfoId.toString(),
                        name                  = fileInfo.Name,
                        position              = fileInfo.Position,
                        systemFileName        = fileInfo.SystemFileName,
                        downloadPath          = fileInfo.DownloadPath,
                        localPlaylistFileName = if (downloadSuccess) fileInfo.SystemFileName else "",
                        filePathLocal         = if (downloadSuccess) destFile.absolutePath else ""
                    )
                )
            }
        }

        // ── STEP 6 & 7: Insert all scheduler rows + content rows ─────────────
        if (schedulerEntities.isNotEmpty()) {
            // Rows are inserted only after every download has finished. An empty list skips the
            // call.
            schedulerRepo.insertAll(schedulerEntities)
            AppLogger.d(TAG, "STEP 6 – Inserted ${schedulerEntities.size} scheduler row(s)")
        }

        if (newContentRows.isNotEmpty()) {
            contentRepo.insertAll(newContentRows)
            AppLogger.d(TAG, "STEP 7 – Inserted ${newContentRows.size} content row(s)")
        }

        // ── Build ACK and send ────────────────────────────────────────────────
        val status  = when {
            // Examples: 3 downloaded, 0 failed gives "success". 2 downloaded, 1 failed gives
            // "partial_success". 0 downloaded, 0 failed (every block has an empty file list) gives
            // "error".
            totalFail == 0 && totalSuccess > 0 -> "success"
            totalSuccess > 0                   -> "partial_success"
            else                               -> "error"
        }
        val ackMsg  = "Downloaded: $totalSuccess, Failed: $totalFail"

        AppLogger.d(TAG, "catalogscheduler sync complete – status=$status | $ackMsg")

        dispatchAck(parsed, merchantName, posName, serialNumber,
            status = status, message = ackMsg, onSendAck = onSendAck)
    }

    // ═════════════════════════════════════════════════════════════════════════
    // FILE DOWNLOAD
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * Downloads a file from [urlString] and saves it to [destination].
     * Uses plain [HttpURLConnection] — no extra library needed.
     *
     * Returns true on success, false on any error.
     */
    private fun downloadFile(urlString: String, destination: File): Boolean {
        return try {
            val url        = URL(urlString)
            val connection = (url.openConnection() as HttpURLConnection).apply {
                requestMethod  = "GET"
                // These limits apply to the connect and to each read, not to the whole transfer. A
                // slow but steady download can run past 2 minutes.
                connectTimeout = 30_000   // 30 s
                readTimeout    = 120_000  // 2 min
                doInput        = true
            }

            connection.connect()

            // Any status other than 200 counts as failure, including 206 and any redirect that
            // HttpURLConnection did not follow itself. The file has not been opened yet, so there
            // is nothing to clean up.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                AppLogger.e(TAG, "HTTP ${connection.responseCode} downloading $urlString")
                return false
            }

            connection.inputStream.use { input ->
                FileOutputStream(destination).use { output ->
                    input.copyTo(output, bufferSize = 8 * 1024)
                    output.flush()
                }
            }

            true

        } catch (e: Exception) {
            AppLogger.e(TAG, "Download exception for $urlString: ${e.message}", e)
            // Clean up partial file
            if (destination.exists()) destination.delete()
            false
        }
    }

    // ═════════════════════════════════════════════════════════════════════════
    // HELPERS
    // ═════════════════════════════════════════════════════════════════════════

    /** True if this file's canonical path lies strictly below [base] */
    private fun File.isInside(base: File): Boolean = runCatching {
        // The separator is appended so a sibling such as "catalogscheduler2" cannot pass as a
        // prefix match, and the base folder itself is rejected. Canonical paths resolve ".." and
        // symlinks first. If resolving throws, the answer is false.
        canonicalPath.startsWith(base.canonicalPath + File.separator)
    }.getOrDefault(false)

    /** Deletes this file or directory tree, logging entries that could not be deleted */
    private fun File.deleteRecursive() {
        // Children are removed first because File.delete fails on a non-empty directory. listFiles
        // returns null on an I/O error, and then only the delete below is tried.
        if (isDirectory) listFiles()?.forEach { it.deleteRecursive() }
        if (!delete()) AppLogger.w(TAG, "Could not delete: $absolutePath")
    }

    private suspend fun dispatchAck(
        parsed:       CatalogSchedulerMessage,
        merchantName: String,
        posName:      String,
        serialNumber: String,
        status:       String,
        message:      String,
        onSendAck:    ((String) -> Unit)?
    ) = withContext(Dispatchers.Main) {
        // The callback runs on the Main dispatcher. When onSendAck is null, no ACK is sent.
        onSendAck?.invoke(
            Gson().toJson(
                CatalogSchedulerAcknowledgement(
                    Action         = "catalogscheduler_ack",
                    OriginalAction = parsed.Action,
                    ReqId          = parsed.ReqId,
                    Status         = status,
                    Message        = message,
                    MerchantName   = merchantName,
                    PosName        = posName,
                    SerialNo       = serialNumber
                )
            )
        )
    }

    // ═════════════════════════════════════════════════════════════════════════
    // PATH HELPERS  — public so other classes can resolve local file paths
    //                 without hard-coding the folder name
    // ═════════════════════════════════════════════════════════════════════════

    /** Returns absolute path of the root 'catalogscheduler' storage folder */
    fun getRootFolderPath(context: Context): String =
        File(context.filesDir, ROOT_FOLDER).absolutePath

    /**
     * Returns absolute path of the folder for a specific catalog/structure.
     *
     * @param catalogName name of the catalog folder
     */
    fun getStructureFolderPath(context: Context, catalogName: String): String =
        File(context.filesDir, "$ROOT_FOLDER/$catalogName").absolutePath
}
