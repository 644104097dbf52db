/*
 * Exercises the app's built-in website over real loopback HTTP. The test turns on auto-start and a
 * free port in prefs, starts the kiosk host, and waits until the server reports itself enabled. It
 * then checks the page, the catalog listing, media bytes and a 404. After that it creates a
 * folder, uploads a multipart file, deletes a file through raw sockets carrying two different
 * Origin headers, and deletes the folder. Each route's effect is checked on disk under
 * filesDir/catalog, so the routes and the files there must agree.
 */
package com.mellatix.displaypolposhtml.activity

import com.mellatix.displaypolposhtml.database.awaitMain
import com.mellatix.displaypolposhtml.database.resetDatabaseSingletons
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The website server in the running app: auto-started on start, its routes on filesDir/catalog. */
@RunWith(RobolectricTestRunner::class)
class WebsiteServerTest {

    @Test fun autoStartedWebsiteServesAndEditsTheCatalog() {
        // Closes and forgets the database singletons, so no state from an earlier test's
        // application carries into this one.
        resetDatabaseSingletons()
        val app = RuntimeEnvironment.getApplication()
        // Port 0 makes the OS pick a free port. The socket is closed at once so that the website
        // server can bind the same number.
        val port = ServerSocket(0).use { it.localPort }
        // Both prefs are saved before KioskHost.start, because the auto-start and the port it
        // binds are read when the host starts.
        PrefManager.saveBoolean(app, "pref_website_auto_start", true)
        PrefManager.saveInt(app, "pref_website_server_port", port)
        val catalog = File(app.filesDir, "catalog")
        // Seeds one folder holding a 3-byte file, which the listing, media and delete checks below
        // all look for.
        File(catalog, "one").mkdirs()
        File(catalog, "one/a.png").writeBytes(byteArrayOf(1, 2, 3))

        val kiosk = KioskHost.start()
        // The server reports that it is running through this pref. awaitMain turns the main looper
        // until the pref is set, or fails after 10 s.
        awaitMain("website server started") { PrefManager.getBoolean(app, "pref_website_server_enabled") }

        // Setting doOutput when a body is given turns the request into a POST. For status 400 and
        // above the body is read from errorStream, because HttpURLConnection's inputStream throws
        // for those codes.
        fun call(path: String, contentType: String? = null, body: ByteArray? = null): Pair<Int, ByteArray> {
            val c = URL("http://127.0.0.1:$port$path").openConnection() as HttpURLConnection
            if (body != null) {
                c.doOutput = true
                c.setRequestProperty("Content-Type", contentType)
                c.outputStream.use { it.write(body) }
            }
            return c.responseCode to ((if (c.responseCode < 400) c.inputStream else c.errorStream).use { it.readBytes() })
        }
        // Posts a JSON body to /api/catalog/<route> and parses the JSON reply. The status code is
        // ignored here; only the body's status field is checked.
        fun post(route: String, json: String) = JSONObject(String(call("/api/catalog/$route", "application/json", json.toByteArray()).second))

        // The root path must return exactly the bytes of assets/website.html.
        assertEquals(app.assets.open("website.html").use { String(it.readBytes()) }, String(call("/").second))
        val folders = JSONObject(String(call("/api/catalogs").second)).getJSONArray("folders")
        assertEquals("one", folders.getJSONObject(0).getString("name"))
        // Listed paths are relative to the catalog folder under /media: catalog/one/a.png is
        // listed as /media/one/a.png.
        assertEquals("/media/one/a.png", folders.getJSONObject(0).getJSONArray("files").getJSONObject(0).getString("path"))
        assertArrayEquals(byteArrayOf(1, 2, 3), call("/media/one/a.png").second)
        // A name that is not in the folder gets a 404, not an empty 200.
        assertEquals(404, call("/media/one/none.png").first)

        assertTrue(post("create-folder", """{"folder":"two"}""").getBoolean("status"))
        assertTrue(File(catalog, "two").isDirectory)
        val bytes = ByteArray(256) { it.toByte() }
        // The body is a hand-built multipart form with boundary XB: a part header, a blank line,
        // all 256 byte values including CR and LF, then the closing delimiter. The file therefore
        // only matches if the server cuts the part at the boundary and not at a line break.
        val multipart = "--XB\r\nContent-Disposition: form-data; name=\"file\"; filename=\"b.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n"
            .toByteArray() + bytes + "\r\n--XB--\r\n".toByteArray()
        // The target folder travels in the query string, not in the multipart body.
        assertTrue(JSONObject(String(call("/api/catalog/upload?folder=two", "multipart/form-data; boundary=XB", multipart).second)).getBoolean("status"))
        assertArrayEquals(bytes, File(catalog, "two/b.jpg").readBytes())

        // As a browser sends it: a page from another site may not delete, the website's own page may
        fun deleteFrom(origin: String) = Socket("127.0.0.1", port).use { s ->
            val json = """{"folder":"one","file":"a.png"}"""
            // A raw socket lets the request carry an Origin header as a browser's would.
            // text/plain is a content type that a cross-site page can post without a preflight.
            // Content-Length uses the string length, which equals the byte count because the JSON
            // is ASCII. readBytes returns only when the server closes the connection.
            s.getOutputStream().write(("POST /api/catalog/delete-file HTTP/1.1\r\nHost: 127.0.0.1:$port\r\nOrigin: $origin\r\n" +
                "Content-Type: text/plain\r\nContent-Length: ${json.length}\r\n\r\n$json").toByteArray())
            String(s.getInputStream().readBytes())
        }
        // A foreign origin gets 403 and the file is left in place.
        assertTrue(deleteFrom("http://elsewhere.example").startsWith("HTTP/1.1 403"))
        assertTrue(File(catalog, "one/a.png").exists())
        // An origin equal to the server's own host and port is allowed, and the reply body ends
        // with the exact success JSON.
        assertTrue(deleteFrom("http://127.0.0.1:$port").endsWith("""{"status":true,"message":"File deleted successfully"}"""))
        assertFalse(File(catalog, "one/a.png").exists())
        assertTrue(post("delete-folder", """{"folder":"two"}""").getBoolean("status"))
        assertFalse(File(catalog, "two").exists())

        // Stops the host so that its server releases the port.
        kiosk.stop()
    }
}
