/*
 * Starts the full app against two local servers created for each test. An HttpServer answers the
 * pairing POST with a fixed identity and echoes any other path back as a small HTML page. A
 * WebSocketServer stands in for TMS and records the handshake path and every text message the app
 * sends. System properties point the app's base URL, token, key and TMS URL at these servers
 * before start and are restored afterwards. Tests turn the main looper with turn until a condition
 * holds, then read what the app sent from the queues.
 */
package com.mellatix.displaypolposhtml.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Looper
import android.webkit.WebView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellatix.displaypolposhtml.R
import com.mellatix.displaypolposhtml.database.resetDatabaseSingletons
import com.mellatix.displaypolposhtml.database.resetPairingSingletons
import com.mellatix.displaypolposhtml.network.SerialEncryptor
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.AppUtilsCommon
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The started app against a pairing API and TMS WebSocket on 127.0.0.1 inside the test: pairing, what TMS
 * messages do on screen, and the saved connection choice started on start.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityKioskTmsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val serial = AppUtilsCommon.getSerialNumber(app)
    /**
     * Holds each pairing request as "path body". Requests are added on the HTTP server's thread
     * and polled by the test.
     */
    private val posts = LinkedBlockingQueue<String>()
    private val received = LinkedBlockingQueue<String>()
    @Volatile private var resource = ""
    /**
     * Copy-on-write, so any() and first() can iterate over it while the receiver appends.
     */
    private val broadcasts = CopyOnWriteArrayList<Intent>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) { broadcasts.add(intent) }
    }
    /**
     * Keeps the previous value of each overridden system property, or null when it was unset, so
     * tearDown can put it back or clear it.
     */
    private val properties = mutableMapOf<String, String?>()
    private lateinit var http: HttpServer
    private lateinit var tms: WebSocketServer
    private var kiosk: KioskHost.Kiosk? = null

    @Before fun setUp() {
        // Port 0 lets the OS choose a free port, which is read back through http.address.port.
        http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { ex ->
            val body = if (ex.requestURI.path.startsWith("/api/1.0/Share/DeviceInfo/")) {
                posts.add("${ex.requestURI.path} ${ex.requestBody.bufferedReader().readText()}")
                """{"IsResponse":true,"ResponseStatus":"SUCCESS","token":"ws-key","posidentityname":"POS-9",
                    "storeidentityname":"ST-9","companyidentityname":"CO-9","adminidentityname":"AD-9","serialno":"$serial"}"""
            } else "<p>${ex.requestURI.path}</p>"
            ex.sendResponseHeaders(200, body.length.toLong())
            ex.responseBody.use { it.write(body.toByteArray()) }
        }
        http.start()
        // tms.port is read below and reports the bound port only once start has finished. The
        // latch, counted down in onStart, waits up to 10 s for that.
        val started = CountDownLatch(1)
        tms = object : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
            override fun onOpen(conn: WebSocket, handshake: ClientHandshake) { resource = handshake.resourceDescriptor }
            override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}
            override fun onMessage(conn: WebSocket, message: String) { received.add(message) }
            override fun onError(conn: WebSocket?, ex: Exception) {}
            override fun onStart() { started.countDown() }
        }
        tms.isReuseAddr = true
        tms.start()
        assertTrue(started.await(10, TimeUnit.SECONDS))
        // The app reads its server URLs, data token and key from these properties. The pairing
        // test checks that T1 and K1 come back in its request.
        mapOf("nativeconfig.base_url" to "http://127.0.0.1:${http.address.port}/", "remoteconfig.pos_data_token" to "T1",
            "remoteconfig.security_key" to "K1", "remoteconfig.tms_server_url" to "ws://127.0.0.1:${tms.port}")
            .forEach { (key, value) -> properties[key] = System.getProperty(key); System.setProperty(key, value) }
        resetDatabaseSingletons()
        resetPairingSingletons()
        val filter = IntentFilter()
        // Only these three actions are collected; the tests look for the usb2 result and
        // WIFI_STARTED among them.
        listOf("USB_CONNECTED", "USB_ERROR", "WIFI_STARTED").forEach { filter.addAction("com.mellatix.eventum.$it") }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter)
    }

    @After fun tearDown() {
        kiosk?.stop()
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)
        tms.stop(1000)
        http.stop(0)
        properties.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
    }

    // Turns the main looper, its clock running, until [done] holds.
    private fun turn(what: String, done: () -> Boolean) {
        // Uses a 15 s wall-clock limit. Each pass advances the looper's clock by 50 ms and sleeps
        // 20 ms so the server threads can deliver. A 2 s delay posted by the app is therefore
        // reached after about 40 passes.
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    // The next packet the app sent with this Action (others are skipped).
    private fun sent(action: String): JSONObject {
        var found: JSONObject? = null
        turn(action) {
            // Messages before the match are consumed and dropped. The lazy sequence stops polling
            // at the match, so later messages stay queued. A message that is not JSON makes
            // JSONObject throw.
            found = generateSequence { received.poll() }.map(::JSONObject).firstOrNull { it.optString("Action") == action }
            found != null
        }
        return found!!
    }

    @Test fun pairingSavesTheIdentityThenConnectsTheWebSocketAndUsb2() {
        kiosk = KioskHost.start()
        turn("the WebSocket") { resource.isNotEmpty() }
        // Pairing posts the serial number, encrypted with key K1, to the path ending in token T1.
        assertEquals("/api/1.0/Share/DeviceInfo/T1 {\"serialno\":\"${SerialEncryptor.encrypt(serial, "K1")}\"}", posts.poll())
        // The token from the pairing reply and the plain serial number go into the WebSocket
        // query.
        assertEquals("/?token=ws-key&serialno=$serial", resource)
        val info = sent("deviceinfoinsertupdate")
        // The reply fields map across: companyidentityname to MerchantName, posidentityname to
        // PosName and storeidentityname to StoreId.
        assertEquals(listOf("CO-9", "POS-9", "ST-9"), listOf("MerchantName", "PosName", "StoreId").map { info.getString(it) })
        assertEquals("AD-9", PrefManager.getString(app, "pref_admin_identity_name"))

        // USB2 is opened 2 s later on the device pairing saved: an error here, where /dev/ttyS2 is absent
        turn("the USB2 connect") { broadcasts.any { it.getStringExtra("source") == "usb2" } }
        val usb2 = broadcasts.first { it.getStringExtra("source") == "usb2" }
        // Either outcome passes. On USB_ERROR the error extra must be present and end with the
        // device path.
        assertTrue(usb2.action!!.endsWith("USB_CONNECTED") || usb2.getStringExtra("error")!!.endsWith("/dev/ttyS2"))
    }

    @Test fun tmsMessagesReloadTheWelcomePageAndPlayTheAudio() {
        // Every source plays for 600,000 ms, ten minutes, so playback is still running when
        // isPlaying is checked.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        kiosk = KioskHost.start()
        val activity = kiosk!!.activity.get()
        turn("the WebSocket") { resource.isNotEmpty() }
        val files = "http://127.0.0.1:${http.address.port}/files"

        tms.broadcast("""{"Action":"htmldoc","Id":"7","HtmlDocs":[{"Name":"welcome","Path":"$files/welcome.html"}]}""")
        val webView = shadowOf(activity.findViewById<WebView>(R.id.webView))
        // The echoed body shows that the welcome page was downloaded from the given Path and
        // loaded.
        turn("the new welcome page") { webView.lastLoadDataWithBaseURL?.data == "<p>/files/welcome.html</p>" }

        tms.broadcast("""{"Action":"audio","Audios":[{"SystemFileName":"a1.mp3","DownloadPath":"$files/a1.mp3"}]}""")
        // Waits for the app's acknowledgement, so the audio list has been handled before
        // play_again asks for a1.mp3.
        sent("audio_ack")
        tms.broadcast("""{"action":"play_again","file_name":"a1.mp3"}""")
        // mediaPlayer is private and is read by reflection. It is read as MediaPlayer? since the
        // field may hold null.
        val player = MainActivityKiosk::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
        turn("the audio") { (player.get(activity) as MediaPlayer?)?.isPlaying == true }
        // The player's source is the downloaded copy under filesDir/singleaudio, not the HTTP URL.
        assertEquals(DataSource.toDataSource(File(app.filesDir, "singleaudio/a1.mp3").absolutePath),
            shadowOf(player.get(activity) as MediaPlayer).dataSource)
    }

    @Test fun theSavedConnectionIsStartedOnStart() {
        // Binding port 0 and closing it at once gives a port that was free a moment ago for the
        // app's Wi-Fi server.
        val port = ServerSocket(0).use { it.localPort }.toString()
        // With 0 saved as the active connection plus a server port, start launches the Wi-Fi
        // server, which reports that port in WIFI_STARTED.
        PrefManager.saveInt(app, "pref_active_connection", 0)
        PrefManager.saveString(app, "pref_server_port", port)
        kiosk = KioskHost.start()
        turn("the Wi-Fi server") { broadcasts.any { it.action!!.endsWith("WIFI_STARTED") } }
        assertEquals(port, broadcasts.first { it.action!!.endsWith("WIFI_STARTED") }.getStringExtra("port"))
    }
}
