/*
 * Runs ServerWebSocketClient against two in-process loopback servers. A java-websocket server
 * plays the TMS side and queues every text frame it receives. A JDK HttpServer serves a fixed map
 * of files by path. setUp starts both, waits for the WebSocket server's onStart, then connects the
 * client and waits for the server-side open. Each test broadcasts an action and pulls the app's
 * reply from the queue with sent(), which also turns the main looper. It then checks the ack
 * fields and the files written under filesDir.
 */
package com.mellatix.displaypolposhtml.connection.server

import android.content.Context
import android.os.Looper
import com.mellatix.displaypolposhtml.database.awaitMain
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.AppUtilsCommon
import com.mellatix.displaypolposhtml.utils.Apputils
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The TMS session and its actions, against a WebSocket and file server on 127.0.0.1 inside the test. */
@RunWith(RobolectricTestRunner::class)
class ServerWebSocketClientTest {

    /**
     * Context of the application Robolectric builds for this test.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Computed once, so the URL, the device info and every ack can be compared against the same
     * value.
     */
    private val serial = AppUtilsCommon.getSerialNumber(context)
    /**
     * Every text frame the server receives, in arrival order. It is filled on the server's thread
     * and drained on the test thread by sent() or by poll.
     */
    private val received = LinkedBlockingQueue<String>()
    /**
     * Released by the first open only; opens counts any later reopen.
     */
    private val opened = CountDownLatch(1)
    private var resource = ""
    /**
     * Volatile because it is written on the WebSocket server's thread and read by test loops.
     */
    @Volatile private var opens = 0
    private lateinit var tms: WebSocketServer
    private lateinit var http: HttpServer
    private lateinit var client: ServerWebSocketClient
    /**
     * Maps a request path to the bytes it returns; any other path gets 404. The zip has two
     * entries with no common root folder, one of them inside css/. The apk's 20000 bytes cycle
     * through the byte values, so a truncated or shifted download fails contentEquals.
     */
    private val served = mapOf(
        "/welcome.html" to "<html>welcome <jsonvalue></html>".toByteArray(),
        "/beep.mp3" to byteArrayOf(1, 2, 3),
        "/menu.png" to byteArrayOf(4, 5, 6, 7),
        "/app.apk" to ByteArray(20000) { it.toByte() },
        "/templates.zip" to ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use {
                it.putNextEntry(ZipEntry("total.html")); it.write("<p>total</p>".toByteArray())
                it.putNextEntry(ZipEntry("css/site.css")); it.write("p{}".toByteArray())
            }
        }.toByteArray()
    )
    /**
     * File names the client hands to onPlayAudioFile. It is a copy-on-write list because the
     * callbacks can come from a thread other than the test's.
     */
    private val played = CopyOnWriteArrayList<String>()
    /**
     * Attempt numbers that the client reports before each reconnect.
     */
    private val reconnects = CopyOnWriteArrayList<Int>()
    @Volatile private var contentLoaded = 0

    /**
     * Records only the callbacks the tests assert on; the others do nothing.
     */
    private val listener = object : ServerWebSocketListener {
        override fun onWebSocketConnected() {}
        override fun onWebSocketReconnecting(attempt: Int) { reconnects.add(attempt) }
        override fun onWebSocketDisconnected(reason: String) {}
        override fun onWebSocketError(error: String) {}
        override fun onPlayAudioFile(fileName: String) { played.add(fileName) }
        override fun onHtmlDocumentLoaded() { contentLoaded++ }
    }

    @Before
    fun setUp() {
        // Port 0 gives an ephemeral port. A backlog of 0 lets the system choose the queue length.
        http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { ex ->
            val body = served[ex.requestURI.path]
            // A length of -1 sends the 404 with no body; a 200 declares its exact size.
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            // Closing responseBody ends the exchange, with or without bytes written.
            ex.responseBody.use { out -> body?.let { out.write(it) } }
        }
        http.start()
        val started = CountDownLatch(1)
        // Port 0 again. tms.port can only be read once onStart has confirmed the bind.
        tms = object : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
            override fun onOpen(conn: WebSocket, handshake: ClientHandshake) { resource = handshake.resourceDescriptor; opens++; opened.countDown() }
            override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}
            override fun onMessage(conn: WebSocket, message: String) { received.add(message) }
            override fun onError(conn: WebSocket?, ex: Exception) {}
            override fun onStart() { started.countDown() }
        }
        // Lets the listening socket be bound while an earlier one is still in TIME_WAIT.
        tms.isReuseAddr = true
        tms.start()
        // The URI below needs the real port, so nothing proceeds until the server is listening.
        assertTrue(started.await(10, TimeUnit.SECONDS))
        // buildConnectUri puts the token and serial into the query, which the first test reads
        // back as /?token=key-1&serialno=<serial>. M1, POS-1 and ST-1 come back in acks and device
        // info as MerchantName, PosName and StoreId.
        client = ServerWebSocketClient(
            ServerWebSocketClient.buildConnectUri("ws://127.0.0.1:${tms.port}/", "key-1", serial),
            "M1", "key-1", "POS-1", context, 300, Apputils.getDeviceInfo(context), listener, "ST-1"
        )
        // connectBlocking only reports the client-side open. The latch then waits for onOpen, so
        // resource is set before any test reads it.
        assertTrue(client.connectBlocking(10, TimeUnit.SECONDS))
        assertTrue(opened.await(10, TimeUnit.SECONDS))
    }

    @After
    fun tearDown() {
        // The client is shut down first, so stopping the server does not look like a drop that it
        // should reconnect from.
        client.shutdown()
        tms.stop(1000)
        http.stop(0)
    }

    private fun url(path: String) = "http://127.0.0.1:${http.address.port}$path"

    // Turns the main looper (the parsers call back on Main) until [done] holds.

    // The next packet the app sent with this Action (others, e.g. PING, are skipped).
    private fun sent(action: String): JSONObject {
        // Each pass polls without blocking and discards frames with another Action, so a skipped
        // packet cannot be found by a later call. awaitMain turns the looper between passes and
        // fails after 10 s.
        var found: JSONObject? = null
        awaitMain(action) {
            while (found == null) {
                val next = received.poll() ?: break
                JSONObject(next).takeIf { it.optString("Action") == action }?.let { found = it }
            }
            found != null
        }
        return found!!
    }

    /**
     * Besides echoing the action and ReqId, every ack carries the merchant, POS name and serial
     * given at construction.
     */
    private fun assertAck(ack: JSONObject, originalAction: String, reqId: String, status: String, message: String) {
        assertEquals(originalAction, ack.getString("OriginalAction"))
        assertEquals(reqId, ack.getString("ReqId"))
        assertEquals(status, ack.getString("Status"))
        assertEquals(message, ack.getString("Message"))
        assertEquals("M1", ack.getString("MerchantName"))
        assertEquals("POS-1", ack.getString("PosName"))
        assertEquals(serial, ack.getString("SerialNo"))
    }

    @Test
    fun connectSendsDeviceInfoWithTokenAndSerialInTheUrlThenPingsAndHealthWithTheTemplateZipName() {
        assertEquals("/?token=key-1&serialno=$serial", resource)
        // The first frame after the open must be the device info. poll waits up to 10 s for it.
        val info = JSONObject(received.poll(10, TimeUnit.SECONDS))
        assertEquals("deviceinfoinsertupdate", info.getString("Action"))
        assertEquals("key-1", info.getString("Key"))
        assertEquals(serial, info.getString("SerialNo"))
        assertEquals("ST-1", info.getString("StoreId"))
        assertEquals("Android", info.getJSONObject("deviceInfo").getString("deviceType"))
        // The PING that follows also carries the POS name.
        assertEquals("POS-1", sent("PING").getString("PosName"))

        // A templatezip reply goes out as htmldoc_ack with OriginalAction templatezip_ack. ReqId
        // is empty because the packet had none.
        tms.broadcast("""{"Action":"templatezip","Name":"Z1","SystemFileName":"t.zip","DownloadPath":"${url("/templates.zip")}"}""")
        assertAck(sent("htmldoc_ack"), "templatezip_ack", "", "success", "Downloaded: 1, Failed: 0")
        assertEquals("<p>total</p>", File(context.filesDir, "htmldoc/total.html").readText())
        // No common root folder: the subfolder stays
        assertEquals("p{}", File(context.filesDir, "htmldoc/css/site.css").readText())
        // A failed download is reported as an error, and the files already extracted stay in
        // place.
        tms.broadcast("""{"Action":"templatezip","Name":"Z1","SystemFileName":"t.zip","DownloadPath":"${url("/none.zip")}"}""")
        assertAck(sent("htmldoc_ack"), "templatezip_ack", "", "error", "Downloaded: 0, Failed: 1")
        assertEquals("<p>total</p>", File(context.filesDir, "htmldoc/total.html").readText())

        // The health packet goes out every minute; send one now
        ServerWebSocketClient::class.java.getDeclaredMethod("sendDeviceHealthPacket").apply { isAccessible = true }.invoke(client)
        val data = JSONObject(sent("deviceinfohistory").getString("Data"))
        for (key in listOf("batteryPercentage", "totalStorageGB", "totalMemoryMB", "numberOfCores", "isNetworkConnected", "deviceTemperature")) {
            assertTrue(key, data.has(key))
        }
        assertEquals(serial, data.getString("serialNo"))
        // The health data reports the Name carried by the templatezip packets.
        assertEquals("Z1", data.getString("zipCatalogName"))
    }

    @Test
    fun aConnectionTheServerDropsIsReopenedAfterFiveSecondsButAShutdownOneIsNot() {
        // Code 1001 is a remote close, which the client should treat as a drop.
        tms.connections.first().close(1001, "going away")
        // The attempt is reported before the wait, so it can be seen while the reconnect is still
        // pending.
        awaitMain("the reconnect attempt") { reconnects.isNotEmpty() }
        // Advances the main looper's clock by 5 s, which runs the delayed reconnect posted there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        awaitMain("the second open") { opens == 2 && client.isOpen }

        client.shutdown()
        awaitMain("the close") { client.isClosed }
        // A minute of looper time after shutdown brings no new attempt, so reconnects stays [1]
        // and opens stays 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals(listOf(1), reconnects)
        assertEquals(2, opens)
    }

    @Test
    fun aShutdownWhileAReconnectWaitsCancelsIt() {
        tms.connections.first().close(1001, "going away")
        awaitMain("the reconnect attempt") { reconnects.isNotEmpty() }
        client.shutdown()
        // Runs out any delayed reconnect on the looper first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        // The connect would happen on another thread, so the test waits up to 3 s of real time. It
        // stops early if opens changes.
        val end = System.currentTimeMillis() + 3_000
        while (opens == 1 && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals(1, opens)
    }

    @Test
    fun htmldocAudiopackAndAudioWriteTheirFilesAndAck() {
        tms.broadcast("""{"Action":"htmldoc","Id":"H7","ReqId":"r1","HtmlDocs":[
            {"Name":"Welcome","Path":"${url("/welcome.html")}"},{"Name":"gone","Path":"${url("/gone.html")}"}]}""")
        // One of two documents returns 404, so the ack is partial_success with counts 1 and 1.
        assertAck(sent("htmldoc_ack"), "htmldoc", "r1", "partial_success", "Downloaded: 1, Failed: 1")
        assertEquals("<html>welcome <jsonvalue></html>", File(context.filesDir, "htmldoc/welcome.html").readText())
        // The packet's Id, not a document name, is stored.
        assertEquals("H7", PrefManager.getString(context, "pref_html_name"))
        // An update whose every download fails keeps the documents there were
        tms.broadcast("""{"Action":"htmldoc","Id":"H8","ReqId":"r0","HtmlDocs":[{"Name":"Welcome","Path":"${url("/gone.html")}"}]}""")
        // With every download failing the status is error, and welcome.html keeps its earlier
        // content.
        assertAck(sent("htmldoc_ack"), "htmldoc", "r0", "error", "Downloaded: 0, Failed: 1")
        assertEquals("<html>welcome <jsonvalue></html>", File(context.filesDir, "htmldoc/welcome.html").readText())

        tms.broadcast("""{"Action":"audiopack","ReqId":"r2","AudioPacks":[{"Path":"${url("/beep.mp3")}","Position":1}]}""")
        assertAck(sent("audiopack_ack"), "audiopack", "r2", "success", "Downloaded: 1, Failed: 0")
        // Audiopack files are saved under audiopack/ with the file name from the URL.
        assertTrue(File(context.filesDir, "audiopack/beep.mp3").readBytes().contentEquals(served["/beep.mp3"]))

        tms.broadcast("""{"Action":"audio","ReqId":"r3","Audios":[{"SystemFileName":"a1.mp3","DownloadPath":"${url("/beep.mp3")}"}]}""")
        assertAck(sent("audio_ack"), "audio", "r3", "success", "Downloaded: 1, Failed: 0")
        // Single audio files are saved under singleaudio/ with SystemFileName, not the URL's name.
        assertTrue(File(context.filesDir, "singleaudio/a1.mp3").readBytes().contentEquals(served["/beep.mp3"]))
        tms.broadcast("""{"Action":"audio","ReqId":"r4","Audios":[{"SystemFileName":"a2.mp3","DownloadPath":"${url("/gone.mp3")}"}]}""")
        assertAck(sent("audio_ack"), "audio", "r4", "error", "Downloaded: 0, Failed: 1")

        // play_again hands a downloaded file to the listener, and nothing for a missing one
        tms.broadcast("""{"action":"play_again","file_name":"missing.mp3"}""")
        tms.broadcast("""{"action":"play_again","file_name":"a1.mp3"}""")
        // The missing file produces no callback, so the only entry is a1.mp3.
        awaitMain("play_again") { played.isNotEmpty() }
        assertEquals(listOf("a1.mp3"), played)
        // Two content-loaded callbacks in total result from this sequence of packets.
        assertEquals(2, contentLoaded)
    }

    @Test
    fun catalogIsSavedAndAckedThenStopRotationAndDeletecatalogTakeEffect() {
        tms.broadcast("""{"Action":"catalog","Name":"ads","CatalogId":5,"LevelId":1,
            "Data":[{"FileName":"menu","Extension":".png","DownloadPath":"${url("/menu.png")}"}]}""")
        // No ReqId is sent, so the ack echoes an empty one.
        assertAck(sent("catalog_ack"), "catalog", "", "success", "Downloaded: 1, Failed: 0")
        val folder = File(context.filesDir, "catalog/ads")
        // The saved name is FileName plus Extension, inside catalog/<Name>.
        assertTrue(File(folder, "menu.png").readBytes().contentEquals(served["/menu.png"]))
        // The numeric CatalogId is stored as the string "5".
        assertEquals("5", PrefManager.getString(context, "pref_catalog_id"))

        // The pref is set to true first, and the wait reads it with a default of true, so only an
        // explicit false written by stopRotation passes.
        PrefManager.saveBoolean(context, "pref_ads_auto_scroll_enabled", true)
        tms.broadcast("""{"Action":"stopRotation"}""")
        awaitMain("stopRotation") { !PrefManager.getBoolean(context, "pref_ads_auto_scroll_enabled", true) }

        tms.broadcast("""{"Action":"deletecatalog","Name":"ads"}""")
        // Deleting the catalog removes its folder and brings the content-loaded count for this
        // test to 3.
        awaitMain("deletecatalog") { !folder.exists() && contentLoaded == 3 }
    }

    @Test
    fun firmwareDownloadsTheApkForTheInstaller() {
        // A firmware packet with IsResponse false downloads nothing; only the true one does.
        tms.broadcast("""{"Action":"firmware","IsResponse":false,"Firmwares":[{"DownloadPath":"${url("/app.apk")}","OrgFileName":"skip.apk"}]}""")
        tms.broadcast("""{"Action":"firmware","IsResponse":true,"Firmwares":[{"DownloadPath":"${url("/app.apk")}","OrgFileName":"app.apk"}]}""")
        // The APK goes to the external files folder, or to filesDir when there is none.
        val dir = context.getExternalFilesDir(null) ?: context.filesDir
        val apk = File(dir, "app.apk")
        // The download runs asynchronously, so the test waits for the full length before comparing
        // the bytes.
        awaitMain("the APK") { apk.length() == served.getValue("/app.apk").size.toLong() }
        assertTrue(apk.readBytes().contentEquals(served["/app.apk"]))
        // The IsResponse false packet's file never appears.
        assertFalse(File(dir, "skip.apk").exists())
    }
}
