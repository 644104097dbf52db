package com.mellatix.displaypolposhtml.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.View
import android.webkit.WebSettings
import android.widget.Toast
import com.mellatix.displaypolposhtml.databinding.ActivityMainKioskBinding
import com.mellatix.displaypolposhtml.dialog.BinaryImagePopupDialog
import com.mellatix.displaypolposhtml.network.RemoteConfigManager
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.Apputils
import com.mellatix.displaypolposhtml.utils.MenuTouchListener
import com.google.android.exoplayer2.ExoPlayer
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

class MainActivityKiosk : Activity(), MenuTouchListener {
    private lateinit var binding: ActivityMainKioskBinding
    private val adsHandler = Handler(Looper.getMainLooper())
    private val welcomeAdsHandler = Handler(Looper.getMainLooper())
    private var isAutoScrollMode = false
    private var adsExoPlayer: ExoPlayer? = null
    private var adsIsVideo = false
    private var adsPaused = false
    private var adsScheduledTime = 0L
    private var binaryImagePopupDialog: BinaryImagePopupDialog? = null
    private var savedWelcomeBytes: ByteArray? = null

    /** Last received binary image bytes (320x480 RGB565) */
    private var lastReceivedBinaryBytes: ByteArray? = null
    private var mediaPlayer: android.media.MediaPlayer? = null

    internal val DEFAULT_SERVER_URL: String
        get() = RemoteConfigManager.tmsServerUrl()

    /** Shows a received 320x480 RGB565 image as popup, web view or image view */
    private fun handleBinaryImageReceived(data: ByteArray) {
        // Keeps a private copy, so later changes to the caller's array don't affect the stored
        // frame.
        lastReceivedBinaryBytes = data.copyOf()
        try {
            // Anything other than 320 × 480 × 2 = 307,200 bytes gives null here. The !! then
            // throws, and the outer catch drops the frame without any message.
            val bitmap1 = usbRgb565ToBitmap1(data, 320, 480)
            // A 180° turn followed by a horizontal mirror amounts to a top-to-bottom flip. The
            // size stays 320×480.
            val bitmap: Bitmap? = rotateAndMirrorBitmap(bitmap1!!, 180f, true, false)
            if (bitmap == null) return

            // This is a byte-for-byte comparison. With no saved welcome image it is always false.
            val isWelcomeMatched = savedWelcomeBytes?.contentEquals(data) == true
            val isHtmlTemplate = PrefManager.getString(this, "pref_dqr111_template_type") == "html"

            if (isWelcomeMatched) {
                Toast.makeText(this, "welcome matched", Toast.LENGTH_SHORT).show()
            }

            if (isAutoScrollMode) {
                // Ads stop and any earlier popup or overlay is removed first, so only the new
                // image is on screen.
                pauseAdsVideo()
                dismissBinaryImagePopup()
                if (isHtmlTemplate) {
                    val base64DataUri = bitmapToBmpBase64DataUri(bitmap)
                    // A delay of 0 sets no timer. The overlay then stays until the next image or
                    // an explicit hide.
                    showWebViewOverlay(base64DataUri, if (isWelcomeMatched) 5000L else 0L)
                } else {
                    val autoDismissMs = if (isWelcomeMatched) 5000L else 0L
                    // only the welcome image hands control back to the ads when dismissed
                    val onDismiss: () -> Unit = if (isWelcomeMatched) {
                        {
                            binaryImagePopupDialog = null
                            resumeAdsVideo()
                        }
                    } else {
                        { binaryImagePopupDialog = null }
                    }
                    // With autoDismissMs of 0 the popup stays until the next image dismisses it.
                    binaryImagePopupDialog = BinaryImagePopupDialog(this, bitmap, autoDismissMs, onDismiss)
                    binaryImagePopupDialog?.show()
                }
                if (isWelcomeMatched) {
                    handleDQ11WelcomeEvent()
                }
            } else {
                if (isHtmlTemplate) {
                    val base64DataUri = bitmapToBmpBase64DataUri(bitmap)
                    loadDqr11HtmlOnWebView(base64DataUri)
                } else {
                    // The other views are hidden so nothing covers the image.
                    binding.webView.visibility = View.GONE
                    binding.adsImageView.visibility = View.GONE
                    binding.adsPlayerView.visibility = View.GONE
                    binding.imageView.visibility = View.VISIBLE
                    binding.imageView.setImageBitmap(bitmap)
                }
                if (isWelcomeMatched) {
                    handleDQ11WelcomeEvent()
                }
            }
        } catch (_: Exception) {
        }
    }

