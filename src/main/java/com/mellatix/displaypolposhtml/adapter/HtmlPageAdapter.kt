package com.mellatix.displaypolposhtml.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mellatix.displaypolposhtml.databinding.ItemHtmlPageRowBinding

/** One HTML file in app storage; location is its path relative to filesDir. */
data class HtmlPageItem(
    val name: String,
    val size: Long,
    val location: String
)

/** Lists HTML pages by name, with their location and size below. */
class HtmlPageAdapter(
    private val items: List<HtmlPageItem>
) : RecyclerView.Adapter<HtmlPageAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemHtmlPageRowBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemHtmlPageRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.tvHtmlFileName.text = item.name
        holder.binding.tvHtmlFileDetails.text = "${item.location}  ·  ${"%.1f".format(item.size / 1024.0)} KB"
    }

    override fun getItemCount() = items.size
}
