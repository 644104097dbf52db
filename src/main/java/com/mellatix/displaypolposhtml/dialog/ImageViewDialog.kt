/*
 * Dialog that fills the window and uses the file name as its title. It loads the file into its
 * ImageView through Glide and closes from its button.
 */
package com.mellatix.displaypolposhtml.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import com.bumptech.glide.Glide
import com.mellatix.displaypolposhtml.databinding.DialogImageViewerBinding
import java.io.File

/**
 * Shows one catalog image or GIF full screen; Glide plays GIFs.
 */
class ImageViewDialog(
    context: Context,
    private val file: File
) : Dialog(context) {

    private lateinit var binding: DialogImageViewerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogImageViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // setLayout after setContentView stretches the dialog window to the full screen instead of
        // wrapping its content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        binding.tvImageTitle.text = file.name
        binding.btnClose.setOnClickListener { dismiss() }
        // Glide loads in the background and is tied to the dialog's context, so the title shows
        // before the image appears.
        Glide.with(context).load(file).into(binding.imageView)
    }
}