    private fun pauseAdsVideo() {
        try {
            // Drops queued ad rotations, so a pending ad change can't replace the image while it
            // is shown.
            adsHandler.removeCallbacksAndMessages(null)
            adsExoPlayer?.pause()
            adsPaused = true
        } catch (_: Exception) {
        }
    }

    private fun resumeAdsVideo() {
        try {
            // Does nothing if auto-scroll mode ended while the image was up.
            if (!isAutoScrollMode) return
            adsPaused = false
            if (adsIsVideo) {
                adsExoPlayer?.play()
            } else {
                playCurrentKioskAd()
            }
        } catch (_: Exception) {
        }
    }

    private fun dismissBinaryImagePopup() {
        try {
            binaryImagePopupDialog?.let {
                if (it.isShowing) it.dismiss()
            }
            binaryImagePopupDialog = null
            // Also hides the web overlay, so the popup and the overlay are never shown together.
            hideWebViewOverlay()
        } catch (_: Exception) {
        }
    }

    /** Encodes the bitmap as a PNG data URI */
    private fun bitmapToBmpBase64DataUri(bitmap: Bitmap): String {
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect. The result is a PNG even
        // though the method name says Bmp.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        // NO_WRAP keeps line breaks out of the data URI.
        val base64String = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
        return "data:image/png;base64,$base64String"
    }

    /** Shows the base64 image in the dqr11 web view; hides it after autoDismissMs when positive */
    private fun showWebViewOverlay(base64DataUri: String, autoDismissMs: Long) {
        try {
            loadDqr11HtmlOnWebView(base64DataUri)

            binding.webView.bringToFront()
            // hideWebViewOverlay returns early unless this flag is set.
            isWebViewOverlayActive = true

            if (autoDismissMs > 0) {
                // Any hide clears this timer, so a newer overlay is never closed by an older
                // timeout.
                webViewOverlayHandler.postDelayed({
                    hideWebViewOverlay()
                    resumeAdsVideo()
                }, autoDismissMs)
            }
        } catch (_: Exception) {
        }
    }

    private val webViewOverlayHandler = Handler(Looper.getMainLooper())
    private var isWebViewOverlayActive = false

