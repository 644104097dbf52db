package com.mellatix.displaypolposhtml.activity

import android.app.Activity
import com.mellatix.displaypolposhtml.connection.server.ServerWebSocketClient
import com.mellatix.displaypolposhtml.database.entity.StatisticEntity
import com.mellatix.displaypolposhtml.database.repository.StatisticRepository
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.MenuTouchListener
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MainActivityKiosk : Activity(), MenuTouchListener {

    private var isScheduledCatalogSession = false

    private var defaultStatRowId = -1             // row currently open in DB
    private var defaultCurrentFolderName = ""     // folder being counted now
    private var defaultPlayingStartMs = 0L        // epoch-ms when playback started
    private var defaultInterruptStartMs = 0L      // epoch-ms when row was interrupted (0 = not interrupted)
    private var defaultStatRowCreateDate = ""     // create date of the current open row
    private val defaultDateFmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val defaultDateTimeFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    /** Closes the open stat row and opens a new one when playback moves to another folder. */
    private fun checkAndRotateFolderBoundary(file: File) {
        if (isScheduledCatalogSession) return
        val newFolder = file.parentFile?.name ?: return
        if (newFolder.isEmpty()) return
        if (newFolder == defaultCurrentFolderName) return   // same folder — nothing to do

        // ── folder changed: fully close old row, open new one ──────────────
        val oldRowId = defaultStatRowId
        // Wall-clock milliseconds; the counters below are whole seconds, truncated, so 2,500 ms
        // adds 2 s.
        val elapsedNow = System.currentTimeMillis()

        // snapshot old-folder counters before resetting
        val oldFolderElapsed = if (defaultPlayingStartMs > 0 && defaultInterruptStartMs == 0L)
            (elapsedNow - defaultPlayingStartMs) / 1000L else 0L
        val oldFolderInterrupt = if (defaultInterruptStartMs > 0)
            (elapsedNow - defaultInterruptStartMs) / 1000L else 0L

        // reset in-memory state immediately so the next folder starts clean
        defaultCurrentFolderName = newFolder
        defaultPlayingStartMs = elapsedNow
        defaultInterruptStartMs = 0L

        // Each rotation gets its own scope, so these writes are not cancelled when the activity
        // finishes.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            try {
                val repo = StatisticRepository.getInstance(applicationContext)

                // 1. Close old row (interrupt time, running time, cycle count, end date)
                if (oldRowId != -1) {
                    // Zero-second amounts are skipped, but the cycle count and end date are always
                    // written for the old row.
                    if (oldFolderInterrupt > 0) repo.addInterruptTime(oldRowId, oldFolderInterrupt)
                    if (oldFolderElapsed > 0) repo.addRunningTime(oldRowId, oldFolderElapsed)
                    repo.incrementCycleCount(oldRowId)
                    val now = Date()
                    repo.setEndDate(oldRowId, defaultDateTimeFmt.format(now))
                }

                // 2. Open new row for the new folder
                openDefaultStatRow(newFolder)

            } catch (e: Exception) {
            }
        }
    }

    /** Opens today's stat row for [folderName], reusing an existing one if present. */
    private suspend fun openDefaultStatRow(folderName: String) {
        try {
            val repo = StatisticRepository.getInstance(applicationContext)
            val now = Date()
            val todayDate = defaultDateFmt.format(now)

            // Scheduler id "0" marks default rows, so each folder keeps one row per day and
            // revisits add to it.
            val existing = repo.getRowBySchedulerIdCatalogIdAndDate("0", folderName, todayDate)
            if (existing != null) {
                defaultStatRowId = existing.id
                defaultStatRowCreateDate = todayDate
                defaultCurrentFolderName = folderName
                defaultPlayingStartMs = System.currentTimeMillis()
                defaultInterruptStartMs = 0L
                return
            }

            val startDate = defaultDateTimeFmt.format(now)
            val row = StatisticEntity(
                schedulerId = "0",
                schedulerName = "default",
                catalogId = folderName,
                catalogName = folderName,
                createDate = todayDate,
                startDate = startDate
            )
            // The repository returns a Long id, which is narrowed to Int to match the -1 sentinel.
            val newId = repo.insert(row).toInt()
            defaultStatRowId = newId
            defaultStatRowCreateDate = todayDate
            defaultCurrentFolderName = folderName
            defaultPlayingStartMs = System.currentTimeMillis()
            defaultInterruptStartMs = 0L
        } catch (e: Exception) {
            // With -1, the next rotation skips closing and only opens a row.
            defaultStatRowId = -1
        }
    }


    companion object {
        var KIOSK_MODE_ACTIVE = false
        var webSocketClient: ServerWebSocketClient? = null
    }



    /**
     * Starts a fresh default-catalog stat row for today.
     * If a row already exists for today, it reuses that row.
     */
    private suspend fun openDefaultStatRow() {
        // Unlike the per-folder overload, this does nothing while a row is open.
        if (defaultStatRowId != -1) return  // already open
        try {
            val repo = StatisticRepository.getInstance(applicationContext)
            val now = Date()
            val todayDate = defaultDateFmt.format(now)
            // Missing preferences fall back to catalog "default" with id "0".
            val catalogName = PrefManager.getString(this, "pref_catalog_name") ?: "default"
            val catalogId = PrefManager.getString(this, "pref_catalog_id") ?: "0"

            // Reuse today's existing default row rather than creating a second one
            val existing = repo.getRowBySchedulerIdCatalogIdAndDate("0", catalogId, todayDate)
            if (existing != null) {
                defaultStatRowId = existing.id
                defaultStatRowCreateDate = todayDate
                // The folder name is left unchanged, so the first folder boundary check still
                // rotates away from this row.
                defaultPlayingStartMs = System.currentTimeMillis()
                defaultInterruptStartMs = 0L
                return
            }

            val startDate = defaultDateTimeFmt.format(now)
            val row = StatisticEntity(
                schedulerId = "0",
                schedulerName = "default",
                catalogId = catalogId,
                catalogName = catalogName,
                createDate = todayDate,
                startDate = startDate
            )
            defaultStatRowId = repo.insert(row).toInt()
            defaultStatRowCreateDate = todayDate
            defaultPlayingStartMs = System.currentTimeMillis()
            defaultInterruptStartMs = 0L
        } catch (e: Exception) {
            defaultStatRowId = -1
        }
    }

}
