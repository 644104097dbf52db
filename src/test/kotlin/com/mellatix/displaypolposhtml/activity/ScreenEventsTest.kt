/*
 * Feeds the running app the local broadcasts for each transport and checks what results: web view
 * pages built from the templates in filesDir/htmldoc, sounds, printed lines and the railway fare
 * layout. Two tests go through real transports instead: a raw HTTP POST to the Wi-Fi server, and
 * an Android accessory whose data comes from Robolectric's accessory file. setUp writes the
 * billtotal and welcome templates before each test, and tearDown stops whichever kiosk the test
 * started.
 */
package com.mellatix.displaypolposhtml.activity

import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.melvelia.basesdk.POSDeviceManager
import com.melvelia.basesdk_link.POSDeviceManagerImpl
import com.mellatix.displaypolposhtml.R
import com.mellatix.displaypolposhtml.database.awaitMain
import com.mellatix.displaypolposhtml.database.resetDatabaseSingletons
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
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

/** What the screen shows for what the POS sends, in the running app. */
@RunWith(RobolectricTestRunner::class)
class ScreenEventsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val htmldoc = File(app.filesDir, "htmldoc")
    private var kiosk: KioskHost.Kiosk? = null
    private val activity get() = kiosk!!.activity.get()

    @Before fun setUp() {
        resetDatabaseSingletons()
        htmldoc.mkdirs()
        // <jsonvalue> is where the page receives the event's data object as JSON text, as the
        // Wi-Fi and accessory tests check.
        htmldoc.resolve("billtotal.html").writeText("<p>total <jsonvalue></p>")
        htmldoc.resolve("welcome.html").writeText("<p>Welcome</p>")
    }

    @After fun tearDown() { kiosk?.stop() }

    private fun page() = shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL

    /**
     * Returns an empty string rather than null before any page loads, so startsWith and contains
     * can be called at once.
     */
    private fun loaded() = page()?.data ?: ""

    /** What ConnectionService broadcasts for what a transport delivered. */
    private fun broadcast(action: String, fill: Intent.() -> Unit) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.mellatix.eventum.$action").apply(fill))
        // Idling runs the receiver, so each call returns after the app has handled the event.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun screenEvent(json: String) = broadcast("WIFI_EVENT") { putExtra("data", json) }

    @Test fun wifiPostShowsScreenTemplateWithData() {
        val port = ServerSocket(0).use { it.localPort }
        PrefManager.saveInt(app, "pref_active_connection", 0)
        PrefManager.saveString(app, "pref_server_port", port.toString())
        kiosk = KioskHost.start()
        // Advances the looper clock by 600 ms so start-up work posted with a delay up to that
        // point has run before the POST.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

        val body = """{"screen":"billtotal","data":{"grandtotal":"12.50"}}"""
        // The lambda is true only once a POST has gone through. A refused connection before the
        // server listens counts as false.
        awaitMain("the Wi-Fi server") { runCatching { post(port, body) }.isSuccess }
        awaitMain("billtotal page") { loaded().startsWith("<p>total ") }
        // The template's <jsonvalue> is replaced whole by the data object {"grandtotal":"12.50"}.
        assertEquals("""<p>total {"grandtotal":"12.50"}</p>""", loaded())
    }

    private fun post(port: Int, body: String) = Socket("127.0.0.1", port).use { s ->
        s.getOutputStream().write(("POST / HTTP/1.1\r\nHost: localhost\r\nContent-Type: application/json\r\n" +
            "Content-Length: ${body.length}\r\n\r\n$body").toByteArray())
        // Reads until the server closes the connection, so it returns only after the whole
        // response has arrived.
        s.getInputStream().readBytes()
    }

    @Test fun screenEventBranches() {
        val played = mutableListOf<DataSource>()
        // Records each source handed to a media player. The default MediaInfo is enough here.
        ShadowMediaPlayer.setMediaInfoProvider { played.add(it); ShadowMediaPlayer.MediaInfo() }
        val sound = File(app.filesDir, "audiopack").apply { mkdirs() }.resolve("billtotal.mp3").apply { writeText("mp3") }
        kiosk = KioskHost.start()

        // An unknown screen name loads a page containing "HTML Not Found".
        screenEvent("""{"screen":"nosuch","data":{}}""")
        assertTrue(loaded().contains("HTML Not Found"))

        screenEvent("""{"screen":"WelcomeScreen","data":{}}""")
        assertEquals("<p>Welcome</p>", loaded())

        screenEvent("""{"screen":"Diagnostics","data":{}}""")
        assertEquals(app.assets.open("webview-diagnostic.html").reader().readText(), loaded())
        // Diagnostics comes from the app's assets rather than htmldoc, with the asset base URL.
        assertEquals("file:///android_asset/", page()!!.baseUrl)

        screenEvent("""{"screen":"resetWifi","data":{"pin":"4321"}}""")
        assertEquals("4321", PrefManager.getString(app, "pref_wifi_pin"))

        screenEvent("""{"screen":"billtotal","data":{}}""")
        // No sound plays while pref_sound_on_off is unset. Once it is true, the same event plays
        // audiopack/billtotal.mp3.
        assertEquals(emptyList<DataSource>(), played)
        PrefManager.saveBoolean(app, "pref_sound_on_off", true)
        screenEvent("""{"screen":"billtotal","data":{}}""")
        assertEquals(listOf(DataSource.toDataSource(sound.absolutePath)), played)
    }

    @Test fun printScreenPrintsReceipt() {
        val printer = POSDeviceManager.getInstance().printerDevice as POSDeviceManagerImpl.Printer
        // The printer comes from a shared instance, so its earlier lines are cleared first.
        printer.printedLines.clear()
        kiosk = KioskHost.start()

        broadcast("USB_EVENT") { putExtra("data", """{"screen":"print","data":{
            "storeInfo":{"storeName":"Corner Store"},"billInfo":{"billNo":"42","date":"01/02/26","time":"10:00"},
            "customerInfo":{},"items":[{"itemName":"Tea","quantity":2,"pricePerUnit":1.5,"total":3.0}],
            "totals":{"subTotal":3.0,"totalAmount":3.0,"amountPaid":5.0},"footer":{}}}""") }

        val lines = printer.printedLines
        // Quantity 2 at 1.5 prints as "2 x 1.50 = 3.00", with two decimals. An empty footer still
        // prints the thank-you line.
        for (line in listOf("Corner Store\n", "Invoice #: 42\n", "Tea\n", "  2 x 1.50 = 3.00\n", "Total: 3.00\n",
                "Amount Paid: 5.00\n", "Thanks for shopping with us!\n"))
            assertTrue("$line in $lines", line in lines)
    }

    @Test fun fareFramesFillRailwayLayout() {
        kiosk = KioskHost.start()
        for (frame in listOf("\$0010^", "\$0115NDLS:NEW DELHI:L1^", "\$0210BCT:MUMBAI^", "\$03025^", "\$0503002^",
                "\$0701E^", "\$1204JRNY^", "\$22011upi://pay?x^"))
            // Each frame goes out as its own USB_MESSAGE, with CRLF appended.
            broadcast("USB_MESSAGE") { putExtra("data", "$frame\r\n") }

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_indian_railway).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.webView).visibility)
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        assertEquals("NEW DELHI", text(R.id.tvFromStation))
        assertEquals("MUMBAI", text(R.id.tvToStation))
        assertEquals("5", text(R.id.tvFare))
        assertEquals("2", text(R.id.tvAdult))
        assertEquals("Mail/Exp", text(R.id.tvTrainType))
        assertEquals("Journey Ticket", text(R.id.tvTransactionType))
        // The QR image is waited for rather than checked right after the broadcasts are idled.
        awaitMain("the QR") { activity.findViewById<ImageView>(R.id.ivQrCode).drawable != null }
    }

    @Test fun aoaAccessoryChunkReachesScreen() {
        // This is the file Robolectric's UsbManager shadow hands out when the accessory is opened,
        // so its JSON is the chunk the app reads.
        RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").resolve("usb-accessory-file").toFile()
            .writeText("""{"screen":"billtotal","data":{"grandtotal":"7.00"}}""")
        val accessory = UsbAccessory("Maker", "POS", "till", "1", "", "1")
        val usb = shadowOf(app.getSystemService(Context.USB_SERVICE) as UsbManager)
        usb.setAttachedUsbAccessory(accessory)
        usb.grantPermission(accessory)
        // The accessory is attached with permission and auto-connect is enabled, all before start.
        PrefManager.saveBoolean(app, "pref_aoa_auto_connect", true)
        kiosk = KioskHost.start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))

        awaitMain("billtotal page") { loaded().startsWith("<p>total ") }
        assertEquals("""<p>total {"grandtotal":"7.00"}</p>""", loaded())
    }
}
