package com.mellatix.displaypolposhtml.activity

import android.app.Activity
import android.content.Context
import android.view.View
import com.mellatix.displaypolposhtml.connection.server.ServerWebSocketClient
import com.mellatix.displaypolposhtml.database.entity.StatisticEntity
import com.mellatix.displaypolposhtml.database.repository.StatisticRepository
import com.mellatix.displaypolposhtml.databinding.ActivityMainKioskBinding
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
    private lateinit var binding: ActivityMainKioskBinding

    private var isScheduledCatalogSession = false
    private var scheduledCatalogItemCount = 0

    // Index of the current item in adsMediaFiles
    private var adsCurrentIndex = 0
    private var adsInterrupted = false
    private var adsPaused = false
    private var adsVideoSavedPosition = 0L
    private var isAutoScrollMode = false
    private var adsMediaFiles: List<File> = emptyList()

    // Default-catalog statistics state
    private var defaultInterruptStartMs = 0L
    private var defaultPlayingStartMs = 0L
    private var defaultStatRowId = -1
    private var defaultCurrentFolderName = ""
    private var defaultStatRowCreateDate = ""
    private val defaultDateTimeFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    companion object {
        /** Whether kiosk mode is currently active. */
        var KIOSK_MODE_ACTIVE = false

        /** Server WebSocket client shared by the kiosk. */
        var webSocketClient: ServerWebSocketClient? = null
    }

    // ── Statistics helpers ────────────────────────────────────────────────────

    /**
     * Finalise and close the current default-catalog stat row.
     * Accounts for any in-progress pause (interruptStart) and end-of-run periods.
     * Safe to call with defaultStatRowId == -1 (no-op).
     */
    private suspend fun finaliseDefaultStatRow() {
        // The row id is read once, so every repository write below targets the same row.
        val rowId = defaultStatRowId
        if (rowId == -1) return
        try {
            val repo = StatisticRepository.getInstance(applicationContext)
            val now  = System.currentTimeMillis()
            // Account for interrupt in progress at pause time
            if (defaultInterruptStartMs > 0) {
                // Whole seconds only, e.g. 1,999 ms adds 1 s and 999 ms adds nothing.
                val secs = (now - defaultInterruptStartMs) / 1000L
                if (secs > 0L) repo.addInterruptTime(rowId, secs)
                defaultInterruptStartMs = 0L
            }
            // Account for remaining running period
            val elapsed = if (defaultPlayingStartMs > 0) (now - defaultPlayingStartMs) / 1000L else 0L
            if (elapsed > 0L) repo.addRunningTime(rowId, elapsed)
            val existing = repo.getById(rowId)
            if (existing != null) {
                repo.update(existing.copy(endTime = defaultDateTimeFmt.format(Date())))
            }
        } catch (e: Exception) {}
        // These resets also run when a repository call throws, so a failed row is never finalised
        // a second time.
        defaultStatRowId            = -1
        defaultStatRowCreateDate    = ""
        defaultCurrentFolderName    = ""
        defaultPlayingStartMs       = 0L
        defaultInterruptStartMs     = 0L
    }

    // ── Ads screen (Auto-scroll mode) ────────────────────────────────────────

    /**
     * Start auto-scroll ads mode with the given media files.
     * After an interruption, playback resumes the same item when a video position
     * was saved, otherwise it advances to the next item; a normal start begins at 0.
     */
    fun startAutoScrollModeFromScheduler(files: List<File>) {
        // An unset preference counts as enabled. When disabled, this returns before touching the
        // open stat row.
        if (!PrefManager.getBoolean(this, "pref_ads_auto_scroll_enabled", true)) return
        // Finalise the open dashboard stat row in the background
        if (defaultStatRowId != -1) {
            // This runs without waiting, so the stat fields keep their old values until the
            // coroutine ends.
            CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                finaliseDefaultStatRow()
                // defaultStatRowId = -1 set inside finaliseDefaultStatRow
            }
        }
        // The previous player is stopped before adsMediaFiles is replaced.
        stopKioskAdsPlayer()
        adsMediaFiles = files

        if (adsInterrupted) {
            if (adsVideoSavedPosition > 0L) {
                // A video position was saved — resume the same item
                adsCurrentIndex = if (files.isEmpty()) 0 else adsCurrentIndex.coerceIn(0, files.size - 1)
            } else {
                // Nothing to resume — advance to the next item
                adsCurrentIndex = if (files.isEmpty()) 0 else (adsCurrentIndex + 1) % files.size
            }
            adsInterrupted = false
        } else {
            // Normal start: always begin at 0
            adsCurrentIndex       = 0
            // A normal start discards any saved video position, so it cannot leak into a later
            // resume.
            adsVideoSavedPosition = 0L
        }
        isScheduledCatalogSession = true
        // This is the list size at start and does not follow later changes to adsMediaFiles.
        scheduledCatalogItemCount = files.size
        isAutoScrollMode = true
        adsPaused        = false
        setupKioskExoPlayer()
        binding.webView.visibility = View.GONE
        playCurrentKioskAd()
    }

}
