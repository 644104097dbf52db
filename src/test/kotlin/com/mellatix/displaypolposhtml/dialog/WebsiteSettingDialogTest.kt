/*
 * Drives the website settings dialog in Robolectric with a start callback that builds a real
 * ServerHttpServer, so a click on Start leads to a socket listening on this machine. The steps run
 * in order. A port of 80 is refused with nothing started or saved. A free port with auto-start is
 * then saved and served. The running server is checked over raw sockets for its page, its catalog
 * listing, a media file and a path that leaves the catalog folder. A cancel that follows must not
 * overwrite the saved port.
 */
package com.mellatix.displaypolposhtml.dialog

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.mellatix.displaypolposhtml.R
import com.mellatix.displaypolposhtml.activity.MainActivityKiosk
import com.mellatix.displaypolposhtml.connection.server.ServerHttpServer
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.net.Socket

/** The website dialog takes only ports 1024–65535, saves them, and the server it starts answers GET / and the catalog API here. */
@RunWith(RobolectricTestRunner::class)
class WebsiteSettingDialogTest {

    @Test
    fun refusesAPrivilegedPortSavesAGoodOneAndTheServerAnswers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Built without its lifecycle running, so its onCreate is not run; it is only handed to
        // the dialog as its host.
        val host = Robolectric.buildActivity(MainActivityKiosk::class.java).get()
        // Collects every port the dialog passes to its start callback, so a refused Start shows up
        // as an empty list.
        val started = mutableListOf<Int>()
        var server: ServerHttpServer? = null
        // All server events are ignored; the test checks the server through sockets instead.
        val callback = object : ServerHttpServer.ServerHttpCallback {
            override fun onWebsiteServerStarted(ip: String, port: Int) {}
            override fun onWebsiteServerStopped() {}
            override fun onWebsiteServerError(error: String) {}
        }
        // The stop lambda uses a safe call because no server exists until the start lambda has run
        // once.
        val dialog = WebsiteSettingDialog(activity, host, { port ->
            started += port
            server = ServerHttpServer(activity, callback).apply { startServer(port) }
        }, { server?.stopServer() }).apply { show() }
        val portField = dialog.findViewById<EditText>(R.id.etPort)
        // With no saved port the field starts at 8080.
        assertEquals("8080", portField.text.toString())

        portField.setText("80")
        dialog.findViewById<View>(R.id.btnStart).performClick()
        assertEquals(emptyList<Int>(), started)
        // Reading with a default of -1 proves the refused port wrote no preference at all.
        assertEquals(-1, PrefManager.getInt(activity, "pref_website_server_port", -1))

        // Binding port 0 makes the system pick a free port, and closing the socket at once frees
        // it for the server to bind.
        val port = ServerSocket(0).use { it.localPort }
        portField.setText(port.toString())
        // Checked before Start so the auto-start flag is saved together with the port.
        dialog.findViewById<CheckBox>(R.id.cbAutoStart).isChecked = true
        dialog.findViewById<View>(R.id.btnStart).performClick()
        assertEquals(listOf(port), started)
        assertEquals(port, PrefManager.getInt(activity, "pref_website_server_port", -1))
        assertTrue(PrefManager.getBoolean(activity, "pref_website_auto_start"))

        val response = get(port, "/")
        assertTrue(response, response.startsWith("HTTP/1.1 200 OK"))
        assertTrue(response, response.contains("<title>Display POS catalog</title>"))

        // The folder is created after the server started, yet it shows up in the listing below.
        File(activity.filesDir, "catalog/Summer").mkdirs()
        File(activity.filesDir, "catalog/Summer/a.png").writeBytes(byteArrayOf(1, 2, 3))
        val catalogs = get(port, "/api/catalogs")
        // One file in the Summer folder gives a fileCount of 1.
        assertTrue(catalogs, catalogs.contains("\"name\":\"Summer\"") && catalogs.contains("\"fileCount\":1"))
        // The .png file name gives an image/png content type.
        assertTrue(get(port, "/media/Summer/a.png").contains("Content-Type: image/png"))
        // A name that climbs out of filesDir/catalog is refused.
        assertTrue(get(port, "/media/..%2F..%2Fshared_prefs/x.xml").startsWith("HTTP/1.1 400"))
        server!!.stopServer()
        // Cancel with a privileged port in the field keeps the saved one
        portField.setText("80")
        dialog.findViewById<View>(R.id.btnCancel).performClick()
        assertEquals(port, PrefManager.getInt(activity, "pref_website_server_port", -1))
        // Runs main-thread work the dialog left pending before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A plain HTTP GET to this machine, retried while the server thread is still binding. */
    private fun get(port: Int, path: String): String {
        // Connection attempts are retried for at most 5 seconds.
        val end = System.currentTimeMillis() + 5_000
        while (true) {
            try {
                // Sends a minimal HTTP/1.1 GET with the Host header that version requires, then
                // reads until the server closes the connection, so the result holds the status
                // line, headers and body.
                Socket("127.0.0.1", port).use { s ->
                    s.getOutputStream().write("GET $path HTTP/1.1\r\nHost: localhost\r\n\r\n".toByteArray())
                    return s.getInputStream().readBytes().toString(Charsets.UTF_8)
                }
            } catch (e: java.net.ConnectException) {
                // Once the deadline has passed, the last ConnectException is rethrown and fails
                // the test.
                if (System.currentTimeMillis() > end) throw e
                // Waits 50 ms between tries.
                Thread.sleep(50)
            }
        }
    }
}
