/*
 * Drives CatalogSchedulerManager under Robolectric against the app's own repositories. Each test
 * writes scheduler slots, content rows and files on disk, then starts the manager's polling. It
 * watches the two callbacks: one records each started slot with its files, the other counts slot
 * ends. The statistic rows the manager writes are then read back to check its dates, times and
 * counts.
 */
package com.mellatix.displaypolposhtml.utils

import android.content.Context
import com.mellatix.displaypolposhtml.database.awaitMain
import com.mellatix.displaypolposhtml.database.entity.ContentEntity
import com.mellatix.displaypolposhtml.database.entity.SchedulerEntity
import com.mellatix.displaypolposhtml.database.entity.StatisticEntity
import com.mellatix.displaypolposhtml.database.repository.ContentRepository
import com.mellatix.displaypolposhtml.database.repository.SchedulerRepository
import com.mellatix.displaypolposhtml.database.repository.StatisticRepository
import com.mellatix.displaypolposhtml.database.resetDatabaseSingletons
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CatalogSchedulerManagerTest {
    private val context = RuntimeEnvironment.getApplication() as Context
    /**
     * One entry per slot-start callback, in call order; the tests use its size and indexes to tell
     * a first start, a restart and a new slot apart.
     */
    private val found = mutableListOf<Pair<SchedulerEntity, List<File>>>()
    /**
     * Number of slot-end callbacks received.
     */
    private var ended = 0
    private lateinit var manager: CatalogSchedulerManager

    @Before fun setUp() {
        resetDatabaseSingletons()
        manager = CatalogSchedulerManager(context, { s, files -> found.add(s to files) }, { ended++ })
        // poll every 100 ms instead of every 30 s
        CatalogSchedulerManager::class.java.getDeclaredField("CHECK_INTERVAL_MS")
            .apply { isAccessible = true }.setLong(manager, 100L)
    }

    @After fun tearDown() { manager.stop(); resetDatabaseSingletons() }

    /** A slot of catalog [catalogId] whose files are saved on disk; "24:00"–"24:30" never holds now, "00:00"–"24:00" always. */
    private fun slot(catalogId: String, start: String, end: String, vararg files: String): List<File> = runBlocking {
        // The scheduler id and names are derived from catalogId (S2, Slot 2, C2), and the
        // statistics assertions expect exactly these back.
        SchedulerRepository.getInstance(context).insertAll(listOf(SchedulerEntity(schedulerId = "S$catalogId",
            schedulerName = "Slot $catalogId", catalogId = catalogId, catalogName = "C$catalogId", startTime = start, endTime = end)))
        // Each file holds its own name as text and sits under
        // filesDir/catalogscheduler/C<catalogId>/.
        val saved = files.map { File(context.filesDir, "catalogscheduler/C$catalogId/$it").apply { parentFile!!.mkdirs(); writeText(it) } }
        // positions run backwards, plus a file whose download failed (no local path)
        ContentRepository.getInstance(context).insertAll(saved.mapIndexed { i, f ->
            ContentEntity(catalogId = catalogId, position = saved.size - i, filePathLocal = f.absolutePath) } +
            ContentEntity(catalogId = catalogId, position = 0, filePathLocal = ""))
        // With a.jpg and b.mp4 the positions are 2 and 1, so the reversed list (b.mp4, then a.jpg)
        // is in ascending position order. The tests expect exactly this list from the manager,
        // without the empty-path row at position 0.
        saved.reversed()
    }

    private fun rows(): List<StatisticEntity> = runBlocking { StatisticRepository.getInstance(context).getAll().first() }

    @Test fun startsTheSlotWhoseWindowHoldsNowCountsItsStatisticsAndReportsItsEnd() {
        // Slot 1's window never holds, so it is there only for the manager to pass over.
        slot("1", "24:00", "24:30", "x.jpg")
        val files = slot("2", "00:00", "24:00", "a.jpg", "b.mp4")

        manager.start()
        awaitMain("slot start") { found.isNotEmpty() }
        // single() also fails if slot 1 was started as well.
        assertEquals("2", found.single().first.catalogId)
        assertEquals(files, found.single().second)
        assertTrue(manager.isSlotActive)

        manager.recordInterruptStart()
        manager.recordInterruptStart()      // a second start while interrupted counts nothing
        Thread.sleep(1200)
        manager.recordInterruptEnd()
        Thread.sleep(1200)
        manager.recordCycleCompleted()

        // With the schedule gone the playing slot has no window left, which the next poll must
        // report as its end.
        runBlocking { SchedulerRepository.getInstance(context).deleteAll() }
        awaitMain("slot end") { ended == 1 }
        assertFalse(manager.isSlotActive)

        val row = rows().single()
        // createDate is today's date as yyyy-MM-dd in the default locale, and the start and end
        // dates must begin with it.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        assertEquals(listOf("S2", "Slot 2", "2", "C2", today), listOf(row.schedulerId, row.schedulerName, row.catalogId, row.catalogName, row.createDate))
        // Each sleep is 1.2 s, so each span comes to 1 in whole seconds. A running time of 1
        // rather than 2 means the interrupted span is not counted in it, and the second interrupt
        // start added no count.
        assertEquals(listOf(1L, 1L, 1L, 1L), listOf(row.totalRunningTime, row.interruptCount, row.interruptTime, row.cycleCount))
        assertTrue(row.startDate.startsWith(today) && row.endDate.startsWith(today))
    }

    @Test fun resumingAfterAnEventStartsTheQueuedSlotOrRestartsThePlayingOne() {
        slot("1", "00:00", "24:00", "a.jpg")
        manager.start()
        awaitMain("slot 1") { found.size == 1 }
        // While slot 1 plays there is nothing to take over, yet hasPendingSlotCatalog already
        // reports a pending slot catalog.
        assertFalse(manager.autoConsumePendingIfNeeded())
        assertTrue(manager.hasPendingSlotCatalog())

        // an event interrupts slot 1; resuming restarts the polling, which closes and reopens today's row
        manager.recordInterruptStart()
        Thread.sleep(1200)
        // Calling start() again acts as the resume. The slot is reported a second time, but only
        // one statistic row holds the interrupt.
        manager.start()
        awaitMain("slot 1 again") { found.size == 2 }
        assertEquals(listOf(1L, 1L), rows().single().let { listOf(it.interruptCount, it.interruptTime) })

        // a new sync replaces slot 1 by slot 3 while slot 1 plays: slot 3 is queued, then taken on resume
        runBlocking { SchedulerRepository.getInstance(context).deleteAll(); ContentRepository.getInstance(context).deleteAll() }
        val files3 = slot("3", "00:00", "24:00", "c.jpg")
        // This wait is five poll intervals. Slot 3's window holds, but it must stay queued while
        // slot 1 is still playing.
        Thread.sleep(500)
        assertEquals(2, found.size)
        // Consuming the queued slot starts it at once and leaves nothing queued, so the next call
        // returns false.
        assertTrue(manager.autoConsumePendingIfNeeded())
        awaitMain("slot 3") { found.size == 3 }
        assertEquals("3" to files3, found[2].first.catalogId to found[2].second)
        assertFalse(manager.autoConsumePendingIfNeeded())
        // Slot 3 gets a row of its own, and slot 1's row, the first one, has been closed with an
        // end date.
        awaitMain("rows") { rows().size == 2 }
        assertTrue(rows()[0].endDate.isNotEmpty())

        manager.stop()
        // stop() also drops the pending slot catalog.
        assertFalse(manager.hasPendingSlotCatalog())
    }
}
