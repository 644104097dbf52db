package com.mellatix.displaypolposhtml.activity

import android.webkit.WebView
import com.mellatix.displaypolposhtml.R
import com.mellatix.displaypolposhtml.database.AppDatabase
import com.mellatix.displaypolposhtml.database.resetDatabaseSingletons
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app once with a welcome.html prepared in filesDir/htmldoc and checks three effects of
 * start-up: the database file exists on disk, the activity holds a bound ConnectionService, and
 * the web view shows the file's content.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityKioskTest {

    @Test
    fun startOpensDatabaseBindsServiceAndShowsWelcomePage() {
        resetDatabaseSingletons()
        val app = RuntimeEnvironment.getApplication()
        // The file is written before start, since the assertions below read the page that start-up
        // loaded.
        File(app.filesDir, "htmldoc").apply { mkdirs() }.resolve("welcome.html").writeText("<p>Welcome</p>")

        val kiosk = KioskHost.start()
        val activity = kiosk.activity.get()

        assertTrue(app.getDatabasePath(AppDatabase.getInstance(app).openHelper.databaseName).exists())
        assertNotNull(activity.connectionService)
        val loaded = shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL
        assertEquals("<p>Welcome</p>", loaded.data)
        // The base URL ends with a slash so relative links in the page resolve inside htmldoc, not
        // in its parent directory.
        assertEquals("file://${File(app.filesDir, "htmldoc").absolutePath}/", loaded.baseUrl)
        kiosk.stop()
    }
}
