/*
 * Drives the whole kiosk app under Robolectric through KioskHost and checks ad playback, POS
 * interrupts and the statistics they produce. setUp resets the database singletons, sets the
 * intervals and writes the HTML templates and a catalog image into app storage before each test
 * starts the kiosk, and tearDown stops it. The tests move time forward by turning the main looper
 * with runUntil and inject POS events as local broadcasts. The second test runs a local WebSocket
 * server to receive what the app sends to its TMS.
 */
package com.mellatix.displaypolposhtml.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.ui.PlayerView
import com.mellatix.displaypolposhtml.R
import com.mellatix.displaypolposhtml.database.awaitMain
import com.mellatix.displaypolposhtml.database.entity.ContentEntity
import com.mellatix.displaypolposhtml.database.entity.SchedulerEntity
import com.mellatix.displaypolposhtml.database.repository.ContentRepository
import com.mellatix.displaypolposhtml.database.repository.SchedulerRepository
import com.mellatix.displaypolposhtml.database.repository.StatisticRepository
import com.mellatix.displaypolposhtml.database.resetDatabaseSingletons
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import java.io.File
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Ads, scheduler and statistics in the running app: the default catalog after the welcome interval, the scheduler's slot, their statistics. */
@RunWith(RobolectricTestRunner::class)
class AdsAndStatisticsTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var kiosk: KioskHost.Kiosk
    /**
     * These getters look the views up on each access, so they follow whatever activity the kiosk
     * holds at that moment.
     */
    private val web get() = kiosk.activity.get().findViewById<WebView>(R.id.webView)
    private val image get() = kiosk.activity.get().findViewById<ImageView>(R.id.adsImageView)
    private val player get() = kiosk.activity.get().findViewById<PlayerView>(R.id.adsPlayerView)
    /**
     * Null when no media item is loaded; otherwise the file name of the current item.
     */
    private fun playing() = player.player?.currentMediaItem?.localConfiguration?.uri?.lastPathSegment

    @Before fun setUp() {
        resetDatabaseSingletons()
        PrefManager.saveInt(app, "pref_ads_interval", 1)
        PrefManager.saveInt(app, "pref_sliding_interval", 1)
        File(app.filesDir, "htmldoc").mkdirs()
        File(app.filesDir, "htmldoc/welcome.html").writeText("<p>Welcome</p>")
        // The <jsonvalue> marker is where the first test expects an event's data to appear, as in
        // <p>Total {"n":0}</p>.
        File(app.filesDir, "htmldoc/total.html").writeText("<p>Total <jsonvalue></p>")
        File(app.filesDir, "catalog/one").mkdirs()
        File(app.filesDir, "catalog/one/a.png").writeBytes(ByteArray(64))
    }

    /**
     * A 1.3 s "video" the player runs to its end here: MPEG audio frames, for which Robolectric has no decoder, so
     * the player plays the file on its own clock.
     */
    private fun video(path: String) = File(app.filesDir, path).apply {
        parentFile!!.mkdirs()
        // Writes forty 417-byte blocks, each starting with the four bytes from the table and
        // otherwise zero, 16,680 bytes in all.
        writeBytes(ByteArray(40 * 417) { i -> if (i % 417 < 4) byteArrayOf(-1, -5, -112, -64)[i % 417] else 0 })
    }

    /** Turns the main looper, its clock going 100 ms a turn, until [done] holds. */
    private fun runUntil(what: String, done: () -> Boolean) {
        // The 15-second limit is wall-clock time. Each turn advances the looper's clock by 100 ms
        // and then sleeps 20 ms so work on other threads can progress.
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** A POS screen event as the Wi-Fi server hands it on. */
    private fun posEvent(json: String) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.mellatix.eventum.WIFI_EVENT").putExtra("data", json))
        // Idling right after sending delivers the broadcast before the caller asserts on the
        // screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After fun tearDown() = kiosk.stop()

    @Test fun defaultCatalogPlaysAfterTheWelcomeIntervalLoopsAndResumesAfterEachPosEvent() {
        // With c.png next to a.png and a video in a second folder, the catalog has three items,
        // the count the completion toast reports.
        File(app.filesDir, "catalog/one/c.png").writeBytes(ByteArray(64))
        video("catalog/two/b.mp4")
        kiosk = KioskHost.start()
        assertEquals(View.VISIBLE, web.visibility)

        runUntil("the image ad through Glide") { image.visibility == View.VISIBLE && image.drawable != null }
        assertEquals(View.GONE, web.visibility)
        runUntil("the video ad through ExoPlayer") { player.visibility == View.VISIBLE && playing() == "b.mp4" && player.player!!.isPlaying }
        runUntil("the loop back to the image") { image.visibility == View.VISIBLE }
        assertEquals("Kiosk ads cycle completed (3 items)", ShadowToast.getTextOfLatestToast())

        // the first resume goes on to c.png in the same folder, so the second interrupt falls in the same row
        repeat(2) { n ->
            Thread.sleep(1100)  // the statistics count wall-clock seconds
            // Each event carries its round index, so the assertion below can tell the two page
            // loads apart.
            posEvent("""{"screen":"total","data":{"n":$n}}""")
            assertEquals("<p>Total {\"n\":$n}</p>", shadowOf(web).lastLoadDataWithBaseURL.data)
            assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(web.visibility, image.visibility, player.visibility))
            Thread.sleep(1100)
            // the Wi-Fi WelcomeScreen, then usb1's DisplayWelcomeMessage as the POS's USB link sends it
            if (n == 0) posEvent("""{"screen":"WelcomeScreen","data":{}}""")
            else assertEquals("ok", URL("http://127.0.0.1:5555/DisplayWelcomeMessage").readText())
            // In either round, the web view must load the welcome template before the ads take the
            // screen back.
            runUntil("the welcome page") { shadowOf(web).lastLoadDataWithBaseURL.data == "<p>Welcome</p>" }
            runUntil("ads resumed") { web.visibility == View.GONE }
        }

        // one row a folder for today; leaving a folder counts a cycle; each event counts an interrupt and its time
        val repo = StatisticRepository.getInstance(app)
        // The rows are polled until their interrupt counts add up to the two events.
        awaitMain("both interrupts counted") { runBlocking { repo.getAll().first() }.sumOf { it.interruptCount } == 2L }
        val rows = runBlocking { repo.getAll().first() }
        assertEquals(listOf("one", "two"), rows.map { it.catalogId })
        // With no scheduler entry, every row is expected under scheduler id 0.
        assertTrue(rows.all { it.schedulerId == "0" && it.cycleCount >= 1 })
        // The pause of about 1.1 s before each event gives at least 2 running seconds in total,
        // and the pause before each welcome gives at least 1 interrupt second.
        assertTrue(rows.sumOf { it.totalRunningTime } >= 2 && rows.sumOf { it.interruptTime } >= 1)
    }

    @Test fun schedulerSlotPlaysInItsWindowAndItsNewestStatisticGoesToTheTms() {
        // The server's threads add to this list while the test thread reads it, so it is a
        // copy-on-write list.
        val sent = CopyOnWriteArrayList<JSONObject>()
        val started = CountDownLatch(1)
        // Port 0 lets the system pick a free port, which is read back through tms.port to build
        // the server URL.
        val tms = object : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
            override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {}
            override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}
            override fun onMessage(conn: WebSocket, message: String) { sent.add(JSONObject(message)) }
            override fun onError(conn: WebSocket?, ex: Exception) {}
            override fun onStart() { started.countDown() }
        }.apply { isReuseAddr = true; start() }
        // Waiting for onStart ensures the port is bound before the app is told to connect.
        assertTrue(started.await(10, TimeUnit.SECONDS))
        mapOf("pref_server_url" to "ws://127.0.0.1:${tms.port}", "pref_company_identity_name" to "M1",
            "pref_token" to "key-1", "pref_pos_identity_name" to "POS-1").forEach { (k, v) -> PrefManager.saveString(app, k, v) }
        PrefManager.saveBoolean(app, "pref_auto_connect", true)
        PrefManager.saveInt(app, "pref_ads_interval", 60)
        val slotVideo = video("catalogscheduler/C7/s.mp4")
        runBlocking {
            // A window from 00:00 to 24:00 covers the whole day, so the slot is active whenever
            // the test runs. Its catalogName matches the catalogscheduler/C7 folder that holds the
            // video.
            SchedulerRepository.getInstance(app).insertAll(listOf(SchedulerEntity(schedulerId = "42", schedulerName = "Morning",
                catalogId = "7", catalogName = "C7", startTime = "00:00", endTime = "24:00")))
            ContentRepository.getInstance(app).insertAll(listOf(ContentEntity(catalogId = "7", position = 1, filePathLocal = slotVideo.absolutePath)))
        }

        kiosk = KioskHost.start()
        runUntil("the TMS session") { tms.connections.isNotEmpty() }
        runUntil("the slot's file") { playing() == "s.mp4" && player.visibility == View.VISIBLE }
        assertEquals(View.GONE, image.visibility)

        fun statistic(what: String, done: (JSONObject) -> Boolean): JSONObject {
            // Waits until any SchedulerStatistics message meets the condition, then returns the
            // newest one sent, which may be later than the message that matched.
            runUntil(what) { sent.any { it.optString("action") == "SchedulerStatistics" && done(it.getJSONObject("statistics")) } }
            return sent.last { it.optString("action") == "SchedulerStatistics" }
        }
        val cycled = statistic("a cycle sent") { it.getLong("completeCycleCount") >= 1 }
        assertEquals(listOf("M1", "key-1", "POS-1"), listOf("merchantName", "key", "posName").map { cycled.getString(it) })
        val stats = cycled.getJSONObject("statistics")
        // Ids stored as the strings 42 and 7 are expected to arrive as numbers.
        assertEquals(listOf<Any>(42L, "Morning", 7L, "C7"), listOf<Any>(stats.getLong("scheduleId"), stats.getString("scheduleName"),
            stats.getLong("catalogId"), stats.getString("catalogName")))

        // One POS event during the slot should raise interruptsCount to 1 in a later message.
        posEvent("""{"screen":"total","data":{}}""")
        statistic("the interrupt sent") { it.getLong("interruptsCount") == 1L }
        // Shuts the local server down, waiting up to 1000 ms.
        tms.stop(1000)
    }
}
