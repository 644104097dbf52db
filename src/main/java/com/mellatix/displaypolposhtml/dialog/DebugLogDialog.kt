/*
 * Full-screen dialog that lists debug log entries through a private RecyclerView adapter. On
 * create it fills the list once and then registers a listener with DebugLogManager. Each
 * notification posts a refresh to the main thread, which reloads all entries and swaps between the
 * list and the empty label. dismiss unregisters the listener and drops pending posts, so no
 * refresh runs after the dialog closes.
 */
package com.mellatix.displaypolposhtml.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatix.displaypolposhtml.databinding.DialogDebugLogBinding
import com.mellatix.displaypolposhtml.databinding.ItemDebugLogBinding
import com.mellatix.displaypolposhtml.utils.DebugLogEntry
import com.mellatix.displaypolposhtml.utils.DebugLogManager

/**
 * Shows the entries of [DebugLogManager], newest first, and follows new ones while open. The
 * switch reports the debug mode chosen here to onToggle, which applies and saves it.
 */
class DebugLogDialog(
    context: Context,
    private val onToggle: (Boolean) -> Unit
) : Dialog(context) {

    private lateinit var binding: DialogDebugLogBinding
    private val adapter = DebugLogAdapter()
    private val mainHandler = Handler(Looper.getMainLooper())

    // Entries can be added from any thread, so the list is refreshed on the main thread.
    private val logListener: () -> Unit = { mainHandler.post { refresh() } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogDebugLogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        binding.recyclerViewDebugLog.layoutManager = LinearLayoutManager(context)
        binding.recyclerViewDebugLog.adapter = adapter

        // The switch is set before its listener is attached, so the initial state does not call
        // onToggle.
        binding.switchDebug.isChecked = DebugLogManager.isDebugEnabled
        binding.switchDebug.setOnCheckedChangeListener { _, isChecked -> onToggle(isChecked) }
        binding.btnClear.setOnClickListener { DebugLogManager.clear() }
        binding.btnClose.setOnClickListener { dismiss() }

        // Refreshing before the listener is added shows the current entries at once; entries added
        // afterwards arrive through the listener.
        refresh()
        DebugLogManager.addListener(logListener)
    }

    override fun dismiss() {
        // The listener is removed first and then queued refreshes are dropped, so nothing posted
        // earlier touches the views after dismissal.
        DebugLogManager.removeListener(logListener)
        mainHandler.removeCallbacksAndMessages(null)
        super.dismiss()
    }

    private fun refresh() {
        val entries = DebugLogManager.getEntries()
        // The adapter takes the list as returned and redraws every row, with no diffing.
        adapter.submit(entries)
        binding.tvCount.text = "${entries.size} entries"
        // The empty label and the list swap visibility, so exactly one shows: 0 entries shows the
        // label, 1 or more shows the list.
        binding.tvEmpty.visibility = if (entries.isEmpty()) View.VISIBLE else View.GONE
        binding.recyclerViewDebugLog.visibility = if (entries.isEmpty()) View.GONE else View.VISIBLE
    }

    private class DebugLogAdapter : RecyclerView.Adapter<DebugLogAdapter.ViewHolder>() {

        private var items = listOf<DebugLogEntry>()

        /**
         * submit swaps the list reference and calls notifyDataSetChanged, so every visible row is
         * rebound.
         */
        fun submit(newItems: List<DebugLogEntry>) {
            items = newItems
            notifyDataSetChanged()
        }

        class ViewHolder(val b: ItemDebugLogBinding) : RecyclerView.ViewHolder(b.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(ItemDebugLogBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val e = items[position]
            holder.b.tvTimestamp.text = e.timestamp
            holder.b.tvSource.text = e.source
            holder.b.tvText.text = e.text
            holder.b.tvHex.text = e.hex
        }

        override fun getItemCount() = items.size
    }
}
