/*
 * Checks the log viewer dialog's level buttons, search box and counter against a log file written
 * directly. AppLogger's own clear is allowed to finish first. A line without a timestamp and level
 * stays with the entry before it, and the counter counts entries: the four physical lines written
 * here make three entries.
 */
package com.mellatix.displaypolposhtml.dialog

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.mellatix.displaypolposhtml.R
import com.mellatix.displaypolposhtml.utils.AppLogger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppLogViewerDialogTest {

    @Test
    fun filtersByLevelAndSearchKeepingMultiLineEntriesWhole() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Gives the logger the activity as its context before any file operation.
        AppLogger.init(activity)
        // Writes go through the logger's own thread: wait until its clear has run, so the session
        // marker cannot land after the lines written below.
        val cleared = CountDownLatch(1)
        // The file reads as empty only after the clear has run on the logger's thread, which is
        // when the latch is released.
        val onWrite: () -> Unit = { if (AppLogger.readAll().isEmpty()) cleared.countDown() }
        AppLogger.addListener(onWrite)
        AppLogger.clearFile()
        cleared.await(5, TimeUnit.SECONDS)
        AppLogger.removeListener(onWrite)
        // writeText replaces the whole file, so the dialog sees exactly these four lines.
        AppLogger.logFile!!.apply { parentFile!!.mkdirs() }.writeText(
            "2025-01-02 10:00:00.000  D/Ws  ping sent\n" +
                "2025-01-02 10:00:01.000  E/Ws  socket failed\n" +
                "java.io.IOException: boom\n" +
                "2025-01-02 10:00:02.000  I/Usb  port open\n"
        )
        // The dialog reads the file when shown, so it must be opened after the write.
        val dialog = AppLogViewerDialog(activity).apply { show() }
        fun shown() = dialog.findViewById<TextView>(R.id.tvLogs).text.toString()
        fun count() = dialog.findViewById<TextView>(R.id.tvLineCount).text.toString()
        // Four physical lines but three entries, because the IOException line belongs to the error
        // entry.
        assertEquals("3 lines", count())

        dialog.findViewById<TextView>(R.id.btnLevelE).performClick()
        // The E filter keeps the continuation line with its entry, and counts them as one.
        assertEquals("2025-01-02 10:00:01.000  E/Ws  socket failed\njava.io.IOException: boom\n", shown())
        assertEquals("1 line", count())

        dialog.findViewById<TextView>(R.id.btnLevelAll).performClick()
        // All is clicked first so that only the search filters. "PORT" matches "port open", so the
        // match ignores case.
        dialog.findViewById<EditText>(R.id.etSearch).setText("PORT")
        assertEquals("2025-01-02 10:00:02.000  I/Usb  port open\n", shown())

        dialog.findViewById<TextView>(R.id.btnLevelW).performClick()
        // No entry has level W, so the count reads "0 lines", plural for zero.
        assertEquals("0 lines", count())
        dialog.dismiss()
        // Runs the callbacks that dismiss posts, before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
