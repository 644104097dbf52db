/*
 * Shows a list of media files as an endless carousel in a RecyclerView: the item count is
 * Int.MAX_VALUE and every position is mapped onto the list modulo its size, with each file classed
 * as video or image by the ending of its name. Images are sized to the full real display and shown
 * through Glide for GIFs or a decoded bitmap otherwise, while videos play through a MediaPlayer
 * drawing into a Surface built from a TextureView's SurfaceTexture. The adapter's attach, detach
 * and recycle hooks drive each video holder's start and teardown. A generation counter and a start
 * sequence let the holder ignore callbacks from older players, and hasNotifiedCompletion keeps it
 * to one onVideoComplete report per start. activeVideoHolders lets stopAllVideos release every
 * tracked holder at once.
 */
package com.mellatix.displaypolposhtml.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import android.view.WindowManager

import androidx.recyclerview.widget.RecyclerView

import com.mellatix.displaypolposhtml.databinding.ItemImageBinding
import com.mellatix.displaypolposhtml.databinding.ItemVideoBinding
import com.mellatix.displaypolposhtml.utils.Apputils
import com.bumptech.glide.Glide

import java.io.File

/**
 * onVideoComplete receives the finished video's duration in milliseconds, or 0 when playback
 * errored, timed out or could not start. onItemClick is wired to long presses, not taps.
 */
