/*
 * Fills the statistics table through StatisticRepository, then checks that StatisticsDialog lists
 * the rows and that Clear All, once confirmed, empties both the list and the database.
 */
package com.mellatix.displaypolposhtml.dialog.controlpanel

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellatix.displaypolposhtml.R
import com.mellatix.displaypolposhtml.database.awaitMain
import com.mellatix.displaypolposhtml.database.entity.StatisticEntity
import com.mellatix.displaypolposhtml.database.repository.StatisticRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class StatisticsDialogTest {


    @Test
    fun listsStoredRowsAndClearsThem() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            .apply { setTheme(R.style.Theme_DisplayPolPosHtml) }
        // The rows go into the same database the dialog reads.
        val repo = StatisticRepository.getInstance(activity)
        runBlocking {
            // Clearing first makes the count exactly the two rows inserted next.
            repo.deleteAll()
            repo.insert(StatisticEntity(schedulerId = "0", catalogName = "Default", createDate = "2025-01-02", totalRunningTime = 125, cycleCount = 3))
            // This row sets different fields from the first, so both kinds of row must be counted
            // and listed.
            repo.insert(StatisticEntity(schedulerId = "S1", schedulerName = "Morning", catalogId = "C1", createDate = "2025-01-02"))
        }
        val dialog = StatisticsDialog(activity).apply { show() }
        val count = dialog.findViewById<TextView>(R.id.tvRowCount)
        // The dialog loads its rows asynchronously, so the label is polled until it shows the
        // count.
        awaitMain("the record count") { count.text.toString() == "2 records" }
        val list = dialog.findViewById<RecyclerView>(R.id.recyclerViewStatistics)
        assertEquals(2, list.adapter!!.itemCount)

        dialog.findViewById<View>(R.id.btnClearAll).performClick()
        // Clear All asks for confirmation first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitMain("the record count") { count.text.toString() == "0 records" }
        // With no rows, the empty message is shown.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tvEmptyMessage).visibility)
        // first() reads the stored list once, which proves the rows were deleted and not only
        // hidden from the list.
        assertTrue(runBlocking { repo.getAll().first() }.isEmpty())
        dialog.dismiss()
    }
}
