package com.mellatix.displaypolposhtml.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mellatix.displaypolposhtml.databinding.ItemCatalogMediaBinding
import java.io.File

/**
 * Grid of catalog files. Each cell shows a thumbnail (Glide takes a frame for videos), the name
 * and the size; a tap passes the file and whether it is a video to onClick.
 */
class CatalogMediaAdapter(
    private val context: Context,
    private val files: List<File>,
    private val onClick: (File, Boolean) -> Unit
) : RecyclerView.Adapter<CatalogMediaAdapter.ViewHolder>() {

    companion object {
        private val VIDEO_EXTENSIONS = listOf("mp4", "avi", "mkv", "mov", "wmv", "flv", "webm", "3gp", "m4v")
    }

    inner class ViewHolder(val binding: ItemCatalogMediaBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemCatalogMediaBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val file = files[position]
        val isVideo = file.extension.lowercase() in VIDEO_EXTENSIONS
        val b = holder.binding
        b.tvFileName.text = file.name
        b.tvFileInfo.text = "${file.parentFile?.name ?: ""} · ${file.length() / 1024} KB"
        b.llVideoIndicator.visibility = if (isVideo) View.VISIBLE else View.GONE
        Glide.with(context).load(file).into(b.ivMediaThumbnail)
        b.root.setOnClickListener { onClick(file, isVideo) }
    }

    override fun getItemCount() = files.size
}
