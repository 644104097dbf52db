/*
 * Shows every stored statistic row in a full-screen scrollable dialog and refreshes it each time
 * the repository's Flow emits. onCreate inflates the binding, then sets up the list, the buttons
 * and the Flow collector, in that order. Collection runs in the dialog's own IO scope and switches
 * to the main thread for each emission. The nested adapter diffs each new list against the one
 * shown, so only changed rows are rebound. dismiss cancels the scope, which ends the collector and
 * any coroutine still running in it.
 */
package com.mellatix.displaypolposhtml.dialog.controlpanel

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatix.displaypolposhtml.database.entity.StatisticEntity
import com.mellatix.displaypolposhtml.database.repository.StatisticRepository
import com.mellatix.displaypolposhtml.databinding.DialogCpStatisticsBinding
import com.mellatix.displaypolposhtml.databinding.ItemCpStatisticRowBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ## StatisticsDialog
 *
 * Popup scrollable table showing all stored statistic rows.
 *
 * Data loads live from the repository Flow — new rows appear as soon as
 * they are stored.
 */
class StatisticsDialog(context: Context) : Dialog(context) {

    companion object { private const val TAG = "StatisticsDialog" }

    private lateinit var binding: DialogCpStatisticsBinding
    private lateinit var adapter: StatisticRowAdapter
    /**
     * Every coroutine the dialog starts runs here on Dispatchers.IO, and dismiss cancels them
     * together.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogCpStatisticsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The transparent window background lets the layout's own background show, and the
        // MATCH_PARENT size makes the dialog fill the screen instead of the default dialog width.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        // The adapter must exist before observeStatistics starts, because the collector calls
        // adapter.submitList on the lateinit field.
        setupRecyclerView()
        setupButtons()
        observeStatistics()
    }

    private fun setupRecyclerView() {
        adapter = StatisticRowAdapter()
        binding.recyclerViewStatistics.apply {
            layoutManager = LinearLayoutManager(this@StatisticsDialog.context)
            addItemDecoration(DividerItemDecoration(this@StatisticsDialog.context, DividerItemDecoration.VERTICAL))
            adapter = this@StatisticsDialog.adapter
        }
    }

    private fun setupButtons() {
        binding.btnClose.setOnClickListener { dismiss() }

        binding.btnClearAll.setOnClickListener {
            AlertDialog.Builder(context)
                .setTitle("Clear Statistics")
                .setMessage("Delete ALL statistic records? This cannot be undone.")
                .setPositiveButton("Delete All") { _, _ ->
                    scope.launch {
                        // Runs off the main thread; nothing on screen is changed here, so the
                        // table updates only when the observed Flow delivers the new list.
                        StatisticRepository.getInstance(context).deleteAll()
                    }
                }
                .setNegativeButton("Cancel", null)
                .show()
        }
    }

    private fun observeStatistics() {
        scope.launch {
            StatisticRepository.getInstance(context)
                .getAll()
                .flowOn(Dispatchers.IO)
                .collect { rows ->
                    withContext(Dispatchers.Main) {
                        adapter.submitList(rows)
                        val count = rows.size
                        // Pluralises by count: 1 gives "1 record", while 0 gives "0 records" and 5
                        // gives "5 records".
                        binding.tvRowCount.text = "$count record${if (count != 1) "s" else ""}"
                        // An empty list hides the table and shows the empty message; any other
                        // list does the reverse, so exactly one of the two is visible after each
                        // emission.
                        if (rows.isEmpty()) {
                            binding.recyclerViewStatistics.visibility = android.view.View.GONE
                            binding.tvEmptyMessage.visibility = android.view.View.VISIBLE
                        } else {
                            binding.recyclerViewStatistics.visibility = android.view.View.VISIBLE
                            binding.tvEmptyMessage.visibility = android.view.View.GONE
                        }
                    }
                }
        }
    }

    override fun dismiss() {
        // Cancelling first stops the collector, so it cannot write to views after the dialog is
        // gone.
        scope.cancel()
        super.dismiss()
    }

    // ────────────────────────────────────────────────────────────────────────
    //  Adapter
    // ────────────────────────────────────────────────────────────────────────

    private class StatisticRowAdapter :
        RecyclerView.Adapter<StatisticRowAdapter.ViewHolder>() {

        /**
         * The list currently displayed; only submitList replaces it, and the diff compares against
         * it.
         */
        private var items = listOf<StatisticEntity>()