class MediaAdapter(
    private val context: Context,
    private val mediaFiles: List<File>,
    private val onItemClick: () -> Unit,
    private val onVideoComplete: ((Long) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "MediaAdapter"
        private const val VIEW_TYPE_IMAGE = 0
        private const val VIEW_TYPE_VIDEO = 1
        private const val VTAG = "VideoDebug"
    }

    /**
     * These hold the full physical display size in pixels, including areas under system bars, and
     * are used only to size image views.
     */
    private val screenWidth: Int
    private val screenHeight: Int

    // Holders that currently own a video, so all of them can be stopped together
    private val activeVideoHolders = mutableListOf<VideoViewHolder>()

    /**
     * getRealMetrics is read through the deprecated defaultDisplay, so the values are fixed when
     * the adapter is built and do not follow later rotation.
     */
    init {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
    }

    /**
     * The position wraps modulo the list size, so with 3 files position 7 maps to file 1. The
     * match is on the lowercased whole name, so "clip.MP4" is a video; every other name, GIFs
     * included, is an image. Because of the modulo, the list must not be empty here.
     */
    override fun getItemViewType(position: Int): Int {
        val actualPosition = position % mediaFiles.size
        val file = mediaFiles[actualPosition]
        val extension = file.name.lowercase()
        return if (extension.endsWith(".mp4") || extension.endsWith(".avi") ||
            extension.endsWith(".mkv") || extension.endsWith(".mov") ||
            extension.endsWith(".wmv") || extension.endsWith(".flv") ||
            extension.endsWith(".webm") || extension.endsWith(".3gp") ||
            extension.endsWith(".m4v")
        ) {
            VIEW_TYPE_VIDEO
        } else {
            VIEW_TYPE_IMAGE
        }
    }

    /**
     * Only the video type gets its own layout; any other value falls back to the image layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_VIDEO -> {
                val binding = ItemVideoBinding.inflate(LayoutInflater.from(context), parent, false)
                VideoViewHolder(binding)
            }
            else -> {
                val binding = ItemImageBinding.inflate(LayoutInflater.from(context), parent, false)
                ImageViewHolder(binding)
            }
        }
    }

    /**
     * The same modulo mapping as getItemViewType is used, so the holder type always agrees with
     * the file it is given.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val actualPosition = position % mediaFiles.size
        val mediaFile = mediaFiles[actualPosition]

        when (holder) {
            is ImageViewHolder -> holder.bind(mediaFile)
            is VideoViewHolder -> holder.bind(mediaFile)
        }
    }

    /**
     * An empty list yields zero items, which keeps getItemViewType and onBindViewHolder from
     * dividing by zero.
     */
    override fun getItemCount(): Int = if (mediaFiles.isNotEmpty()) Int.MAX_VALUE else 0

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is VideoViewHolder) {
            holder.onAttachedToWindow()
        }
    }

    /**
     * Detaching stops the player but leaves the holder bound to its file, so a later attach can
     * restart playback from the start.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is VideoViewHolder) {
            holder.onDetachedFromWindow()
        }
    }

    /**
     * The timeout is cancelled first so a recycled holder cannot report a forced completion for a
     * file it no longer shows.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is VideoViewHolder) {
            holder.cancelTimeoutPublic()
            // releaseVideo() bumps generation, which invalidates any pending
            // onPrepared/onCompletion callbacks.
            if (!holder.isBound) {
                // isBound is set false only by releaseVideo, so only a holder already released is
                // torn down again and dropped from tracking here.
                holder.releaseVideo()
                // stop tracking this holder
                activeVideoHolders.remove(holder)
            }
        }
    }

    // Releases every tracked video holder
    fun stopAllVideos() {
        activeVideoHolders.forEach { it.releaseVideo() }
        // After clearing, pauseAllVideos and resumeAllVideos reach no holder until a holder binds
        // again and re-adds itself.
        activeVideoHolders.clear()
    }

    fun pauseAllVideos() {
        activeVideoHolders.forEach { it.pauseVideo() }
    }

    fun resumeAllVideos() {
        activeVideoHolders.forEach { it.resumeVideo() }
    }

    fun isCurrentItemVideo(position: Int): Boolean {
        // The empty check has to come first, because getItemViewType would otherwise divide by
        // zero.
        if (mediaFiles.isEmpty()) return false
        return getItemViewType(position) == VIEW_TYPE_VIDEO
    }

    // ==================== Image ViewHolder ====================

    inner class ImageViewHolder(private val binding: ItemImageBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * GIFs are detected by the file extension alone. Other images are decoded at full
         * resolution on the calling thread, and when BitmapFactory cannot decode the file it
         * returns null, which leaves the view empty.
         */
        fun bind(imageFile: File) {
            val isGif = imageFile.extension.lowercase() == "gif"
            // If the display metrics came back as zero, the layout's own size is kept.
            if (screenWidth > 0 && screenHeight > 0) {
                binding.imageView.layoutParams.width = screenWidth
                binding.imageView.layoutParams.height = screenHeight
                binding.imageView.requestLayout()
            }
            if (isGif) {
                Glide.with(context).asGif().load(imageFile).into(binding.imageView)
                Apputils.logDebug(TAG, "Loading GIF: ${imageFile.name}")
            } else {
                val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
                binding.imageView.setImageBitmap(bitmap)
            }
            // Both the root and the image get the listener, so the long press fires on whichever
            // view takes the touch.
            binding.root.setOnLongClickListener { onItemClick(); true }
            binding.imageView.setOnLongClickListener { onItemClick(); true }
        }
    }

    // ==================== Video ViewHolder ====================

    inner class VideoViewHolder(private val binding: ItemVideoBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * This main-looper handler runs the start timeout, so the forced completion is reported on
         * the main thread.
         */
        private val handler = Handler(Looper.getMainLooper())
        private var timeoutRunnable: Runnable? = null

        // Bumped on every bind/release so stale player callbacks are ignored
        private var generation: Int = 0

        /**
         * bind resets this to 0 and each startVideo increments it. A player callback acts only if
         * both this value and generation still equal the values captured when that player was
         * started.
         */
        private var startVideoSeq: Int = 0

        /**
         * The SurfaceTexture is kept across onSurfaceTextureDestroyed, because the listener
         * returns false, so a Surface can be rebuilt from it later. The Surface is released and
         * recreated whenever it turns invalid.
         */
        private var surfaceTexture: SurfaceTexture? = null
        private var surface: Surface? = null

        private var mediaPlayer: MediaPlayer? = null
        private var videoStartTimeMs: Long = 0L
        /**
         * This is the time allowed from startVideo until mp.start runs.
         */
        private val TIMEOUT_MS = 5_000L
        private var videoFile: File? = null
        private var bindCount = 0
        /**
         * isBound is true from bind until releaseVideo, and onViewRecycled checks it to decide
         * whether to release the holder.
         */
        var isBound = false
        private var isPrepared = false  // true only AFTER OnPrepared fires
        /**
         * Playback starts only while the view is attached. A bind made while detached waits for
         * onAttachedToWindow.
         */
        private var isAttachedToWindow = false
        /**
         * Once this is set, the holder stops reporting. It also keeps attach and texture-available
         * from replaying a video that has already finished.
         */
        private var hasNotifiedCompletion = false

        init {
            getTextureView().surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                // The texture is always stored here, but playback starts only if the holder is
                // bound, not finished and attached. The else branch just gives let a value.
                override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) {
                    // A texture kept from an earlier destroy is replaced: release it
                    if (surfaceTexture !== st) surfaceTexture?.release()
                    surfaceTexture = st
                    surface = Surface(st)
                    videoFile?.let {
                        if (isBound && !hasNotifiedCompletion && isAttachedToWindow) startVideo(it)
                        else Unit
                    }
                }

                override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, w: Int, h: Int) {}

                // A bound holder keeps its player here even though it has no Surface. The
                // onPrepared handler later rebuilds the Surface from the kept texture.
                override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
                    surface?.release()
                    surface = null
                    if (!isBound) stopPlayerOnly()
                    // Returning false keeps the SurfaceTexture alive after the view drops it, so a
                    // Surface can be rebuilt from it later. releaseVideo, or the next texture, releases it.
                    return false
                }

                override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}
            }
        }

        private fun getTextureView(): TextureView = binding.surfaceView

        fun currentVideoName(): String = videoFile?.name ?: "null"

        private fun stateSnapshot(): String =
            "isBound=$isBound  tvAvailable=${getTextureView().isAvailable}  " +
            "surfaceTexture=${surfaceTexture != null}  " +
            "surfaceValid=${surface?.isValid == true}  " +
            "isPrepared=$isPrepared  hasNotified=$hasNotifiedCompletion  " +
            "mediaPlayer=${if (mediaPlayer != null) "EXISTS" else "NULL"}  " +
            "bindCount=$bindCount"

        /**
         * The order matters: bumping generation and resetting the sequence first makes callbacks
         * from the previous player stale before that player is stopped and the new file is stored.
         * The start path depends on the texture state: a live view texture is reused, a kept
         * texture gets a new Surface, and with neither the holder waits for
         * onSurfaceTextureAvailable.
         */
        fun bind(videoFile: File) {
            try {
                bindCount++
                Apputils.logDebug(TAG, "Binding video: ${videoFile.name}, path: ${videoFile.absolutePath}, exists: ${videoFile.exists()}")
                isBound = true
                generation++
                startVideoSeq = 0
                cancelTimeout()
                stopPlayerOnly()
                this.videoFile = videoFile
                hasNotifiedCompletion = false

                // track active video holders
                if (!activeVideoHolders.contains(this)) activeVideoHolders.add(this)

                if (isAttachedToWindow) {
                    if (getTextureView().isAvailable) {
                        // TextureView is ready — rebuild surface from its live SurfaceTexture
                        rebuildSurface()
                        startVideo(videoFile)
                    } else if (surfaceTexture != null) {
                        // Already have surfaceTexture, just need new Surface
                        surface?.release()
                        surface = null
                        surface = Surface(surfaceTexture!!)
                        startVideo(videoFile)
                    }
                    // else: wait for onSurfaceTextureAvailable to call startVideo
                }

                binding.root.setOnLongClickListener { Apputils.logError(TAG, "Root long pressed for video"); onItemClick(); true }
                getTextureView().setOnLongClickListener { onItemClick(); true }
            } catch (e: Exception) {
                Apputils.logError(TAG, "Error setting up video: ${videoFile.name}", e)
            }
        }

        // Rebuild surface from current texture
        private fun rebuildSurface() {
            surface?.release()
            surface = null
            val st = getTextureView().surfaceTexture ?: return
            if (surfaceTexture !== st) surfaceTexture?.release()
            surfaceTexture = st
            surface = Surface(st)
        }

        // Forces completion if the video has not started within TIMEOUT_MS
        private fun startTimeout() {
            cancelTimeout()
            timeoutRunnable = Runnable {
                if (!hasNotifiedCompletion) {
                    Apputils.logError(TAG, "Video start timeout for: ${videoFile?.name}, forcing completion")
                    hasNotifiedCompletion = true
                    onVideoComplete?.invoke(0L)
                }
            }
            handler.postDelayed(timeoutRunnable!!, TIMEOUT_MS)
        }

        private fun cancelTimeout() {
            timeoutRunnable?.let { handler.removeCallbacks(it) }
            timeoutRunnable = null
        }

        fun cancelTimeoutPublic() = cancelTimeout()

        /**
         * For example, bind sets generation 4 and sequence 0, and the first start makes sequence
         * 1. If a texture callback then starts the video again, sequence 2 begins and the first
         * player's late onPrepared sees a mismatch and releases itself. Without a valid Surface
         * the method returns before arming the timeout, so nothing is reported until a later
         * start.
         */
        internal fun startVideo(file: File) {
            val myGeneration = generation
            val mySeq = ++startVideoSeq

            // Always ensure surface is valid
            if (surface == null || surface?.isValid != true) {
                rebuildSurface()
            }
            val surf = surface ?: return
            if (!surf.isValid) return

            // The timeout is armed before the player is created, so a player that never prepares
            // is still reported.
            startTimeout()

            try {
                stopPlayerOnly()
                isPrepared = false
                hasNotifiedCompletion = false

                mediaPlayer = MediaPlayer().apply {
                    setDataSource(file.absolutePath)
                    setSurface(surf)
                    isLooping = false
                    setVolume(1f, 1f)

                    setOnPreparedListener { mp ->
                        Apputils.logDebug(TAG, "Video prepared: ${file.name}, duration: ${mp.duration}ms")
                        // A mismatch means a newer bind, start or release has happened, so this
                        // player only releases itself.
                        if (myGeneration == generation && mySeq == startVideoSeq) {
                            // Surface may have been destroyed between bind and prepared — re-attach or recover
                            if ((surface == null || surface?.isValid != true) && surfaceTexture != null) {
                                try {
                                    surface?.release()
                                    surface = Surface(surfaceTexture!!)
                                    mp.setSurface(surface)
                                } catch (e: Exception) { /* ignore */ }
                            }

                            val s = surface
                            if (s != null && s.isValid) {
                                isPrepared = true
                                // This mode fills the view and crops the video's edges instead of
                                // letting it letterbox.
                                try { mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING) } catch (e: Exception) { /* ignore */ }
                                videoStartTimeMs = System.currentTimeMillis()
                                mp.start()
                                cancelTimeout()
                                Apputils.logDebug(TAG, "Video started: ${file.name}")
                            } else {
                                // Surface totally gone — recover immediately
                                if (!hasNotifiedCompletion) {
                                    hasNotifiedCompletion = true
                                    onVideoComplete?.invoke(0)
                                }
                            }
                        } else {
                            try { mp.release() } catch (e: Exception) { /* ignore */ }
                        }
                    }

                    // The reported value is the player's own duration, not the wall-clock time
                    // spent playing.
                    setOnCompletionListener { mp ->
                        val dur = mp.duration.toLong()
                        Apputils.logDebug(TAG, "Video completed: ${file.name}, duration was: ${dur}ms")
                        if (myGeneration == generation && mySeq == startVideoSeq) {
                            if (!hasNotifiedCompletion) {
                                hasNotifiedCompletion = true
                                onVideoComplete?.invoke(dur)
                            }
                        }
                    }

                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener. isPrepared is cleared even for a stale player.
                    setOnErrorListener { _, what, extra ->
                        Apputils.logError(TAG, "MediaPlayer error: what=$what, extra=$extra for ${file.name}")
                        isPrepared = false
                        if (myGeneration == generation && mySeq == startVideoSeq) {
                            if (!hasNotifiedCompletion) {
                                hasNotifiedCompletion = true
                                onVideoComplete?.invoke(0)
                            }
                        }
                        true
                    }

                    // prepareAsync returns at once, and playback continues in the listeners above.
                    prepareAsync()
                }
            } catch (e: Exception) {
                // setDataSource or setSurface can throw, for example when the file is missing. The
                // pending timeout cannot report twice, because the flag is set here first.
                Apputils.logError(TAG, "Error starting video: ${file.name}", e)
                // report completion so the caller can move on
                if (!hasNotifiedCompletion) {
                    hasNotifiedCompletion = true
                    onVideoComplete?.invoke(0L)
                }
            }
        }

        /**
         * Playback restarts only if the holder is bound, has no player and has not finished, so a
         * video that already completed is not replayed when it scrolls back into view.
         */
        fun onAttachedToWindow() {
            isAttachedToWindow = true
            val file = videoFile ?: return
            // restart playback when the view is attached again without a player
            if (isBound && mediaPlayer == null && !hasNotifiedCompletion) {
                if (getTextureView().isAvailable) {
                    rebuildSurface()
                    startVideo(file)
                } else if (surfaceTexture != null) {
                    surface?.release()
                    surface = null
                    surface = Surface(surfaceTexture!!)
                    startVideo(file)
                }
            }
        }

        /**
         * The timeout is cancelled so a detached view reports nothing. The file and the bound
         * state are kept for reattachment.
         */
        fun onDetachedFromWindow() {
            isAttachedToWindow = false
            cancelTimeout()
            stopPlayerOnly()
        }

        // no-op
        fun pauseVideo() {
        }

        // no-op
        fun resumeVideo() {
        }

        /**
         * Each step has its own try block, so a failing stop still lets release run, and the
         * player ends up null either way.
         */
        private fun stopPlayerOnly() {
            try { mediaPlayer?.let { player ->
                try { if (player.isPlaying) player.stop() } catch (e: Exception) { /* ignore */ }
                try { player.release() } catch (e: Exception) { /* ignore */ }
            }; mediaPlayer = null; isPrepared = false } catch (e: Exception) { /* ignore */ }
        }

        /**
         * This works like stopPlayerOnly but calls reset before release. releaseVideo uses it for
         * full teardown.
         */
        private fun releasePlayer() {
            try {
                mediaPlayer?.let { player ->
                    try { if (player.isPlaying) player.stop() } catch (e: Exception) { /* ignore */ }
                    try { player.reset() } catch (e: Exception) { /* ignore */ }
                    try { player.release() } catch (e: Exception) { /* ignore */ }
                }
                mediaPlayer = null
                isPrepared = false
            } catch (e: Exception) { /* ignore */ }
        }

        /**
         * After this runs, the holder plays nothing until bind is called again, because isBound
         * and isAttachedToWindow are both false and every in-flight callback is stale.
         */
        fun releaseVideo() {
            isBound = false
            isAttachedToWindow = false
            // increment generation to invalidate any in-flight callbacks
            generation++
            isPrepared = false
            hasNotifiedCompletion = false
            videoStartTimeMs = 0L
            cancelTimeout()
            releasePlayer()
            surface?.release()
            surface = null
            // A texture the view still shows with stays for the next play; any other is released,
            // and the holder then needs a fresh texture from the TextureView before it can play again.
            if (getTextureView().surfaceTexture !== surfaceTexture) {
                try { surfaceTexture?.release() } catch (e: Exception) { /* ignore */ }
                surfaceTexture = null
            }
        }
    }

}
