/*
 * Full-screen dialog that builds an ExoPlayer in onCreate, attaches it to the player view and
 * starts playing the file at once. dismiss releases the player and clears the field, so the player
 * lives only while the dialog is shown.
 */
package com.mellatix.displaypolposhtml.dialog

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.mellatix.displaypolposhtml.databinding.DialogVideoPlayerBinding
import java.io.File

/**
 * Plays one catalog video full screen with the player's own controls. The player is released on
 * dismiss.
 */
class VideoPlayerDialog(
    context: Context,
    private val file: File
) : Dialog(context) {

    private lateinit var binding: DialogVideoPlayerBinding
    /**
     * The field is nullable so dismiss can release the player once, and a second dismiss finds
     * nothing to release.
     */
    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        binding.tvVideoTitle.text = file.name
        binding.btnClose.setOnClickListener { dismiss() }

        player = ExoPlayer.Builder(context).build().also {
            binding.playerView.player = it
            // Uri.fromFile gives a file URI for the local path.
            it.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)))
            it.prepare()
            // playWhenReady starts playback as soon as prepare has buffered enough.
            it.playWhenReady = true
        }
    }

    override fun dismiss() {
        // Releasing frees the decoder and other player resources before the window goes away;
        // without it the player would keep them after the dialog closes.
        player?.release()
        player = null
        super.dismiss()
    }
}
