/*
 * Opens the catalog viewer on files and database rows seeded for this test. It checks that the
 * media grid counts only images and videos and that tapping a cell opens the matching viewer. It
 * also checks that the HTML tab lists stored pages. Deleting all schedulers clears the rows and
 * their slot folders but leaves the catalog files.
 */
package com.mellatix.displaypolposhtml.dialog

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellatix.displaypolposhtml.R
import com.mellatix.displaypolposhtml.database.awaitMain
import com.mellatix.displaypolposhtml.database.entity.SchedulerEntity
import com.mellatix.displaypolposhtml.database.repository.SchedulerRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The catalog viewer's media grid opens the image and video viewers; schedulers list and delete; HTML pages list. */
@RunWith(RobolectricTestRunner::class)
class CatalogViewDialogTest {


    /** Binds adapter position [pos] into a fresh holder and taps it, as a tap on the grid cell does. */
    private fun tapItem(list: RecyclerView, pos: Int) {
        // The adapter's holder type is not known here, so the cast lets any holder be created and
        // bound.
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The holder is built and bound by hand instead of waiting for a layout pass, then tapped
        // as a grid cell would be.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(pos))
        adapter.bindViewHolder(holder, pos)
        holder.itemView.performClick()
        // The viewer dialog opens through the main looper, so the looper runs before the caller
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsCatalogSchedulerAndHtmlTabs() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            .apply { setTheme(R.style.Theme_DisplayPolPosHtml) }
        // One image, one video and one text file; the text file must not be counted.
        val folder = File(activity.filesDir, "catalog/Summer").apply { mkdirs() }
        File(folder, "a.png").writeBytes(ByteArray(10))
        File(folder, "b.mp4").writeBytes(ByteArray(10))
        File(folder, "notes.txt").writeText("x")
        File(activity.filesDir, "htmldoc").mkdirs()
        File(activity.filesDir, "htmldoc/welcome.html").writeText("<html></html>")
        // Slot folder for scheduler S1, which delete-all is expected to remove.
        val slotDir = File(activity.filesDir, "catalogscheduler/S1").apply { mkdirs() }
        val repo = SchedulerRepository.getInstance(activity)
        // Rows are written and committed before the dialog reads them.
        runBlocking {
            repo.deleteAll()
            repo.insertAll(listOf(SchedulerEntity(schedulerId = "S1", schedulerName = "Morning", startTime = "00:00", endTime = "23:59")))
        }

        val dialog = CatalogViewDialog(activity).apply { show() }
        shadowOf(Looper.getMainLooper()).idle()
        // notes.txt is left out, so two files: one image and one video.
        assertEquals("Total: 2 files | Images: 1 | Videos: 1", dialog.findViewById<TextView>(R.id.tvCatalogCount).text.toString())
        val grid = dialog.findViewById<RecyclerView>(R.id.recyclerViewCatalog)
        // Position 0 opens the image viewer and position 1 the video player for b.mp4.
        tapItem(grid, 0)
        assertTrue(ShadowDialog.getLatestDialog() is ImageViewDialog)
        ShadowDialog.getLatestDialog().dismiss()
        tapItem(grid, 1)
        val player = ShadowDialog.getLatestDialog()
        assertTrue(player is VideoPlayerDialog)
        assertEquals("b.mp4", player.findViewById<TextView>(R.id.tvVideoTitle).text.toString())
        player.dismiss()

        assertEquals("1 HTML page(s) found in storage", dialog.findViewById<TextView>(R.id.tvHtmlPageCount).text.toString())
        assertEquals(1, dialog.findViewById<RecyclerView>(R.id.recyclerViewHtmlPages).adapter!!.itemCount)

        val schedulerCount = dialog.findViewById<TextView>(R.id.tvSchedulerCount)
        // The count loads asynchronously, and only its start is fixed.
        awaitMain("the scheduler count") { schedulerCount.text.startsWith("1 scheduler(s) in database") }
        dialog.findViewById<View>(R.id.btnDeleteAllSchedulers).performClick()
        // Deletion waits for the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitMain("the scheduler count") { schedulerCount.text.toString() == "0 scheduler(s) in database" }
        // Removing the scheduler also removes its slot folder, while catalog files stay.
        assertFalse(slotDir.exists())
        assertTrue(File(folder, "a.png").exists())
        dialog.dismiss()
    }
}
