package com.mellatix.displaypolposhtml.activity

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import com.mellatix.displaypolposhtml.databinding.ActivityMainKioskBinding
import com.mellatix.displaypolposhtml.model.ImageFolder
import com.mellatix.displaypolposhtml.parser.ImageCatalogParser
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.Apputils
import com.mellatix.displaypolposhtml.utils.CatalogSchedulerManager
import com.mellatix.displaypolposhtml.utils.MediaUtils
import com.mellatix.displaypolposhtml.utils.MenuTouchListener
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivityKiosk : Activity(), MenuTouchListener {

    private lateinit var binding: ActivityMainKioskBinding
    private var catalogSchedulerManager: CatalogSchedulerManager? = null

    private var isAutoScrollMode = false
    private var folderList: List<ImageFolder>? = null

    // ── ExoPlayer Ads ──────────────────────────────────────────────────────────
    private var adsExoPlayer: ExoPlayer? = null
    private val adsHandler = Handler(Looper.getMainLooper())
    private var adsRunnable: Runnable? = null
    private var adsCurrentIndex = 0
    private var adsIsVideo = false
    private var adsVideoSavedPosition = 0L
    private var adsInterrupted = false
    private var adsPaused = false
    private lateinit var adsMediaFiles: List<File>
    private var isScheduledCatalogSession = false
    private var scheduledCatalogItemCount = 0


    // ── Folder / Media Refresh ─────────────────────────────────────────────────

    private fun refreshMediaFolders() {
        try {
            val rootFolderPath = filesDir.absolutePath
            val allFolders = MediaUtils.loadMediaFolders(rootFolderPath)

            // These folders hold HTML screens, not ads. They are matched without regard to case.
            val htmlFolderNames = setOf(
                "htmldoc", "welcome", "billtotal", "qrcode",
                "success", "fail", "pending", "cancel", "itemdetails", "bill"
            )

            folderList = allFolders.filter { folder ->
                !htmlFolderNames.contains(folder.folderName.lowercase())
            }
        } catch (e: Exception) {
            // On failure, folderList keeps its previous value.
            Apputils.logError("MainActivityKiosk", "Error refreshing media folders", e)
        }
    }

    // ── Auto-Scroll Mode (Kiosk Ads) ──────────────────────────────────────────

    /**
     * Plays ALL ads from the configured ad folders using ExoPlayer.
     * Loops continuously until stopped or a schedule triggers catalog mode.
     */
    internal fun startAutoScrollMode() {
        if (!PrefManager.getBoolean(this, "pref_ads_auto_scroll_enabled", true)) return

        isScheduledCatalogSession = false
        scheduledCatalogItemCount = 0

        // Clears any pending image timer before the list is reloaded, so an old runnable cannot
        // advance into the new list.
        stopKioskAdsPlayer()
        adsMediaFiles = ImageCatalogParser.getMediaFilesInFolderOrder(this)

        if (adsMediaFiles.isEmpty()) {
            Apputils.logDebug("MainActivityKiosk", "No media files found for kiosk ads")
            return
        }

        setupKioskExoPlayer()
        // Resume rule: with a saved video position, replay the same item so showKioskVideoAd can
        // seek into it; otherwise move on to the next item. For example, with 3 files and index 2,
        // (2 + 1) % 3 gives 0.
        if (adsInterrupted) {
            if (adsVideoSavedPosition > 0) {
                // The list may have shrunk since the interruption, so the index is clamped. The
                // size is at least 1 here because of the empty check above.
                adsCurrentIndex = adsCurrentIndex.coerceIn(0, adsMediaFiles.size - 1)
            } else {
                adsCurrentIndex = (adsCurrentIndex + 1) % adsMediaFiles.size
            }
            adsInterrupted = false
        } else {
            adsCurrentIndex = 0
            adsVideoSavedPosition = 0L
        }

        isAutoScrollMode = true
        adsPaused = false

        binding.webView.visibility = View.GONE
        playCurrentKioskAd()

        Apputils.logDebug("MainActivityKiosk", "Kiosk ad mode started with ${adsMediaFiles.size} items")
    }

    private fun setupKioskExoPlayer() {
        // The player is built once and reused. This also keeps the end-of-video listener from
        // being added more than once.
        if (adsExoPlayer != null) return
        adsExoPlayer = ExoPlayer.Builder(this).build()
        binding.adsPlayerView.player = adsExoPlayer
        adsExoPlayer?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                // Only videos advance through this listener. Images advance through the handler
                // timer.
                if (state == Player.STATE_ENDED && isAutoScrollMode && !adsPaused) {
                    advanceKioskAd()
                }
            }
        })
    }

    private fun stopKioskAdsPlayer() {
        // Removes every pending callback on this handler, including the image-advance runnable.
        adsHandler.removeCallbacksAndMessages(null)
        adsRunnable = null
        adsExoPlayer?.stop()
        adsIsVideo = false
    }

    private fun releaseKioskExoPlayer() {
        adsExoPlayer?.release()
        adsExoPlayer = null
    }

    private fun playCurrentKioskAd() {
        if (!isAutoScrollMode || adsMediaFiles.isEmpty()) return

        // Wraps to the start once the index passes the end, which counts as one completed cycle.
        if (adsCurrentIndex >= adsMediaFiles.size) {
            adsCurrentIndex = 0
            onKioskAdsCycleCompleted()
            // Checked again in case the cycle-completion step ended ad mode.
            if (!isAutoScrollMode) return
        }

        val currentFile = adsMediaFiles[adsCurrentIndex]
        Apputils.logDebug("MainActivityKiosk", "Kiosk ad playing [${adsCurrentIndex}/${adsMediaFiles.size}]: ${currentFile.name}")

        checkAndRotateFolderBoundary(currentFile)

        if (isVideoFile(currentFile)) {
            showKioskVideoAd(currentFile)
        } else {
            showKioskImageAd(currentFile)
        }
    }

    private fun showKioskImageAd(file: File) {
        adsIsVideo = false
        binding.adsPlayerView.visibility = View.GONE
        binding.adsImageView.visibility = View.VISIBLE

        Glide.with(this).load(file).into(binding.adsImageView)

        val intervalSeconds = PrefManager.getInt(this, "pref_sliding_interval", 5)
        // Multiplying by a Long avoids Int overflow. The default of 5 seconds gives 5000 ms.
        val delayMs = intervalSeconds * 1000L

        Apputils.logDebug("MainActivityKiosk", "Image ad — will advance in ${delayMs}ms")

        adsRunnable = Runnable {
            if (isAutoScrollMode && !adsPaused) advanceKioskAd()
        }
        adsHandler.postDelayed(adsRunnable!!, delayMs)
    }

    private fun showKioskVideoAd(file: File) {
        adsIsVideo = true
        binding.adsImageView.visibility = View.GONE
        binding.adsPlayerView.visibility = View.VISIBLE


        val uri = Uri.fromFile(file)
        val mediaItem = MediaItem.fromUri(uri)
        adsExoPlayer?.setMediaItem(mediaItem)
        adsExoPlayer?.prepare()

        // The saved position is used once and then cleared, so later videos start from the
        // beginning.
        if (adsVideoSavedPosition > 0) {
            adsExoPlayer?.seekTo(adsVideoSavedPosition)
            adsVideoSavedPosition = 0L
        }

        adsExoPlayer?.play()
    }

    private fun advanceKioskAd() {
        adsCurrentIndex++
        playCurrentKioskAd()
    }

    private fun onKioskAdsCycleCompleted() {
        Toast.makeText(this, "Kiosk ads cycle completed (${adsMediaFiles.size} items)", Toast.LENGTH_SHORT).show()
        Apputils.logDebug("MainActivityKiosk", "Kiosk ads cycle completed (${adsMediaFiles.size} items)")
        // Scheduler bookkeeping happens only for a scheduled session that has items. Plain ad
        // loops skip it.
        if (isScheduledCatalogSession && scheduledCatalogItemCount > 0) {
            catalogSchedulerManager?.recordCycleCompleted()
            catalogSchedulerManager?.consumePendingSlot()
        }
    }

    private fun isVideoFile(file: File): Boolean {
        val videoExtensions = listOf("mp4", "avi", "mkv", "mov", "wmv", "flv", "webm", "3gp", "m4v")
        // The match ignores case. Any other extension is shown as an image.
        return videoExtensions.contains(file.extension.lowercase())
    }

    private fun stopMediaAutoScroll() {
        stopKioskAdsPlayer()
    }

    private fun stopAutoScrollMode() {
        stopKioskAdsPlayer()
        isAutoScrollMode = false
        isScheduledCatalogSession = false
        scheduledCatalogItemCount = 0
        adsPaused = false
        binding.webView.visibility = View.VISIBLE
        binding.adsImageView.visibility = View.GONE
        binding.adsPlayerView.visibility = View.GONE
        Apputils.logDebug("MainActivityKiosk", "Kiosk ad mode stopped")
    }

    // ── Catalog Scheduler ──────────────────────────────────────────────────────

    private fun resumeAdsAfterEvent() {
        // Without a scheduler, ads start directly.
        val manager = catalogSchedulerManager ?: run { startAutoScrollMode(); return }
        // The scheduler checks run off the main thread, and the UI change switches back to Main.
        CoroutineScope(Dispatchers.IO).launch {
            // If a pending slot was consumed automatically, this call starts nothing.
            if (manager.autoConsumePendingIfNeeded()) return@launch
            val isPending = manager.hasPendingSlotCatalog()
            withContext(Dispatchers.Main) {
                if (isPending) startCatalogSchedulerPolling() else startAutoScrollMode()
            }
        }
    }

    private fun startCatalogSchedulerPolling() {
        // The manager is created only once, but start() runs on every call.
        if (catalogSchedulerManager == null) {
            catalogSchedulerManager = CatalogSchedulerManager(
                this,
                { _, files ->
                    if (isAutoScrollMode) stopAutoScrollMode()
                    // Ad mode is stopped first so its flags and views are reset before the
                    // scheduled files play.
                    startAutoScrollModeFromScheduler(files)
                },
                {
                    if (isAutoScrollMode) stopAutoScrollMode()
                    startAutoScrollMode()
                }
            )
        }
        catalogSchedulerManager?.start()
    }

}
