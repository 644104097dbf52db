package com.mellatix.displaypolposhtml.utils

import android.content.Context
import com.mellatix.displaypolposhtml.database.entity.SchedulerEntity
import com.mellatix.displaypolposhtml.database.entity.StatisticEntity
import com.mellatix.displaypolposhtml.database.repository.ContentRepository
import com.mellatix.displaypolposhtml.database.repository.SchedulerRepository
import com.mellatix.displaypolposhtml.database.repository.StatisticRepository
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

// ─────────────────────────────────────────────────────────────────────────────
// CatalogSchedulerManager
//
// Polls the scheduler table every [CHECK_INTERVAL_MS] and fires a callback
// when a new scheduled catalog becomes active.  Once a slot becomes active
// its file list is read fresh from the DB/file-system each time
// [queryCurrentSlotFiles] is called so the files always reflect the latest
// download state.
//
// ── Stat row lifecycle ────────────────────────────────────────────────────
//
//   Slot opens (or new calendar day starts while slot stays open)
//     → finalise old row if any
//     → open stat row for today  (creates one if it doesn't exist)
//     → playingStartMs = now
//     → interruptActive = false, interruptStartMs = 0
//
//   Slot closes  (time window ends)
//     → finalise current stat row
//         • flush running_time for the playing tail
//         • add interrupt time if interrupt was active
//         • set endDate
//     → statRowId = -1
//
//   recordInterruptStart()   ← call when playback stops for an interrupt
//     → flush running_time for playing tail up to this instant
//     → interruptActive = true, interruptStartMs = now
//     → incrementInterruptCount
//
//   recordInterruptEnd()     ← call when interrupt catalog finishes
//     → interruptSec = now - interruptStartMs
//     → add interruptSec to interrupt_time
//     → playingStartMs = now          (resume playing clock)
//     → interruptActive = false, interruptStartMs = 0
//
//   recordCycleCompleted()   ← call when scheduler playlist finishes one pass
//     → increment cycle_count
//
//   Midnight rollover handled inside recordCycleCompleted():
//     If today's date ≠ currentStatRowCreateDate the old row is finalised and
//     a fresh row is opened for the new calendar day.
// ─────────────────────────────────────────────────────────────────────────────
class CatalogSchedulerManager(
    private val context: Context,
    private val onScheduledCatalogFound: (SchedulerEntity, List<File>) -> Unit,
    private val onScheduledCatalogEnded: () -> Unit
) {

    private val TAG = "CatalogSchedulerMgr"
    private val CHECK_INTERVAL_MS = 30_000L

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope and with it the
     * poll loop.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var job: Job? = null

    /** Row ID of the scheduler slot currently active. null = no active slot. */
    private var activeSlotRowId: Int? = null
    var isSlotActive: Boolean = false
        private set
    var activeFiles: List<File> = emptyList()
        private set
    var activeScheduler: SchedulerEntity? = null
        private set

    /**
     * A queued slot is held until consumePendingSlot, the end of all matching, or stop().
     */
    private var pendingSlot: Pair<SchedulerEntity, List<File>>? = null

    // ── Stat tracking ─────────────────────────────────────────────────────────
    /** DB row ID of the statistic record for the current slot+day. -1 = none. */
    private var statRowId: Int = -1

    /** Calendar date (yyyy-MM-dd) of the open statRow — used for midnight split. */
    private var currentStatRowCreateDate: String = ""

    /** Timestamp (ms) when the scheduler plain-playing phase started / last resumed. */
    private var playingStartMs: Long = 0L

    /** True while an interrupt is actively playing. */
    private var interruptActive: Boolean = false

    /** Timestamp (ms) when the current interrupt started. */
    private var interruptStartMs: Long = 0L

    private val minuteFormat   = SimpleDateFormat("HH:mm",      Locale.US)  // ASCII digits, as the rows are stored
    private val dateFormat     = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    fun start() {
        // Stopping first prevents two poll loops and clears all slot and stat state before
        // restarting.
        stop()
        job = scope.launch {
            while (isActive) {
                checkAndDispatch()
                // The check runs before the delay, so the first poll is immediate. After that a
                // slot start or end is noticed up to 30 s late.
                delay(CHECK_INTERVAL_MS)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
        if (statRowId != -1) runBlocking { finaliseStatRow() }
        activeSlotRowId   = null
        isSlotActive      = false
        activeFiles       = emptyList()
        activeScheduler   = null
        pendingSlot       = null
        statRowId         = -1
        currentStatRowCreateDate = ""
        playingStartMs    = 0L
        interruptActive   = false
        interruptStartMs  = 0L
    }

    // ── Stat callbacks ────────────────────────────────────────────────────────

    /**
     * Call when a full scheduler playlist cycle completes.
     * Handles midnight rollover: if the calendar day has changed, finalise
     * the previous day's row and open a new one for today.
     */
    fun recordCycleCompleted() {
        if (statRowId == -1) return
        val scheduler = activeScheduler ?: return
        val capturedStatRowId = statRowId
        scope.launch {
            try {
                val todayStr = dateFormat.format(Date())
                // An empty date means no row is open, so it never triggers a rollover.
                if (currentStatRowCreateDate.isNotEmpty() && todayStr != currentStatRowCreateDate) {
                    // midnight crossed — close the previous day's row and open today's
                    finaliseStatRow()
                    openStatRow(scheduler)
                    // openStatRow sets statRowId, or leaves it -1 if opening failed.
                    val newId = statRowId
                    if (newId != -1) {
                        StatisticRepository.getInstance(context).incrementCycleCount(newId)
                        // openStatRow has just reset playingStartMs to now, so this flush usually
                        // adds nothing.
                        flushRunningTime(newId)
                    }
                } else if (capturedStatRowId != -1) {
                    StatisticRepository.getInstance(context).incrementCycleCount(capturedStatRowId)
                    // Flush the playing tail so today's running_time reflects
                    // the actual wall-clock time the scheduler was on-screen.
                    flushRunningTime(capturedStatRowId)
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * Call when an interrupt catalog STARTS playing.
     * Flushes the plain-playing window then enters interrupt mode.
     */
    fun recordInterruptStart() {
        val id = statRowId
        // A second start while an interrupt is active would reset interruptStartMs and count the
        // interrupt twice.
        if (id == -1 || interruptActive) return
        // Flush the plain-playing tail so running_time stays accurate
        flushRunningTime(id)
        interruptActive  = true
        interruptStartMs = System.currentTimeMillis()
        scope.launch {
            try {
                StatisticRepository.getInstance(context).incrementInterruptCount(id)
            } catch (_: Exception) {}
        }
    }

    /**
     * Call when an interrupt catalog FINISHES.
     * Accounts for the interrupt duration and resumes the playing clock.
     */
    fun recordInterruptEnd() {
        val id = statRowId
        if (id == -1 || !interruptActive) return
        // Integer division truncates, so 2,999 ms gives 2 s. Anything under 1 s is not recorded.
        val interruptSec = (System.currentTimeMillis() - interruptStartMs) / 1000L
        interruptActive  = false
        interruptStartMs = 0L
        // Resume the plain-playing clock from now
        playingStartMs = System.currentTimeMillis()
        scope.launch {
            try {
                if (interruptSec > 0)
                    StatisticRepository.getInstance(context).addInterruptTime(id, interruptSec)
            } catch (_: Exception) {}
        }
    }

    // ── Consume pending slot ──────────────────────────────────────────────────

    fun consumePendingSlot(): Boolean {
        // Returns false when nothing is queued. The queued pair is cleared before the coroutine
        // runs, so a second call returns false.
        val (newScheduler, newFiles) = pendingSlot ?: return false
        pendingSlot = null
        scope.launch {
            finaliseStatRow()
            openStatRow(newScheduler)
            // Slot state is published only after the stat row is open, just before the callback
            // runs on the main thread.
            activeSlotRowId = newScheduler.id
            isSlotActive    = true
            activeFiles     = newFiles
            activeScheduler = newScheduler
            withContext(Dispatchers.Main) {
                onScheduledCatalogFound(newScheduler, newFiles)
            }
        }
        return true
    }

    /**
     * Call when ads resume after a POS event: the cycle a queued slot waits for was cut off, so
     * the queued slot starts now. Returns true when one was queued and started.
     */
    fun autoConsumePendingIfNeeded(): Boolean = consumePendingSlot()

    /** True while a slot is queued or playing, so resuming goes back to the scheduler. */
    fun hasPendingSlotCatalog(): Boolean = pendingSlot != null || isSlotActive

    // ── Core check loop ───────────────────────────────────────────────────────

    private suspend fun checkAndDispatch() {
        try {
            val now        = Date()
            val currentMin = minuteFormat.format(now)

            val schedulerRepo = SchedulerRepository.getInstance(context)
            val contentRepo   = ContentRepository.getInstance(context)

            val allSchedulers = schedulerRepo.getAll().first()

            if (allSchedulers.isEmpty()) {
                handleNoActiveSlot()
                return
            }

            // When windows overlap, the first matching row in list order wins.
            val matching = allSchedulers.firstOrNull { s ->
                if (s.startTime.isEmpty() || s.endTime.isEmpty()) return@firstOrNull false
                // Zero-padded "HH:mm" strings sort in clock order, so plain string comparison
                // works, and take(5) drops any seconds part. For example "09:00" <= "09:30" <
                // "10:00" matches, and the end minute itself does not. A window whose end is
                // earlier than its start matches no minute.
                currentMin >= s.startTime.take(5) && currentMin < s.endTime.take(5)
            }

            if (matching == null) {
                handleNoActiveSlot()
                return
            }

            // This also returns for a slot already queued as pending, so it is queued only once.
            if (activeSlotRowId == matching.id) return   // same slot — nothing to do

            val contentList = contentRepo.getByCatalogId(matching.catalogId).first()
                .sortedBy { it.position }
            // An empty catalog or no files on disk leaves all state unchanged, and the slot is
            // tried again on the next poll.
            if (contentList.isEmpty()) return

            val files = contentList
                .filter { it.filePathLocal.isNotEmpty() }
                .map { File(it.filePathLocal) }
                .filter { it.exists() }
            if (files.isEmpty()) return

            if (isSlotActive) {
                // Another slot is running — queue this one to start after the
                // current scheduled cycle finishes.
                pendingSlot     = Pair(matching, files)
                // The queued slot's id is recorded here so the next poll returns at the same-slot
                // check. From now on activeSlotRowId names the pending slot while activeScheduler
                // still holds the running one.
                activeSlotRowId = matching.id   // lock slot so we don't re-queue
                return
            }

            // Finalise any old stat row
            if (statRowId != -1) finaliseStatRow()
            openStatRow(matching)

            activeSlotRowId = matching.id
            isSlotActive    = true
            activeFiles     = files
            activeScheduler = matching

            withContext(Dispatchers.Main) {
                onScheduledCatalogFound(matching, files)
            }

        } catch (e: Exception) {
        }
    }

    /**
     * This reads the window match afresh and never changes manager state. Any failure yields an
     * empty list.
     */
    suspend fun queryCurrentSlotFiles(): List<File> = withContext(Dispatchers.IO) {
        try {
            val now = Date()
            val currentMin = minuteFormat.format(now)
            val schedulerRepo = SchedulerRepository.getInstance(context)
            val contentRepo   = ContentRepository.getInstance(context)
            val allSchedulers = schedulerRepo.getAll().first()
            if (allSchedulers.isEmpty()) return@withContext emptyList()
            val matching = allSchedulers.firstOrNull { s ->
                if (s.startTime.isEmpty() || s.endTime.isEmpty()) return@firstOrNull false
                currentMin >= s.startTime.take(5) && currentMin < s.endTime.take(5)
            } ?: return@withContext emptyList()
            val contentList = contentRepo.getByCatalogId(matching.catalogId).first()
                .sortedBy { it.position }
            contentList
                .filter { it.filePathLocal.isNotEmpty() }
                .map { File(it.filePathLocal) }
                .filter { it.exists() }
        } catch (e: Exception) { emptyList() }
    }

    private suspend fun handleNoActiveSlot() {
        // A null id means nothing was active, so onScheduledCatalogEnded fires once per slot end
        // rather than on every poll.
        if (activeSlotRowId == null) return

        // Finalise stat row
        finaliseStatRow()

        activeSlotRowId  = null
        isSlotActive     = false
        activeFiles      = emptyList()
        activeScheduler  = null
        pendingSlot      = null
        statRowId        = -1
        currentStatRowCreateDate = ""
        interruptActive  = false
        interruptStartMs = 0L
        playingStartMs   = 0L

        withContext(Dispatchers.Main) {
            onScheduledCatalogEnded()
        }
    }

    // ── Stat helpers ──────────────────────────────────────────────────────────

    /**
     * Opens (or resumes) a stat row for today's date under the given scheduler.
     * If a row for today already exists it is re-opened.
     * If no row exists, a new empty record is inserted.
     */
    private suspend fun openStatRow(scheduler: SchedulerEntity) {
        try {
            val repo    = StatisticRepository.getInstance(context)
            val now     = Date()
            val todayStr = dateFormat.format(now)

            // Re-open existing row for today if one exists
            val existing = repo.getRowBySchedulerIdCatalogIdAndDate(
                schedulerId = scheduler.schedulerId,
                catalogId   = scheduler.catalogId,
                date        = todayStr
            )

            // Reopening the same scheduler and catalog on the same day accumulates into one row,
            // and its startDate keeps the first open's time.
            if (existing != null) {
                statRowId                = existing.id
                currentStatRowCreateDate = todayStr
            } else {
                val entity = StatisticEntity(
                    schedulerId   = scheduler.schedulerId,
                    schedulerName = scheduler.schedulerName,
                    catalogId     = scheduler.catalogId,
                    catalogName   = scheduler.catalogName,
                    createDate    = todayStr,
                    startDate     = dateTimeFormat.format(now)
                )
                val id = repo.insert(entity)
                statRowId                = id.toInt()
                currentStatRowCreateDate = todayStr
            }

            playingStartMs  = System.currentTimeMillis()
            interruptActive = false
            interruptStartMs = 0L

        } catch (e: Exception) {
            // With -1, every stat callback returns early until a row opens again.
            statRowId = -1
        }
    }

    /**
     * Finalises the current stat row:
     *  - flushes running_time for unplayed tail window
     *  - adds interrupt time if interrupt was active
     *  - stamps endDate
     */
    private suspend fun finaliseStatRow() {
        val id = statRowId
        if (id == -1) return
        try {
            val repo = StatisticRepository.getInstance(context)

            // Flush running time for any plain-playing tail window
            if (!interruptActive && playingStartMs > 0) {
                flushRunningTime(id)
            }

            // If interrupt was still running when slot ended, account for it
            if (interruptActive && interruptStartMs > 0) {
                val interruptSec = (System.currentTimeMillis() - interruptStartMs) / 1000L
                if (interruptSec > 0) repo.addInterruptTime(id, interruptSec)
                interruptActive  = false
                interruptStartMs = 0L
            }

            val endDate = dateTimeFormat.format(Date())
            repo.setEndDate(id, endDate)

        } catch (_: Exception) {
        }
        // These reset even when a DB write failed, so the same row is never finalised a second
        // time.
        statRowId                = -1
        playingStartMs           = 0L
        currentStatRowCreateDate = ""
    }

    /**
     * Reads now as the flush checkpoint, computes elapsed seconds since
     * playingStartMs (or last flush), adds to running_time, and updates
     * playingStartMs = now so the next flush is delta-only.
     *
     * Does NOT run if playingStartMs <= 0 (nothing to measure yet).
     */
    private fun flushRunningTime(rowId: Int) {
        val now = System.currentTimeMillis()
        if (playingStartMs <= 0) return
        val elapsedSec = (now - playingStartMs) / 1000L
        // The checkpoint moves even when under a second has passed, and the sub-second remainder
        // is not carried over. For example, a flush after 1,900 ms adds 1 s and drops 900 ms.
        playingStartMs = now
        if (elapsedSec <= 0) return
        scope.launch {
            try {
                StatisticRepository.getInstance(context).addRunningTime(rowId, elapsedSec)
            } catch (_: Exception) {}
        }
    }

}