        fun submitList(newItems: List<StatisticEntity>) {
            // The diff runs synchronously on the calling thread, which is Main here, and it must
            // use the old items before they are replaced.
            val diff = DiffUtil.calculateDiff(StatisticDiffCallback(items, newItems))
            // The new list is swapped in before dispatch, because the dispatched notifications
            // make the RecyclerView bind rows that read from items.
            items = newItems
            diff.dispatchUpdatesTo(this)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = ItemCpStatisticRowBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ViewHolder(binding)
        }

        /**
         * The position is passed along so bind can stripe rows by index.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) =
            holder.bind(items[position], position)

        override fun getItemCount() = items.size

        inner class ViewHolder(private val b: ItemCpStatisticRowBinding) :
            RecyclerView.ViewHolder(b.root) {

            fun bind(row: StatisticEntity, position: Int) {
                // Even positions are white and odd positions are light grey.
                b.rowContainer.setBackgroundColor(
                    if (position % 2 == 0) Color.WHITE else 0xFFFAFAFA.toInt()
                )

                // ID
                b.tvId.text = "#${row.id}"
                // Scheduler name, falling back to the shortened scheduler ID
                b.tvSchedulerName.text = row.schedulerName.ifEmpty { row.schedulerId.take(12) }
                // Catalog name, falling back to the shortened catalog ID
                b.tvCatalogName.text = "Catalog: ${row.catalogName.ifEmpty { row.catalogId.take(12) }}"
                // Time columns
                b.tvCreateDate.text   = row.createDate.ifEmpty  { "—" }
                b.tvStartDate.text    = row.startDate.ifEmpty   { "—" }
                // An empty end date is shown as "active…", not "—", so an unfinished run reads as
                // still going.
                b.tvEndDate.text      = row.endDate.ifEmpty     { "active…" }
                // Metrics
                b.tvTotalRunningTime.text = formatSeconds(row.totalRunningTime)
                b.tvInterruptCount.text   = "${row.interruptCount}"
                b.tvInterruptTime.text    = formatSeconds(row.interruptTime)
                b.tvCycleCount.text       = "${row.cycleCount}"
            }

            /**
             * Negative or zero values give "0s". Otherwise 45 gives "45s" and 125 gives "2m 5s".
             * There is no hour unit, so 3700 gives "61m 40s".
             */
            private fun formatSeconds(sec: Long): String =
                if (sec <= 0) "0s"
                else {
                    val m = sec / 60; val s = sec % 60
                    if (m == 0L) "${s}s" else "${m}m ${s}s"
                }
        }
    }

    private class StatisticDiffCallback(
        private val old: List<StatisticEntity>,
        private val newItems: List<StatisticEntity>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = old.size
        override fun getNewListSize() = newItems.size
        /**
         * Rows are matched by id, so an edited row is seen as the same item and changes in place
         * instead of being removed and re-inserted.
         */
        override fun areItemsTheSame(oldPos: Int, newPos: Int) =
            old[oldPos].id == newItems[newPos].id

        /**
         * Contents count as unchanged when these eight fields match. Other fields, such as
         * createDate and the two IDs, are not compared, so a change only in them does not rebind
         * the row.
         */
        override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
            val o = old[oldPos]; val n = newItems[newPos]
            return o.totalRunningTime == n.totalRunningTime &&
                    o.cycleCount         == n.cycleCount &&
                    o.interruptCount     == n.interruptCount &&
                    o.interruptTime      == n.interruptTime &&
                    o.endDate            == n.endDate &&
                    o.startDate          == n.startDate &&
                    o.schedulerName      == n.schedulerName &&
                    o.catalogName        == n.catalogName
        }
    }
}
