/*
 * Starts a real ConnectionService and checks each of its links by the local broadcasts it sends. A
 * single receiver gathers every broadcast into one list, and await polls that list while idling
 * the main looper. The links are Wi-Fi HTTP, a USB serial line faked by a named pipe, a USB HTTP
 * port opened at service start, a watched folder and a WebSocket client. The service is destroyed
 * and the receiver removed after each test.
 */
package com.mellatix.displaypolposhtml.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.FileObserver
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellatix.displaypolposhtml.activity.MainActivityKiosk
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.Apputils
import java.io.File
import java.io.FileOutputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
class ConnectionServiceTest {

    /**
     * Holds the named pipes and folders, and is deleted after each test.
     */
    @get:Rule val tmp = TemporaryFolder()

    private val context: Context = RuntimeEnvironment.getApplication()
    private val received = mutableListOf<Intent>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) { received.add(intent) }
    }
    private lateinit var controller: ServiceController<ConnectionService>
    private lateinit var service: ConnectionService

    @Before fun setUp() {
        val filter = IntentFilter()
        // Every action carries the com.mellatix.eventum. prefix, the same prefix await adds.
        listOf("WIFI_EVENT", "WIFI_STARTED", "WIFI_ERROR", "USB_EVENT", "USB_MESSAGE", "USB_BINARY", "USB_CONNECTED",
            "USB_ERROR", "USB3_CONNECTED", "USB3_ERROR", "USB3_EVENT", "WS_CONNECTED").forEach { filter.addAction("com.mellatix.eventum.$it") }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
        // The usb1 test calls nothing itself, so the link it checks is opened by this
        // create-and-start.
        controller = Robolectric.buildService(ConnectionService::class.java).create().startCommand(0, 1)
        service = controller.get()
    }

    @After fun tearDown() {
        controller.destroy()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }

    /**
     * Returns the first matching broadcast received so far, including ones from before the call,
     * and fails after 10 seconds with the actions seen.
     */
    private fun await(action: String, match: (Intent) -> Boolean = { true }): Intent {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Idling lets LocalBroadcastManager deliver broadcasts that are queued on the main
            // looper.
            shadowOf(Looper.getMainLooper()).idle()
            received.firstOrNull { it.action == "com.mellatix.eventum.$action" && match(it) }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no $action broadcast; got ${received.map { it.action }}")
    }

    /**
     * A 10 s read timeout keeps a silent server from hanging the test; the reply is read until the
     * server closes the connection.
     */
    private fun post(port: Int, path: String, body: String, method: String = "POST") = Socket("127.0.0.1", port).use { socket ->
        socket.soTimeout = 10_000
        val bytes = body.toByteArray()
        // Content-Length counts encoded bytes, not characters, which matters for the non-ASCII
        // bodies sent here.
        socket.getOutputStream().write("$method $path HTTP/1.1\r\nHost: localhost\r\nContent-Type: application/json\r\nContent-Length: ${bytes.size}\r\n\r\n".toByteArray() + bytes)
        socket.getInputStream().readBytes()
    }

    private fun freePort() = ServerSocket(0).use { it.localPort }

    /**
     * A named pipe stands in for the serial device; this needs the mkfifo command, and an exit
     * code of 0 means the pipe was made.
     */
    private fun fifo(): File {
        val file = File(tmp.root, "ttyFake")
        assertEquals(0, ProcessBuilder("mkfifo", file.path).start().waitFor())
        return file
    }

    @Test fun wifiPostGivesWifiEvent() {
        val port = freePort()
        service.startWifiServer(port.toString())
        // WIFI_STARTED carries the port in its "port" extra as text.
        assertEquals(port.toString(), await("WIFI_STARTED").getStringExtra("port"))

        val body = """{"screen":"billtotal","data":{"grandtotal":"12.50","item":"Café crème"}}"""
        post(port, "/", body)
        // The posted body, non-ASCII text included, comes back unchanged as the event data.
        assertEquals(body, await("WIFI_EVENT").getStringExtra("data"))
    }

    @Test fun usb2SerialLinesGiveEventAndMessage() {
        val device = fifo()
        service.connectUsb2Serial(device.path, 9600)
        await("USB_CONNECTED") { it.getStringExtra("source") == "usb2" }

        // Opening a pipe for writing waits until a reader has it open, which the USB_CONNECTED
        // wait has ensured.
        FileOutputStream(device).use { out ->
            val json = """{"screen":"billtotal","data":{"grandtotal":"3.00"}}"""
            out.write("$json\n".toByteArray())
            // A line that holds JSON gives USB_EVENT with the line's text and no newline.
            assertEquals(json, await("USB_EVENT").getStringExtra("data"))

            out.write("\$PNR|1234|A1^\n".toByteArray())
            // A line that is not JSON gives USB_MESSAGE; it is trimmed because the data may keep
            // its line end.
            await("USB_MESSAGE") { it.getStringExtra("data")!!.trim() == "\$PNR|1234|A1^" }
        }
    }

    @Test fun usb2Dqr111FrameGivesBinary() {
        // Set before connecting, this switches usb2 to reading binary frames instead of lines.
        PrefManager.saveBoolean(context, "pref_usb2_use_dqr111", true)
        val device = fifo()
        service.connectUsb2Serial(device.path, 9600)
        await("USB_CONNECTED") { it.getStringExtra("source") == "usb2" }

        // One 307200-byte frame in a pattern modulo 251, so a dropped or shifted byte changes the
        // content.
        val frame = ByteArray(307_200) { (it % 251).toByte() }
        // Written from another thread, because a write to a full pipe waits for the reader while
        // this thread keeps idling in await.
        val writer = Thread { FileOutputStream(device).use { it.write(frame) } }.apply { start() }
        assertArrayEquals(frame, await("USB_BINARY").getByteArrayExtra("bytes"))
        writer.join()
    }

    @Test fun usb1DisplayTotalGivesMappedUsbEventAndAPreflightNone() {
        await("USB_CONNECTED") { it.getStringExtra("source") == "usb1" }

        // A browser's CORS preflight is answered but is no event
        post(5555, "/DisplayTotal", "", "OPTIONS")
        // The request's field names come out in lowercase under screen billtotal, with two
        // decimals: 10 becomes "10.00", 1.5 becomes "1.50" and 11.5 becomes "11.50".
        post(5555, "/DisplayTotal", """{"TotalAmount":10,"TaxAmount":1.5,"GrandTotal":11.5,"Item":"Café"}""")
        val event = JSONObject(await("USB_EVENT").getStringExtra("data")!!)
        assertEquals("billtotal", event.getString("screen"))
        val data = event.getJSONObject("data")
        assertEquals("10.00", data.getString("totalamount"))
        assertEquals("1.50", data.getString("taxamount"))
        assertEquals("11.50", data.getString("grandtotal"))
    }

    @Test fun fileWrittenIntoWatchedFolderIsHandedOn() {
        val folder = tmp.newFolder("mtp")
        service.startUsb3FolderMonitoring(folder.path)
        await("USB3_CONNECTED")

        val content = """{"screen":"success","data":{"orderid":"77"}}"""
        File(folder, "event.json").writeText(content)
        // The kernel's close-after-write event, which Robolectric's file observer does not produce.
        val observer = ConnectionService::class.java.getDeclaredField("usb3Observer")
            .apply { isAccessible = true }.get(service) as FileObserver
        // The private usb3Observer is read by reflection and sent the event itself, with the file
        // name as path.
        observer.onEvent(FileObserver.CLOSE_WRITE, "event.json")
        // The file's content is passed on as the event data.
        assertEquals(content, await("USB3_EVENT").getStringExtra("data"))
    }

    @Test fun unusableLinksReportErrorsToTheirReceivers() {
        // Holding the port keeps the Wi-Fi server from binding it, and await runs inside use so
        // the port is still held.
        ServerSocket(0).use { taken ->
            service.startWifiServer(taken.localPort.toString())
            await("WIFI_ERROR")
        }
        service.connectUsb2Serial(File(tmp.root, "ttyMissing").path, 9600)
        // A device path that does not exist gives USB_ERROR from usb2.
        await("USB_ERROR") { it.getStringExtra("source") == "usb2" }
        service.startUsb3FolderMonitoring(File(tmp.root, "noSuchFolder").path)
        // A folder that does not exist gives USB3_ERROR with an "error" extra.
        await("USB3_ERROR") { it.getStringExtra("error") != null }
    }

    @Test fun webSocketOpenGivesWsConnectedAndPublishesClient() {
        val started = CountDownLatch(1)
        val tms = object : WebSocketServer(InetSocketAddress("127.0.0.1", freePort())) {
            override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {}
            override fun onClose(conn: WebSocket, code: Int, reason: String, remote: Boolean) {}
            override fun onMessage(conn: WebSocket, message: String) {}
            override fun onError(conn: WebSocket?, ex: Exception) {}
            override fun onStart() = started.countDown()
        }
        tms.start()
        try {
            assertTrue(started.await(10, TimeUnit.SECONDS))
            service.connectWebSocket("ws://127.0.0.1:${tms.port}", "m1", "key", "pos1", Apputils.getDeviceInfo(context), "")
            await("WS_CONNECTED")
            // The service places its client in MainActivityKiosk.webSocketClient, and it must be
            // open.
            assertTrue(MainActivityKiosk.webSocketClient!!.isOpen)
        } finally {
            // Stops the server even when a check above fails.
            tms.stop()
        }
    }
}
