/*
 * Shows a fixed list of scheduler records as rows with name, IDs, catalog, structure and time
 * window, and marks each row ACTIVE or INACTIVE against the current time given to the constructor.
 * Both the list and the time are fixed when the adapter is built, so the badges stay as they were
 * at that moment until a new adapter replaces this one.
 */
package com.mellatix.displaypolposhtml.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mellatix.displaypolposhtml.database.entity.SchedulerEntity
import com.mellatix.displaypolposhtml.databinding.ItemSchedulerRowBinding

class SchedulerAdapter(
    private val schedulers: List<SchedulerEntity>,
    private val currentTime: String
) : RecyclerView.Adapter<SchedulerAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemSchedulerRowBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSchedulerRowBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // RecyclerView only passes positions below getItemCount, which is the list size, so this
        // index stays in range.
        val s = schedulers[position]
        val b = holder.binding

        // Scheduler name
        b.tvSchedulerName.text = s.schedulerName.ifEmpty { "(Unnamed Scheduler)" }

        // IDs row  →  "DB ID: 1  |  Scheduler ID: SCH_xxx"
        b.tvIds.text = "DB ID: ${s.id}  |  Scheduler ID: ${s.schedulerId.ifEmpty { "—" }}"

        // Catalog  →  "Catalog: QR"
        b.tvCatalogInfo.text = "Catalog: ${s.catalogName.ifEmpty { "—" }}"
        b.tvCatalogId.text = "Catalog ID: ${s.catalogId.ifEmpty { "—" }}"

        // Structure  →  "Structure: instruction"
        val structureText = buildString {
            append("Structure: ")
            append(s.catalogStructureName.ifEmpty { "—" })
            // The ID suffix is added only when structureId is non-empty, so a record with neither
            // name nor ID shows just "Structure: —".
            if (s.structureId.isNotEmpty()) append("  (ID: ${s.structureId})")
        }
        b.tvStructureInfo.text = structureText

        // Time window
        b.tvStartTime.text = s.startTime.ifEmpty { "—" }
        b.tvEndTime.text = s.endTime.ifEmpty { "—" }

        // Active / Inactive badge
        val active = isCurrentlyActive(s)
        b.tvActiveStatus.text = if (active) "ACTIVE" else "INACTIVE"
        b.tvActiveStatus.setBackgroundColor(
            if (active) Color.parseColor("#4CAF50") else Color.parseColor("#9E9E9E")
        )
    }

    override fun getItemCount() = schedulers.size

    /**
     * Compares the times as strings, which matches clock order only for zero-padded "HH:mm"
     * values. For example, currentTime "09:30" with startTime "09:00:00" (cut to "09:00") and
     * endTime "17:00" is active, because "09:30" >= "09:00" and "09:30" < "17:00". The end minute
     * itself counts as inactive. Either time shorter than five characters makes the row inactive.
     */
    private fun isCurrentlyActive(s: SchedulerEntity): Boolean {
        // Scheduler is active when the current time is at or after the start and before the end
        if (s.startTime.length < 5 || s.endTime.length < 5) return false
        val start = s.startTime.take(5)   // "HH:mm"
        val end   = s.endTime.take(5)
        return currentTime >= start && currentTime < end
    }
}