    /** Loads dqr11.html (file or asset) and injects the base64 image into it */
    private fun loadDqr11HtmlOnWebView(base64DataUri: String) {
        try {
            val htmlFolder = File(filesDir, "htmldoc")
            val dqr11File = File(htmlFolder, "dqr11.html")

            val htmlContent: String
            val baseUrl: String

            // A template stored under filesDir/htmldoc takes precedence over the bundled asset.
            // Each base URL matches its source, so relative links in the page resolve next to it.
            if (dqr11File.exists() && dqr11File.isFile) {
                htmlContent = dqr11File.readText()
                baseUrl = "file://${htmlFolder.absolutePath}/"
            } else {
                htmlContent = assets.open("dqr11.html").bufferedReader().readText()
                baseUrl = "file:///android_asset/"
            }

            // Every "<jsonvalue>" placeholder in the template receives the same data URI.
            val modifiedHtml = htmlContent.replace("<jsonvalue>", base64DataUri)

            binding.imageView.visibility = View.GONE
            binding.adsImageView.visibility = View.GONE
            binding.adsPlayerView.visibility = View.GONE
            binding.webView.visibility = View.VISIBLE

            binding.webView.settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                databaseEnabled = true
                cacheMode = WebSettings.LOAD_DEFAULT
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }

            binding.webView.loadDataWithBaseURL(baseUrl, modifiedHtml, "text/html", "UTF-8", null)
        } catch (_: Exception) {
        }
    }

    /** Hide WebView overlay and go back to ads/normal state */
    private fun hideWebViewOverlay() {
        // Pending timers are cleared before the early return, so a stale auto-dismiss can't fire
        // even when no overlay is active.
        webViewOverlayHandler.removeCallbacksAndMessages(null)
        if (!isWebViewOverlayActive) return
        binding.webView.visibility = View.GONE
        // Loading a blank page unloads the large inline image.
        binding.webView.loadUrl("about:blank")
        isWebViewOverlayActive = false
    }

    /**
     * Converts a byte[] from USB (RGB565, byte-swapped) to Bitmap:
     * swaps each byte pair back and copies the pixels into an RGB_565 bitmap
     * from a little-endian ByteBuffer.
     */
    fun usbRgb565ToBitmap1(usbBytes: ByteArray, width: Int, height: Int): Bitmap? {
        // For 320×480 this is 307,200 bytes, two per pixel.
        val expectedSize = width * height * 2
        if (usbBytes.size != expectedSize) return null

        val fixExprMsg = ByteArray(usbBytes.size)

        // The size is always even, so i + 1 stays in range. Each pixel's two bytes are swapped,
        // for example 0xF8,0x00 becomes 0x00,0xF8.
        for (i in usbBytes.indices step 2) {
            fixExprMsg[i] = usbBytes[i + 1]
            fixExprMsg[i + 1] = usbBytes[i]
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val buffer = ByteBuffer.wrap(fixExprMsg).order(ByteOrder.LITTLE_ENDIAN)
        bitmap.copyPixelsFromBuffer(buffer)

        return bitmap
    }

    fun rotateAndMirrorBitmap(
        src: Bitmap,
        rotateDegree: Float,   // ✅ dynamic rotation
        mirrorX: Boolean,
        mirrorY: Boolean
    ): Bitmap {
        // Rotation is applied first and mirroring second. createBitmap shifts the result back into
        // positive coordinates.
        val matrix = Matrix().apply {
            postRotate(rotateDegree)  // ✅ apply selected degree
            postScale(
                if (mirrorX) -1f else 1f,
                if (mirrorY) -1f else 1f
            )
        }

        return Bitmap.createBitmap(
            src,
            0,
            0,
            src.width,
            src.height,
            matrix,
            true
        )
    }

    /** Loads previously saved welcome bytes from SharedPreferences */
    private fun loadSavedWelcomeBytes() {
        val base64 = PrefManager.getString(this, "pref_welcome_bytes")
        // An empty preference leaves savedWelcomeBytes null, so no image counts as the welcome
        // image.
        if (base64.isNotEmpty()) {
            try {
                // Malformed base64 throws and is ignored, which keeps the previous value.
                savedWelcomeBytes = Base64.decode(base64, Base64.DEFAULT)
            } catch (_: Exception) {
            }
        }
    }

    /** Handle all received data events from TMS */
    private fun handleAllReceivedDataEvent(data: String) {
        try {
            // Malformed JSON, or a missing "screen" or "data", throws. The catch below then drops
            // the whole event.
            val jsonObject = JSONObject(data)

            // Sound is played before the screen check, so DisplayTestScreen still plays its audio.
            playAudio(jsonObject)

            // skip DisplayTestScreen entirely
            if (jsonObject.getString("screen").equals("DisplayTestScreen", ignoreCase = true)) {
                return
            }

            if (jsonObject.getString("screen").equals("WelcomeScreen", ignoreCase = true)) {
                handleAllWelcomeEvent(
                    jsonObject.getString("data"),
                    jsonObject.getString("screen")
                )
            } else if (jsonObject.getString("screen").equals("Diagnostics", ignoreCase = true)) {
                loadHtmlFromAssets("webview-diagnostic.html",  "" )
            } else if (jsonObject.getString("screen").equals("resetWifi", ignoreCase = true)) {
                // "data" must be an object with a "pin". Otherwise this throws and no toast
                // appears.
                PrefManager.saveString(this, "pref_wifi_pin", jsonObject.getJSONObject("data").getString("pin"))
                Toast.makeText(this, "Wifi setting password reset successfully!", Toast.LENGTH_SHORT).show()
            } else if (jsonObject.getString("screen").equals("print", ignoreCase = true)) {
                val data = jsonObject.getString("data")
                printMelveliaReceipt(data)
            } else {
                // The screen name doubles as the template file name.
                handleAllEvent(jsonObject.getString("data"), jsonObject.getString("screen"))
            }

        } catch (e: Exception) {
        }
    }

    private fun playAudio(data: JSONObject) {
        // No file audio plays when sound is off or a voice template is in use.
        if (!PrefManager.getBoolean(this, "pref_sound_on_off")) return
        if (PrefManager.getBoolean(this, "pref_use_voice_template")) return

        try {
            val screenName = data.getString("screen")
            val audioFileName = "$screenName.mp3"

            val audioDir = File(filesDir, "audiopack")
            val audioFile = File(audioDir, audioFileName)
            // Rejects screen names that leave audiopack. For example "../x" resolves outside the
            // folder and returns here.
            if (!audioFile.canonicalPath.startsWith(audioDir.canonicalPath + File.separator)) return


            playAudioFile(audioFile)
        } catch (e: Exception) {
        }
    }

    private fun playAudioFile(audioFile: File) {
        try {
            if (!audioFile.exists()) {
                return
            }

            // Only one player exists at a time. The previous one is stopped and released before a
            // new one starts.
            mediaPlayer?.apply {
                if (isPlaying) stop()
                release()
            }
            mediaPlayer = null

            val fileName = audioFile.name


            // prepareAsync doesn't block the main thread. Playback starts in onPrepared.
            mediaPlayer = android.media.MediaPlayer().apply {

                setDataSource(audioFile.absolutePath)

                setOnPreparedListener { mp ->

                    mp.start()
                }

                setOnCompletionListener { mp ->
                    mp.release()
                    // Clearing the field stops the next call from releasing this player a second
                    // time.
                    mediaPlayer = null
                }

                setOnErrorListener { mp, what, extra ->
                    mp.release()
                    mediaPlayer = null
                    // Returning true marks the error as handled, so the completion listener isn't
                    // also called.
                    true
                }

                prepareAsync()
            }

        } catch (e: Exception) {
        }
    }

    /** Handle all events from TMS */
    private fun handleAllEvent(dataFromTMS: String, filename: String) {
        cancelPendingAdsScheduler()

        // any real event cancels any running auto-scroll
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {
            loadHtmlFromStorage("htmldoc", filename, dataFromTMS)
        } catch (e: Exception) {
            Apputils.logError("TAG2", "Error parsing total data", e)
        }
    }


    /** Loads whichever welcome template is available in filesDir/htmldoc: welcome.html first,
     *  otherwise welcomescreen.html */
    private fun loadWelcomeHtml() {
        // stop any running auto-scroll
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }
        binding.webView.visibility = View.VISIBLE
        binding.adsImageView.visibility = View.GONE
        binding.adsPlayerView.visibility = View.GONE

        val htmlFolder = File(filesDir, "htmldoc")
        val welcomeFile = File(htmlFolder, "welcome.html")
        val welcomeScreenFile = File(htmlFolder, "welcomescreen.html")
        when {
            // welcome.html wins over welcomescreen.html. If neither exists the web view is shown
            // with whatever it already holds.
            welcomeFile.exists() -> loadHtmlFromStorage("htmldoc", "welcome")
            welcomeScreenFile.exists() -> loadHtmlFromStorage("htmldoc", "welcomescreen")
            else -> Apputils.logDebug("MainActivityKiosk", "No welcome HTML in storage yet — skipping load")
        }
    }

    /** Handle WelcomeScreen events */
    private fun handleAllWelcomeEvent(dataFromTMS: String, filename: String) {
        // Both handlers are cleared so an earlier ad rotation or return-to-ads timer can't fire
        // over the welcome screen.
        adsHandler.removeCallbacksAndMessages(null)
        welcomeAdsHandler.removeCallbacksAndMessages(null)

        loadWelcomeHtml()

        refreshMediaFoldersCatalog()

        val autoScrollEnabled = PrefManager.getBoolean(this, "pref_ads_auto_scroll_enabled", true)

        if (autoScrollEnabled) {
            val intervalSeconds = PrefManager.getInt(this, "pref_ads_interval", 10)
            // The default of 10 s gives 10,000 ms. A value of 0 or less runs the callback on the
            // next loop pass.
            val intervalMs = intervalSeconds * 1000L
            adsScheduledTime = System.currentTimeMillis()
            val scheduledTime = adsScheduledTime
            welcomeAdsHandler.postDelayed({
                // A later schedule overwrites adsScheduledTime, so an older callback finds a
                // different value and does nothing.
                if (adsScheduledTime == scheduledTime) {
                    resumeAdsAfterEvent()
                }
            }, intervalMs)
        }

    }

    /**
     * Called when a received binary image matches the saved welcome image: schedules the
     * return to ads after the configured interval, without reloading the welcome HTML.
     */
    private fun handleDQ11WelcomeEvent() {
        // This matches the WelcomeScreen scheduling but leaves the current display untouched.
        adsHandler.removeCallbacksAndMessages(null)
        welcomeAdsHandler.removeCallbacksAndMessages(null)
        refreshMediaFoldersCatalog()
        val autoScrollEnabled = PrefManager.getBoolean(this, "pref_ads_auto_scroll_enabled", true)

        if (autoScrollEnabled) {
            val intervalSeconds = PrefManager.getInt(this, "pref_ads_interval", 10)
            val intervalMs = intervalSeconds * 1000L
            adsScheduledTime = System.currentTimeMillis()
            val scheduledTime = adsScheduledTime
            welcomeAdsHandler.postDelayed({
                if (adsScheduledTime == scheduledTime) {
                    resumeAdsAfterEvent()
                }
            }, intervalMs)
        }
    }


}
