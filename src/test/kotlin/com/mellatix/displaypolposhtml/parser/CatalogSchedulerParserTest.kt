/*
 * Feeds CatalogSchedulerParser.handle messages against a local HTTP server that serves one image
 * and returns 404 for everything else. It then checks the ack it sends, the scheduler and content
 * rows and the files under filesDir/catalogscheduler. The database singletons are reset around
 * each test, so every test starts with empty repositories. The first test holds one message that
 * succeeds, fails and is unsafe at once. The second test sends messages that must change nothing
 * and send no ack.
 */
package com.mellatix.displaypolposhtml.parser

import android.content.Context
import com.google.gson.JsonParser
import com.mellatix.displaypolposhtml.database.awaitMain
import com.mellatix.displaypolposhtml.database.entity.SchedulerEntity
import com.mellatix.displaypolposhtml.database.repository.ContentRepository
import com.mellatix.displaypolposhtml.database.repository.SchedulerRepository
import com.mellatix.displaypolposhtml.database.resetDatabaseSingletons
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CatalogSchedulerParserTest {
    private val context = RuntimeEnvironment.getApplication() as Context
    /**
     * 3000 bytes whose values cycle through every byte value, so any truncation or change shows in
     * the byte comparison.
     */
    private val image = ByteArray(3000) { it.toByte() }
    private lateinit var server: HttpServer

    @Before fun setUp() {
        // Every test gets fresh repository instances and so an empty database.
        resetDatabaseSingletons()
        // Port 0 is picked by the system and a backlog of 0 uses the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val body = if (ex.requestURI.path == "/media/a.jpg") image else null
                // A length of -1 tells HttpServer the 404 has no body.
                ex.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
                body?.let { ex.responseBody.write(it) }
                ex.close()
            }
            start()
        }
    }

    @After fun tearDown() { server.stop(0); resetDatabaseSingletons() }

    @Test fun catalogschedulerMessagesReplaceRowsAndFilesOneAtATimeAndBuildAcks() = runBlocking {
        // a.jpg is served and missing.mp4 gets a 404, so one download succeeds and one fails.
        val base = "http://127.0.0.1:${server.address.port}/media"
        // a previous sync's rows and files must go
        SchedulerRepository.getInstance(context).insertAll(listOf(SchedulerEntity(schedulerId = "1", catalogId = "9")))
        // A file from an earlier sync, which the new sync must remove.
        val stale = File(context.filesDir, "catalogscheduler/Old/x.jpg").apply { parentFile!!.mkdirs(); writeText("x") }
        // " Ads " is stored trimmed as "Ads". The second block's ".." name gets a schedule row but
        // nothing on disk. It has no CatalogSchedulerDataId, so that field is stored as 0. Its
        // c.jpg counts as the second failure.
        val message = """{"Action":"catalogscheduler","ReqId":"r-1","Name":"Morning","CatalogSchedulerId":7,"Data":[
            {"CatalogId":3,"CatalogName":" Ads ","StartTime":"09:00","EndTime":"10:30","CatalogSchedulerDataId":11,"CatalogInfoData":[
              {"CatalogInfoId":21,"Position":2,"Name":"A","SystemFileName":"a.jpg","DownloadPath":"$base/a.jpg"},
              {"CatalogInfoId":22,"Position":1,"Name":"B","SystemFileName":"b.mp4","DownloadPath":"$base/missing.mp4"}]},
            {"CatalogId":4,"CatalogName":"..","StartTime":"11:00","EndTime":"12:00","CatalogInfoData":[
              {"CatalogInfoId":23,"SystemFileName":"c.jpg","DownloadPath":"$base/a.jpg"}]}]}"""
        // The callback may run on another thread, so a thread-safe list collects the acks.
        val acks = CopyOnWriteArrayList<String>()

        // The same message twice, close together: the second sync waits for the first
        repeat(2) { CatalogSchedulerParser.handle(context, message, "Merchant", "Pos 1", "SN9") { acks.add(it) } }
        // Waits until both calls have acked, then checks the last one.
        awaitMain("acks") { acks.size == 2 }
        val ack = acks.last()

        val ackJson = JsonParser.parseString(ack).asJsonObject
        assertEquals("catalogscheduler_ack", ackJson["Action"].asString)
        assertEquals("catalogscheduler", ackJson["OriginalAction"].asString)
        assertEquals("r-1", ackJson["ReqId"].asString)
        // The status is partial_success because one file downloaded and two failed.
        assertEquals("partial_success", ackJson["Status"].asString)
        assertEquals("Downloaded: 1, Failed: 2", ackJson["Message"].asString)
        // The merchant, POS and serial passed to handle are echoed in the ack.
        assertEquals(listOf("Merchant", "Pos 1", "SN9"), listOf("MerchantName", "PosName", "SerialNo").map { ackJson[it].asString })

        val slots = SchedulerRepository.getInstance(context).getAll().first()
        // Only the two new slots remain; the earlier row with scheduler id 1 is gone.
        assertEquals(listOf("7|Morning|3|Ads|11|09:00|10:30", "7|Morning|4|..|0|11:00|12:00"), slots.map {
            "${it.schedulerId}|${it.schedulerName}|${it.catalogId}|${it.catalogName}|${it.catalogSchedulerDatesId}|${it.startTime}|${it.endTime}" })

        val saved = File(context.filesDir, "catalogscheduler/Ads/a.jpg")
        // The downloaded file is saved under the trimmed catalog name, byte for byte.
        assertArrayEquals(image, saved.readBytes())
        assertFalse(stale.exists())
        // The failed download leaves no file.
        assertFalse(File(context.filesDir, "catalogscheduler/Ads/b.mp4").exists())
        // the unsafe ".." block gets no content row and writes nothing outside the root
        val content = ContentRepository.getInstance(context).getAll().first()
        // The failed item still gets a content row, with empty file name and path, and positions
        // are kept as sent.
        assertEquals(listOf("3|21|A|2|a.jpg|${saved.absolutePath}", "3|22|B|1||"), content.map {
            "${it.catalogId}|${it.catalogInfoId}|${it.name}|${it.position}|${it.localPlaylistFileName}|${it.filePathLocal}" })
        assertFalse(File(context.filesDir, "c.jpg").exists())
    }

    /**
     * The messages are in turn not JSON, missing an Action, and missing Data; none of them may
     * clear the schedule or send an ack.
     */
    @Test fun messageWithoutActionOrDataKeepsTheScheduleAndSendsNoAck() = runBlocking {
        SchedulerRepository.getInstance(context).insertAll(listOf(SchedulerEntity(schedulerId = "1", catalogId = "9")))
        val kept = File(context.filesDir, "catalogscheduler/Old/x.jpg").apply { parentFile!!.mkdirs(); writeText("x") }
        var acks = 0
        for (m in listOf("{not json", """{"Action":"","Data":[{"CatalogName":"A"}]}""", """{"Action":"catalogscheduler","Data":[]}"""))
            CatalogSchedulerParser.handle(context, m) { acks++ }
        // A fixed pause, then a pass through awaitMain whose condition is already met, gives any
        // background sync a chance to run before the checks.
        Thread.sleep(300)
        awaitMain("idle") { true }
        assertEquals(0, acks)
        // The one row inserted before the messages is still the only one.
        assertEquals(1, SchedulerRepository.getInstance(context).getAll().first().size)
        assertTrue(kept.exists())
    }
}
