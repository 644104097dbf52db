/*
 * Runs a full-screen display that turns incoming commands into what the screen shows. Events
 * arrive as local broadcasts from a bound ConnectionService, from a serial controller's event
 * flow, and from an Android Open Accessory stream. They become HTML templates loaded into a
 * WebView with JSON spliced in, raw RGB565 frames shown as images, fare frames handed to a
 * coordinator, MP3 playback or printed receipts. Between events an ads loop shows images through
 * Glide and videos through one reused ExoPlayer. Welcome screens schedule a delayed return to that
 * loop, guarded by a timestamp token, and transaction screens interrupt it while the per-folder
 * statistics fields record running and interrupt seconds. onCreate must build the binding and
 * components before the receivers and auto-connections that use them, onResume re-enters lock task
 * and replays the welcome flow, and onDestroy releases players, receivers, the service binding and
 * the WebView.
 */
package com.mellatix.displaypolposhtml.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.app.admin.DevicePolicyManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.StrictMode
import android.provider.DocumentsContract
import android.provider.Settings
import android.text.InputFilter
import android.text.TextUtils
import android.util.Base64
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.mellatix.displaypolposhtml.connection.aoa_usb.AoaUsbSettingDialog
import com.mellatix.displaypolposhtml.connection.server.ServerHttpServer
import com.mellatix.displaypolposhtml.connection.server.ServerWebSocketClient
import com.mellatix.displaypolposhtml.connection.usb3.Usb3SerialController
import com.mellatix.displaypolposhtml.database.AppDatabase
import com.mellatix.displaypolposhtml.database.entity.StatisticEntity
import com.mellatix.displaypolposhtml.database.repository.StatisticRepository
import com.mellatix.displaypolposhtml.databinding.ActivityMainKioskBinding
import com.mellatix.displaypolposhtml.dialog.AdsSettingsDialog
import com.mellatix.displaypolposhtml.dialog.AppLogViewerDialog
import com.mellatix.displaypolposhtml.dialog.BinaryImagePopupDialog
import com.mellatix.displaypolposhtml.dialog.CatalogViewDialog
import com.mellatix.displaypolposhtml.dialog.DebugLogDialog
import com.mellatix.displaypolposhtml.dialog.Dqr111SettingDialog
import com.mellatix.displaypolposhtml.dialog.ExitKioskDialog
import com.mellatix.displaypolposhtml.dialog.ServerSettingsDialog
import com.mellatix.displaypolposhtml.dialog.SocketSettingDialog
import com.mellatix.displaypolposhtml.dialog.controlpanel.StatisticsDialog
import com.mellatix.displaypolposhtml.dialog.TemplateSettingDialog
import com.mellatix.displaypolposhtml.dialog.Usb2SettingDialog
import com.mellatix.displaypolposhtml.dialog.UsbSettingDialog
import com.mellatix.displaypolposhtml.dialog.VoiceTemplateSettingDialog
import com.mellatix.displaypolposhtml.dialog.WebsiteSettingDialog
import com.mellatix.displaypolposhtml.dialog.controlpanel.ControlPanelDialog
import com.mellatix.displaypolposhtml.dialog.controlpanel.CatalogueDialog
import com.mellatix.displaypolposhtml.dialog.controlpanel.ConnectionSettingsDialog
import com.mellatix.displaypolposhtml.model.ImageFolder
import com.mellatix.displaypolposhtml.model.SchedulerStatisticsMessage
import com.mellatix.displaypolposhtml.model.StatisticsData
import com.mellatix.displaypolposhtml.network.DeviceInfoRequest
import com.mellatix.displaypolposhtml.network.RemoteConfigManager
import com.mellatix.displaypolposhtml.network.RetrofitClient
import com.mellatix.displaypolposhtml.network.SerialEncryptor
import com.mellatix.displaypolposhtml.parser.ImageCatalogParser
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.service.ConnectionService
import com.mellatix.displaypolposhtml.utils.AppLogger
import com.mellatix.displaypolposhtml.utils.AppUtilsCommon
import com.mellatix.displaypolposhtml.utils.Apputils
import com.mellatix.displaypolposhtml.utils.CatalogSchedulerManager
import com.mellatix.displaypolposhtml.utils.Constant
import com.mellatix.displaypolposhtml.utils.DebugLogManager
import com.mellatix.displaypolposhtml.utils.KioskDeviceAdminReceiver
import com.mellatix.displaypolposhtml.utils.MediaUtils
import com.mellatix.displaypolposhtml.utils.MenuTouchListener
import com.example.farerepeater.FareRepeaterCoordinator
import com.example.farerepeater.FareRepeaterViewBinder
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.melvelia.basesdk.POSDeviceManager
import com.melvelia.basesdk.device.printer.PrinterDevice
import com.melvelia.basesdk.device.printer.format.PrintAlign
import com.melvelia.basesdk.device.printer.format.TextFormat
import com.ys.rkapi.MyManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Kiosk main activity with USB data transfer support.
 * Receives data via USB3 and shows it in the WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
class MainActivityKiosk : Activity(), MenuTouchListener {

    /**
     * Holds values kept at class level rather than per instance, so they outlive any single
     * MainActivityKiosk and can be read without a reference to it.
     */
    companion object {
        private const val TAG = "MainActivityKiosk"

        /**
         * Set and cleared together with isKioskModeActive by startKioskMode,
         * restoreKioskModeIfNeeded and stopKioskMode; onBackPressed treats either flag being true
         * as "kiosk is on".
         */
        var KIOSK_MODE_ACTIVE = false


        /**
         * Read by checkAndAutoConnect, sendStatisticToSocket and performResumeAutoReconnections,
         * which treat null or a closed socket as "not connected"; nothing in this class assigns
         * it.
         */
        var webSocketClient: ServerWebSocketClient? = null


        /**
         * Action of the PendingIntent passed to UsbManager.requestPermission; aoaUsbReceiver
         * listens for it to learn whether the user granted access to the accessory.
         */
        private const val ACTION_AOA_USB_PERMISSION = "com.mellatix.displaypolposhtml.AOA_USB_PERMISSION"

        private const val CATALOG_FOLDER_NAME = "catalog"
        private const val HTML_FILE_DEFAULT = "index"

        // Folder names
        private const val HTML_FOLDER_NAME    = "htmldoc"
        private const val HTML_FOLDER_WELCOME    = "welcome"
        private const val HTML_FOLDER_BILL    = "bill"
        private const val HTML_FOLDER_ITEM    = "itemdetails"
        private const val HTML_FOLDER_QR    = "qrcode"
        private const val HTML_FOLDER_PENDING = "pending"
        private const val HTML_FOLDER_FAILED  = "fail"
        private const val HTML_FOLDER_TOTAL = "billtotal"
        private const val HTML_FOLDER_CANCEL  = "cancel"
        private const val HTML_FOLDER_SUCCESS = "success"

        // Auto-connect delays
        private const val USB_AUTO_CONNECT_DELAY = 2000L
        /**
         * Delay before checkAndAutoConnectUsb opens the configured serial device, so it runs after
         * the rest of onCreate has finished.
         */
        private const val SOCKET_AUTO_CONNECT_DELAY = 2000L
        /**
         * Delay used by checkAndAutoConnectAoaUsb before it looks for an attached accessory.
         */
        private const val AOA_AUTO_CONNECT_DELAY = 2000L
    }

    /**
     * Inflated at the start of onCreate; every view access below goes through it, so no method
     * that touches views may run before that point.
     */
    private lateinit var binding: ActivityMainKioskBinding
    /**
     * Fed every touch from dispatchTouchEvent, so long press and single tap are seen even when the
     * WebView or a child view consumes the event.
     */
    private lateinit var gestureDetector: GestureDetector
    /**
     * True while the ads loop owns the screen. It gates ad advancement, decides whether binary
     * images appear as popups or replace the screen, and is what cancelPendingAdsScheduler checks
     * before recording an interrupt.
     */
    private var isAutoScrollMode = false

    /**
     * Per-instance kiosk flag, mirrored by KIOSK_MODE_ACTIVE; both are restored from preferences
     * in onResume through restoreKioskModeIfNeeded.
     */
    private var isKioskModeActive = false
    private lateinit var devicePolicyManager: DevicePolicyManager
    private lateinit var adminComponent: ComponentName

    /**
     * Main-looper handler used only for the menu auto-hide runnable, so resetMenuHideTimer can
     * cancel it without touching other timers.
     */
    private val hideMenuHandler = Handler(Looper.getMainLooper())

    /**
     * Posted by resetMenuHideTimer; hiding fades the menu out and sets it GONE when the animation
     * ends.
     */
    private val hideMenuRunnable = Runnable {
        hideMenu()
    }

    /**
     * Idle time before the overlay menu hides; each showMenu or debug-log button tap restarts the
     * countdown from this value.
     */
    private val MENU_HIDE_DELAY = 3000L // 3 seconds

    // USB Serial (USB3)
    private var serialController: Usb3SerialController? = null
    /**
     * The collector started by observeSerialEvents; cleanupResources cancels it before asking the
     * controller to close.
     */
    private var serialJob: Job? = null

    // AOA USB
    private var aoaAccessory: UsbAccessory? = null
    /**
     * Opened by UsbManager.openAccessory; the input and output streams below wrap its file
     * descriptor, so it must be closed after them.
     */
    private var aoaFileDescriptor: ParcelFileDescriptor? = null
    /**
     * True only between a successful openAoaAccessory and the next closeAoaAccessory;
     * connectToAoaUsb and the auto-reconnect paths use it to avoid opening twice.
     */
    private var isAoaConnected = false

    private var aoaInputStream: java.io.FileInputStream? = null
    private var aoaOutputStream: java.io.FileOutputStream? = null
    private var aoaReadJob: Job? = null
    /**
     * IO dispatcher with a SupervisorJob, so a failing read coroutine does not cancel the scope;
     * it runs the blocking read loop and the final close in cleanupResources.
     */
    private val aoaScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Null until serviceConnection reports the binding and again after a disconnect; callers use
     * safe calls, so requests made before binding are silently skipped, which is why
     * checkAndAutoConnectFromConnectionSettings polls for it.
     */
    internal var connectionService: ConnectionService? = null
    private var isServiceBound = false

    // State
    internal var isUsbConnected = false
    private var currentFolderPosition = 0
    /**
     * Rebuilt by refreshMediaFoldersCatalog (subfolders of filesDir/catalog) and by
     * refreshMediaFolders (top-level folders of filesDir minus the HTML folders); whichever ran
     * last decides the contents.
     */
    private var folderList: List<ImageFolder> = emptyList()

    // Handlers
    private val serialScope = CoroutineScope(Dispatchers.Main + Job())


    // Request codes
    private val REQUEST_CODE_STORAGE_PERMISSION = 1002
    /**
     * Request code that onActivityResult matches to recognise the result of the document-tree
     * folder picker.
     */
    private val REQUEST_CODE_MTP_FOLDER_PICKER = 1003


    // Current control panel dialog
    private var currentControlPanelDialog: ControlPanelDialog? = null

    /**
     * The popup shown for a received image in auto-scroll mode with a non-HTML template;
     * dismissBinaryImagePopup and the popup's own dismiss callback clear it.
     */
    private var binaryImagePopupDialog: BinaryImagePopupDialog? = null
    /**
     * A copy of the last raw frame, taken before decoding, so the "save as welcome" action in the
     * settings dialog can store it even if decoding failed.
     */
    private var lastReceivedBinaryBytes: ByteArray? = null

    /**
     * Created lazily by startCatalogSchedulerPolling, stopped in onPause and set to null in
     * cleanupResources; resumeAdsAfterEvent falls back to the plain ads loop while it is null.
     */
    private var catalogSchedulerManager: CatalogSchedulerManager? = null

    private var myManager: MyManager? = null
    private var myManagerBound = false

    /**
     * A new server is created on each start and dropped on stop, so isWebsiteServerRunning reports
     * false whenever this is null.
     */
    private var websiteHttpServer: ServerHttpServer? = null

    // Engine
    private var coordinator: FareRepeaterCoordinator? = null
    /**
     * Media for the running ads loop, replaced wholesale by startAutoScrollMode and
     * startAutoScrollModeFromScheduler.
     */
    private var adsMediaFiles: List<File> = emptyList()
    /**
     * Index into adsMediaFiles. advanceKioskAd may push it to adsMediaFiles.size, and
     * playCurrentKioskAd wraps it back to 0 and reports a completed cycle.
     */
    private var adsCurrentIndex: Int = 0
    /**
     * Carries only the image-ad advance timer, so clearing it pauses image ads without touching
     * the welcome or overlay timers.
     */
    private val adsHandler = Handler(Looper.getMainLooper())
    /**
     * Carries the delayed return to ads after a welcome screen; cancelPendingAdsScheduler and each
     * new welcome clear it.
     */
    private val welcomeAdsHandler = Handler(Looper.getMainLooper())
    /**
     * Carries the overlay auto-dismiss; hideWebViewOverlay clears it first so an earlier timer
     * cannot hide a newer overlay.
     */
    private val webViewOverlayHandler = Handler(Looper.getMainLooper())

    /**
     * Token for the delayed return to ads. Each scheduling stores the current time and the posted
     * runnable captures that value, acting only if the field still holds it;
     * cancelPendingAdsScheduler sets it to 0, so any runnable that survives does nothing.
     */
    private var adsScheduledTime: Long = 0L
    /**
     * Set when an event interrupts a running loop; the next start then resumes at the same item or
     * the next one instead of starting over at index 0.
     */
    private var adsInterrupted = false
    /**
     * Blocks automatic advancement from both the image timer and the player's STATE_ENDED callback
     * while a popup or overlay is on screen or the activity is paused.
     */
    private var adsPaused = false
    /**
     * Tells resumeAdsVideo whether to continue the player or restart the current image, and tells
     * cancelPendingAdsScheduler whether a playback position is worth saving.
     */
    private var adsIsVideo = false
    /**
     * Playback position in milliseconds saved on interrupt; showKioskVideoAd seeks to it once and
     * clears it, and a value above 0 also tells the restart logic to stay on the same item.
     */
    private var adsVideoSavedPosition: Long = 0L
    /**
     * The pending image-advance runnable, held so it can be posted to adsHandler;
     * stopKioskAdsPlayer clears it.
     */
    private var adsRunnable: Runnable? = null
    /**
     * Created once by setupKioskExoPlayer and reused for every video ad; stopKioskAdsPlayer only
     * stops it, and releaseKioskExoPlayer frees it.
     */
    private var adsExoPlayer: ExoPlayer? = null

    /**
     * True while the WebView is showing a received image on top of the ads; hideWebViewOverlay
     * returns early when it is false.
     */
    private var isWebViewOverlayActive = false

    /**
     * At most one audio player is alive: playAudioFile releases the previous one before creating
     * the next, and the completion and error listeners release and clear it.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * True when the running loop came from the catalog scheduler. Interrupts and cycle completions
     * then go to the scheduler manager, and folder-based statistic rows are not rotated.
     */
    private var isScheduledCatalogSession = false
    /**
     * Number of files in the scheduled session; onKioskAdsCycleCompleted reports a cycle to the
     * scheduler only when it is above 0.
     */
    private var scheduledCatalogItemCount = 0

    /**
     * Raw bytes of the frame saved as the welcome image; received frames are compared to it byte
     * for byte to detect a welcome screen.
     */
    private var savedWelcomeBytes: ByteArray? = null

    /**
     * Wall-clock start of the current running period of the default-loop statistics; 0 means the
     * running clock is stopped.
     */
    internal var defaultPlayingStartMs    = 0L
    /**
     * Wall-clock start of an open interrupt; 0 means no interrupt is open, and
     * cancelPendingAdsScheduler records only one interrupt until it is cleared.
     */
    internal var defaultInterruptStartMs = 0L
    /**
     * Id of the open default-loop statistics row, or -1 when none is open; every statistics update
     * below is skipped while it is -1.
     */
    internal     var defaultStatRowId         = -1
    /**
     * Folder the default loop is currently playing from; checkAndRotateFolderBoundary compares
     * each new file's parent folder against it.
     */
    private     var defaultCurrentFolderName = ""
    private     var defaultStatRowCreateDate = ""
    /**
     * Formats the day key (for example a row created today is looked up by its yyyy-MM-dd text),
     * so one row exists per folder per day.
     */
    private val defaultDateFmt     = SimpleDateFormat("yyyy-MM-dd",          Locale.getDefault())
    /**
     * Formats the start and end timestamps written into statistics rows.
     */
    private val defaultDateTimeFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())


    // Connection service events
    private val connectionEventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {

                // ── USB binary image
                "com.mellatix.eventum.USB_BINARY" -> {
                    // A broadcast without the bytes extra is ignored; otherwise the frame goes to
                    // handleBinaryImageReceived for decoding and display.
                    val bytes = intent.getByteArrayExtra("bytes") ?: return
                    runOnUiThread { handleBinaryImageReceived(bytes) }
                }

                // ── USB text command ($...^)
                "com.mellatix.eventum.USB_MESSAGE" -> {
                    // Only frames that start with "$" and end with "^" after trimming reach the
                    // coordinator; for example " $ABC^ " is trimmed to "$ABC^" and passed on,
                    // while other text is dropped.
                    val line = intent.getStringExtra("data") ?: return
                    val trimmed = line.trim()

                    runOnUiThread {
                        // "$...^" => coordinator mode
                        if (trimmed.startsWith("$") && trimmed.endsWith("^")) {
                            // Both ad timers are cleared and the player stopped before the fare
                            // layout replaces the WebView, so no pending ad can come back over it.
                            adsHandler.removeCallbacksAndMessages(null)
                            welcomeAdsHandler.removeCallbacksAndMessages(null)
                            stopKioskAdsPlayer()
                            binding.adsImageView.visibility = View.GONE
                            binding.adsPlayerView.visibility = View.GONE
                            binding.layoutIndianRailway.root.visibility = View.VISIBLE
                            binding.webView.visibility = View.GONE
                            coordinator?.onRawFrame(trimmed)
                        }
                    }
                }

                // ── Catalog HTML loaded ─────────────────
                "com.mellatix.eventum.WS_HTML_LOADED" -> {
                    // After new catalog HTML arrives, the catalog list is reloaded and, one second
                    // later, the welcome flow runs again, which in turn schedules the return to
                    // ads.
                    runOnUiThread {
                        refreshMediaFoldersCatalog()
                        // Play welcome HTML once after catalog is ready
                        Handler(Looper.getMainLooper()).postDelayed({
                            handleAllWelcomeEvent(Constant.WELCOME_JSON, Constant.WELCOME_JSON_TYPE)
                        }, 1000)
                    }
                }

                // ── Play audio file from the singleaudio folder ───────────────────────
                "com.mellatix.eventum.WS_PLAY_AUDIO" -> {
                    val fileName = intent.getStringExtra("file_name") ?: return

                    runOnUiThread {
                        // The file name comes from the broadcast, so its canonical path must lie
                        // inside filesDir/singleaudio. "../x.mp3" resolves outside and is
                        // rejected, and the appended separator stops a sibling such as
                        // singleaudio2 from passing the prefix check.
                        val audioDir = File(filesDir, "singleaudio")
                        val audioFile = File(audioDir, fileName)
                        if (!audioFile.canonicalPath.startsWith(audioDir.canonicalPath + File.separator)) {
                            Apputils.logError(TAG, "Audio file outside singleaudio folder: $fileName")
                            return@runOnUiThread
                        }
                        playAudioFile(audioFile)
                    }
                }

                "com.mellatix.eventum.USB3_EVENT" -> handleUsb3Data(intent.getStringExtra("data") ?: return)

                "com.mellatix.eventum.USB_EVENT" -> {
                    // The WebView is made visible and the image view hidden before the JSON is
                    // routed, so the page load that follows is not hidden behind an old image.
                    val selectedEvent = intent.getStringExtra("data") ?: return
                    runOnUiThread {
                        binding.webView.visibility = View.VISIBLE
                        binding.imageView.visibility = View.GONE
                        handleAllReceivedDataEvent(selectedEvent)
                    }
                }

                "com.mellatix.eventum.USB_ERROR" -> {
                    Apputils.logError("MainActivityKiosk", "USB error: ${intent.getStringExtra("error")}")
                }
                "com.mellatix.eventum.WIFI_EVENT" -> {
                    // Same handling as USB_EVENT but without runOnUiThread; LocalBroadcastManager
                    // already calls onReceive on the main thread.
                    val selectedEvent = intent.getStringExtra("data") ?: return
                    binding.webView.visibility = View.VISIBLE
                    binding.imageView.visibility = View.GONE
                    handleAllReceivedDataEvent(selectedEvent)
                }

                "com.mellatix.eventum.WIFI_ERROR" -> {
                    Apputils.logError("MainActivityKiosk", "WiFi error: ${intent.getStringExtra("error")}")
                }

                // ── USB connected ────────────────────────────────────────────────────
                "com.mellatix.eventum.USB_CONNECTED" -> {
                    // Only a "usb1" source updates the stored connection flag; other sources are
                    // only acknowledged.
                    val source = intent.getStringExtra("source")
                    if (source == "usb1") {
                        PrefManager.saveBoolean(
                            this@MainActivityKiosk,
                            "pref_usb_is_connected",
                            true
                        )
                    }
                }

                // ── USB disconnected ─────────────────────────────────────────────
                "com.mellatix.eventum.USB_DISCONNECTED" -> {
                    // Mirrors USB_CONNECTED: only a "usb1" source clears the stored connection
                    // flag.
                    val reason = intent.getStringExtra("source")
                    if (reason == "usb1") {
                        PrefManager.saveBoolean(
                            this@MainActivityKiosk,
                            "pref_usb_is_connected",
                            false
                        )
                    }
                }

                // ── WS connected → refresh media folders ───────────────────
                "com.mellatix.eventum.WS_CONNECTED" -> {
                    // On socket connect the folder list is rebuilt from the top of filesDir, which
                    // replaces any catalog-only list loaded earlier.
                    runOnUiThread {
                        Apputils.logDebug("MainActivity", "WebSocket connected")
                        refreshMediaFolders()
                    }
                }

                // ── WS disconnected ──────────────────────────────────────────
                "com.mellatix.eventum.WS_DISCONNECTED" -> {
                    runOnUiThread {
                        Apputils.logDebug("MainActivity", "WebSocket disconnected: ${intent.getStringExtra("reason")}")
                    }
                }

                // ── WS reconnecting ──────────────────────────────────────────
                "com.mellatix.eventum.WS_RECONNECTING" -> {
                    runOnUiThread {
                        Apputils.logDebug("MainActivity", "WebSocket reconnecting, attempt: ${intent.getIntExtra("attempt", 0)}")
                    }
                }

                "com.mellatix.eventum.WIFI_STARTED" -> {
                    // Both extras fall back to empty strings, so the log line is written even if
                    // the service sends no address.
                    val ip   = intent.getStringExtra("ip")   ?: ""
                    val port = intent.getStringExtra("port") ?: ""
                    Apputils.logDebug("MainActivityKiosk", "WiFi server started – $ip:$port")
                }

                "com.mellatix.eventum.WIFI_STOPPED" -> {
                    Apputils.logDebug("MainActivityKiosk", "WiFi server stopped")
                }

                // ── WS error ─────────────────────────────────────────────────
                "com.mellatix.eventum.WS_ERROR" -> {
                    runOnUiThread {
                        Apputils.logError("MainActivity", "WebSocket error: ${intent.getStringExtra("error")}")
                    }
                }
            }

        }
    }

    // AOA USB BroadcastReceiver
    private val aoaUsbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            when (action) {

                ACTION_AOA_USB_PERMISSION -> {
                    // Locks on the receiver object, so permission results handled here never
                    // overlap.
                    synchronized(this) {
                        val accessory =
                            intent.getParcelableExtra<UsbAccessory>(UsbManager.EXTRA_ACCESSORY)

                        // A missing grant extra defaults to false and is treated as a denial; on a
                        // grant the accessory from the intent is opened.
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            accessory?.let {
                                Apputils.logDebug(TAG, "AOA USB Permission granted")
                                openAoaAccessory(it)
                            }
                        } else {
                            Apputils.logError(TAG, "AOA USB Permission denied")
                        }
                    }
                }

                // An attached accessory goes through setupAoaAccessory, which opens it directly
                // when permission is already held and otherwise asks for it.
                UsbManager.ACTION_USB_ACCESSORY_ATTACHED -> {
                    val accessory = intent.getParcelableExtra<UsbAccessory>(
                        UsbManager.EXTRA_ACCESSORY
                    )

                    accessory?.let {
                        Apputils.logDebug(TAG, "AOA USB Accessory attached: ${it.model}")
                        setupAoaAccessory(it)
                    }
                }


                UsbManager.ACTION_USB_ACCESSORY_DETACHED -> {
                    val accessory = intent.getParcelableExtra<UsbAccessory>(
                        UsbManager.EXTRA_ACCESSORY
                    )

                    // Only the accessory currently in use is closed; a detach of any other
                    // accessory is ignored.
                    if (accessory != null && accessory == aoaAccessory) {
                        Apputils.logDebug(TAG, "AOA USB Accessory detached")
                        closeAoaAccessory()
                    }
                }
            }
        }
    }

    /**
     * Bridges the bindService call in initializeComponents to connectionService; isServiceBound
     * tells cleanupResources whether unbindService is needed.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast to LocalBinder gives the service instance directly, so later calls are
            // plain method calls on it.
            val binder = service as ConnectionService.LocalBinder
            connectionService = binder.getService()
            isServiceBound = true
        }

        // Called when the service's process goes away; clearing the fields makes later safe calls
        // no-ops until a new binding arrives.
        override fun onServiceDisconnected(name: ComponentName) {
            connectionService = null
            isServiceBound = false
        }
    }

    /**
     * Keeps the stored "website server enabled" flag in step with the server's real state and
     * reports start and error on screen.
     */
    private val websiteServerCallback = object : ServerHttpServer.ServerHttpCallback {
        override fun onWebsiteServerStarted(ip: String, port: Int) {
            Apputils.logDebug("MainActivityKiosk", "Website server started on $ip:$port")
            PrefManager.saveBoolean(this@MainActivityKiosk, "pref_website_server_enabled", true)
            Toast.makeText(this@MainActivityKiosk, "Website server started: http://$ip:$port", Toast.LENGTH_SHORT).show()
        }

        override fun onWebsiteServerStopped() {
            Apputils.logDebug("MainActivityKiosk", "Website server stopped")
            PrefManager.saveBoolean(this@MainActivityKiosk, "pref_website_server_enabled", false)
        }

        override fun onWebsiteServerError(error: String) {
            Apputils.logError("MainActivityKiosk", "Website server error: $error", null)
            Toast.makeText(this@MainActivityKiosk, "Website error: $error", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Read from RemoteConfigManager on every access, so a changed remote value is picked up
     * without restarting the activity.
     */
    internal val DEFAULT_SERVER_URL: String
        get() = RemoteConfigManager.tmsServerUrl()

    /** Shows a received 320x480 RGB565 image as popup, web view or image view */
    private fun handleBinaryImageReceived(data: ByteArray) {
        // A received 320x480 frame is decoded and then shown one of four ways. In auto-scroll mode
        // it appears as an overlay (HTML template) or a popup; otherwise it replaces the screen
        // through the dqr11 page or the image view. A frame equal to the saved welcome bytes also
        // gets a 5000 ms auto-dismiss and schedules the return to ads. Any failure is ignored and
        // leaves the screen unchanged.
        lastReceivedBinaryBytes = data.copyOf()
        try {
            val rgb565Bitmap = usbRgb565ToBitmap(data, 320, 480)
            // Rotating 180 degrees and then mirroring on X maps (x, y) to (-x, -y) and then to (x,
            // -y), so the net effect is a vertical flip of the decoded frame.
            val bitmap: Bitmap? = rotateAndMirrorBitmap(rgb565Bitmap!!, 180f, true, false)
            if (bitmap == null) return

            // contentEquals compares every byte; when no welcome image was ever saved the safe
            // call yields null, which counts as no match.
            val isWelcomeMatched = savedWelcomeBytes?.contentEquals(data) == true
            // The template type preference chooses between the dqr11 HTML page and a plain bitmap
            // view for showing the frame.
            val isHtmlTemplate = PrefManager.getString(this, "pref_dqr111_template_type") == "html"

            if (isWelcomeMatched) {
                Toast.makeText(this, "welcome matched", Toast.LENGTH_SHORT).show()
            }

            // The ads are paused and any previous popup or overlay removed before the new one is
            // shown, so only one received image is ever on top of the ads.
            if (isAutoScrollMode) {
                pauseAdsVideo()
                dismissBinaryImagePopup()
                if (isHtmlTemplate) {
                    val base64DataUri = bitmapToPngBase64DataUri(bitmap)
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
                    // The popup gets the 5000 ms dismiss only for the welcome frame; other frames
                    // stay until the next frame or the next dismissBinaryImagePopup replaces them.
                    binaryImagePopupDialog = BinaryImagePopupDialog(this, bitmap, autoDismissMs, onDismiss)
                    binaryImagePopupDialog?.show()
                }
                if (isWelcomeMatched) {
                    handleDQ11WelcomeEvent()
                }
            } else {
                // Outside auto-scroll mode the frame takes over the whole screen; the ads views
                // are hidden rather than stopped, because no loop is running here.
                if (isHtmlTemplate) {
                    val base64DataUri = bitmapToPngBase64DataUri(bitmap)
                    loadDqr11HtmlOnWebView(base64DataUri)
                } else {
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

    /**
     * Clearing adsHandler stops a pending image advance, pausing the player stops video, and
     * adsPaused also blocks the STATE_ENDED callback from moving on.
     */
    private fun pauseAdsVideo() {
        try {
            adsHandler.removeCallbacksAndMessages(null)
            adsExoPlayer?.pause()
            adsPaused = true
        } catch (_: Exception) {
        }
    }

    /**
     * Does nothing unless the loop is still active. A video continues from where the player
     * paused, while an image ad is shown again from the start of its full interval.
     */
    private fun resumeAdsVideo() {
        try {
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

    /**
     * Closes the popup if it is showing and also hides the WebView overlay, covering both display
     * paths in one call.
     */
    private fun dismissBinaryImagePopup() {
        try {
            binaryImagePopupDialog?.let {
                if (it.isShowing) it.dismiss()
            }
            binaryImagePopupDialog = null
            hideWebViewOverlay()
        } catch (_: Exception) {
        }
    }

    /** Encodes the bitmap as a PNG data URI */
    private fun bitmapToPngBase64DataUri(bitmap: Bitmap): String {
        // Encodes the bitmap as PNG and wraps it as a data: URI that HTML can use directly in an
        // image source.
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        // NO_WRAP keeps the Base64 text on one line, since line breaks inside a data URI would
        // split the value injected into the page.
        val base64String = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
        return "data:image/png;base64,$base64String"
    }

    /** Shows the base64 image in the dqr11 web view; hides it after autoDismissMs when positive */
    private fun showWebViewOverlay(base64DataUri: String, autoDismissMs: Long) {
        // Loads the image page, raises the WebView above the ads and marks the overlay active. A
        // positive delay such as 5000 ms posts a hide and an ads resume; a delay of 0 leaves the
        // overlay until something hides it.
        try {
            loadDqr11HtmlOnWebView(base64DataUri)

            binding.webView.bringToFront()
            isWebViewOverlayActive = true

            if (autoDismissMs > 0) {
                webViewOverlayHandler.postDelayed({
                    hideWebViewOverlay()
                    resumeAdsVideo()
                }, autoDismissMs)
            }
        } catch (_: Exception) {
        }
    }


    /** Loads dqr11.html (file or asset) and injects the base64 image into it */
    private fun loadDqr11HtmlOnWebView(base64DataUri: String) {
        // A downloaded htmldoc/dqr11.html wins, with the folder as base URL so its relative links
        // resolve; otherwise the bundled asset is used with the asset base URL. Every
        // "<jsonvalue>" in the page becomes the image data URI.
        try {
            val htmlFolder = File(filesDir, "htmldoc")
            val dqr11File = File(htmlFolder, "dqr11.html")

            val htmlContent: String
            val baseUrl: String

            if (dqr11File.exists() && dqr11File.isFile) {
                htmlContent = dqr11File.readText()
                baseUrl = "file://${htmlFolder.absolutePath}/"
            } else {
                htmlContent = assets.open("dqr11.html").bufferedReader().readText()
                baseUrl = "file:///android_asset/"
            }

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
        // Pending auto-dismiss callbacks are cleared before the early return, so even when no
        // overlay is active an old timer cannot fire a hide and resume later.
        webViewOverlayHandler.removeCallbacksAndMessages(null)
        if (!isWebViewOverlayActive) return
        binding.webView.visibility = View.GONE
        // Loading about:blank drops the image page, so a later show of the WebView does not flash
        // the old frame.
        binding.webView.loadUrl("about:blank")
        isWebViewOverlayActive = false
    }

    /**
     * Converts a byte[] from USB (RGB565, byte-swapped) to Bitmap:
     * swaps each byte pair back and copies the pixels into an RGB_565 bitmap
     * from a little-endian ByteBuffer.
     */
    fun usbRgb565ToBitmap(usbBytes: ByteArray, width: Int, height: Int): Bitmap? {
        // The buffer must hold exactly two bytes per pixel; for 320x480 that is 320 * 480 * 2 =
        // 307200 bytes, and any other length returns null. The exact-size check also guarantees an
        // even length, so i + 1 below always stays in range.
        val expectedSize = width * height * 2
        if (usbBytes.size != expectedSize) return null

        val swappedBytes = ByteArray(usbBytes.size)

        // Each incoming pixel arrives high byte first, and the pair is swapped: bytes 0xF8 0x00
        // become 0x00 0xF8, which an RGB_565 bitmap stored low byte first reads back as the value
        // 0xF800.
        for (i in usbBytes.indices step 2) {
            swappedBytes[i] = usbBytes[i + 1]
            swappedBytes[i + 1] = usbBytes[i]
        }

        // RGB_565 matches the incoming two-byte-per-pixel layout, so the swapped bytes can be
        // copied in without conversion.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val buffer = ByteBuffer.wrap(swappedBytes).order(ByteOrder.LITTLE_ENDIAN)
        // copyPixelsFromBuffer copies the bytes as they lie, row by row from the buffer's
        // position, so the buffer must contain exactly width * height pixels.
        bitmap.copyPixelsFromBuffer(buffer)

        return bitmap
    }

    fun rotateAndMirrorBitmap(
        src: Bitmap,
        rotateDegree: Float,   // ✅ dynamic rotation
        mirrorX: Boolean,
        mirrorY: Boolean
    ): Bitmap {
        // postRotate is applied first and postScale second, so the mirror acts on the already
        // rotated image; a scale of -1 flips an axis and 1 leaves it alone.
        val matrix = Matrix().apply {
            postRotate(rotateDegree)  // ✅ apply selected degree
            postScale(
                if (mirrorX) -1f else 1f,
                if (mirrorY) -1f else 1f
            )
        }

        // createBitmap with a matrix returns a new bitmap sized to the transformed bounds; for 180
        // degrees these equal the source size, and true turns on filtering.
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
        // The welcome image is stored in preferences as Base64 text. It is decoded only when that
        // text is non-empty, and text that fails to decode leaves savedWelcomeBytes null.
        val base64 = PrefManager.getString(this, "pref_welcome_bytes")
        if (base64.isNotEmpty()) {
            try {
                savedWelcomeBytes = Base64.decode(base64, Base64.DEFAULT)
            } catch (_: Exception) {
            }
        }
    }

    /** Handle all received data events from TMS */
    private fun handleAllReceivedDataEvent(data: String) {
        // Expects an object with "screen" and "data" fields. Audio is tried first for every
        // screen, including the test screen that then stops here. Other screens go to the welcome,
        // diagnostics, Wi-Fi PIN reset or print handlers, or to handleAllEvent, which loads
        // htmldoc/<screen>.html. A missing "screen" field throws and the whole event is dropped.
        try {
            val jsonObject = JSONObject(data)

            playAudio(jsonObject)

            // skip DisplayTestScreen entirely
            if (jsonObject.getString("screen").equals("DisplayTestScreen", ignoreCase = true)) {
                return
            }

            // "WelcomeScreen" is matched ignoring case, while the lowercase "welcome" check below
            // is exact, so the two spellings take different paths.
            if (jsonObject.getString("screen").equals("WelcomeScreen", ignoreCase = true)) {
                handleAllWelcomeEvent(
                    jsonObject.getString("data"),
                    jsonObject.getString("screen")
                )
            } else if (jsonObject.getString("screen") == "welcome") {
                // usb1's DisplayWelcomeMessage: the welcome page with its body, then the ads again.
                handleWelcomeEvent(jsonObject.getString("data"))
            } else if (jsonObject.getString("screen").equals("Diagnostics", ignoreCase = true)) {
                // Diagnostics always uses the bundled page, and the empty string means no data is
                // injected.
                loadHtmlFromAssets("webview-diagnostic.html",  "" )
            } else if (jsonObject.getString("screen").equals("resetWifi", ignoreCase = true)) {
                // For resetWifi, "data" must be an object holding "pin"; the stored PIN is
                // replaced without confirmation, and the next showWifiPinDialog checks against it.
                PrefManager.saveString(this, "pref_wifi_pin", jsonObject.getJSONObject("data").getString("pin"))
                Toast.makeText(this, "Wifi setting password reset successfully!", Toast.LENGTH_SHORT).show()
            } else if (jsonObject.getString("screen").equals("print", ignoreCase = true)) {
                // getString returns the JSON text of an object value, so the receipt reaches the
                // printer code as a string that is parsed again there.
                val data = jsonObject.getString("data")
                printMelveliaReceipt(data)
            } else {
                // Any unknown screen is treated as a template name, for example
                // {"screen":"success","data":"{...}"} loads htmldoc/success.html with the data
                // spliced in.
                handleAllEvent(jsonObject.getString("data"), jsonObject.getString("screen"))
            }

        } catch (e: Exception) {
        }
    }

    /**
     * Audio plays only when sound is on and voice templates are off; the file name comes from the
     * screen, so "success" plays filesDir/audiopack/success.mp3.
     */
    private fun playAudio(data: JSONObject) {
        if (!PrefManager.getBoolean(this, "pref_sound_on_off")) return
        if (PrefManager.getBoolean(this, "pref_use_voice_template")) return

        try {
            val screenName = data.getString("screen")
            val audioFileName = "$screenName.mp3"

            val audioDir = File(filesDir, "audiopack")
            val audioFile = File(audioDir, audioFileName)
            // The screen name comes from outside, so the resolved path must stay inside audiopack;
            // a name such as "../x" escapes the folder and is skipped silently.
            if (!audioFile.canonicalPath.startsWith(audioDir.canonicalPath + File.separator)) return


            playAudioFile(audioFile)
        } catch (e: Exception) {
        }
    }

    /**
     * A missing file ends here quietly. Otherwise the previous player is stopped and released, and
     * a new one is prepared asynchronously and starts when ready.
     */
    private fun playAudioFile(audioFile: File) {
        try {
            if (!audioFile.exists()) {
                return
            }

            mediaPlayer?.apply {
                if (isPlaying) stop()
                release()
            }
            mediaPlayer = null

            val fileName = audioFile.name


            mediaPlayer = android.media.MediaPlayer().apply {

                setDataSource(audioFile.absolutePath)

                setOnPreparedListener { mp ->

                    mp.start()
                }

                setOnCompletionListener { mp ->
                    mp.release()
                    mediaPlayer = null
                }

                // Returning true marks the error as handled, so the completion listener is not
                // called as well and the player is released only once.
                setOnErrorListener { mp, what, extra ->
                    mp.release()
                    mediaPlayer = null
                    true
                }

                // prepareAsync keeps file preparation off the main thread; start happens in the
                // prepared listener above.
                prepareAsync()
            }

        } catch (e: Exception) {
        }
    }

    /** Handle all events from TMS */
    private fun handleAllEvent(dataFromTMS: String, filename: String) {
        // cancelPendingAdsScheduler runs while isAutoScrollMode is still true, so it can record
        // the interrupt and save the video position; stopping the loop first would skip that
        // bookkeeping.
        cancelPendingAdsScheduler()

        // any real event cancels any running auto-scroll
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {
            // The screen name is lowercased and spaces become underscores in loadHtmlFromStorage,
            // so "Bill Total" resolves to htmldoc/bill_total.html.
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
            // Loading any stored HTML stops the loop as well; stopping it here first keeps the
            // view changes below from being undone.
            stopAutoScrollMode()
        }
        binding.webView.visibility = View.VISIBLE
        binding.adsImageView.visibility = View.GONE
        binding.adsPlayerView.visibility = View.GONE

        // welcome.html is preferred over welcomescreen.html, and neither gets JSON injected; with
        // neither present the current screen is left as it is.
        val htmlFolder = File(filesDir, "htmldoc")
        val welcomeFile = File(htmlFolder, "welcome.html")
        val welcomeScreenFile = File(htmlFolder, "welcomescreen.html")
        when {
            welcomeFile.exists() -> loadHtmlFromStorage("htmldoc", "welcome")
            welcomeScreenFile.exists() -> loadHtmlFromStorage("htmldoc", "welcomescreen")
            else -> Apputils.logDebug("MainActivityKiosk", "No welcome HTML in storage yet — skipping load")
        }
    }

    /** Handle WelcomeScreen events */
    private fun handleAllWelcomeEvent(dataFromTMS: String, filename: String) {
        // Clearing both handlers drops any pending image advance and any earlier welcome timer
        // before the new one is set. With an ads interval of 30 seconds, the return to ads fires
        // after 30000 ms unless a later event changes adsScheduledTime first.
        adsHandler.removeCallbacksAndMessages(null)
        welcomeAdsHandler.removeCallbacksAndMessages(null)

        loadWelcomeHtml()

        refreshMediaFoldersCatalog()

        val autoScrollEnabled = PrefManager.getBoolean(this, "pref_ads_auto_scroll_enabled", true)

        if (autoScrollEnabled) {
            val intervalSeconds = PrefManager.getInt(this, "pref_ads_interval", CatalogueDialog.DEFAULT_ADS_INTERVAL)
            // Multiplying by a Long keeps the product in Long, so a large seconds value cannot
            // overflow Int.
            val intervalMs = intervalSeconds * 1000L
            adsScheduledTime = System.currentTimeMillis()
            val scheduledTime = adsScheduledTime
            // The captured scheduledTime lets a later welcome or any cancelPendingAdsScheduler
            // call make this runnable a no-op even if it still fires.
            welcomeAdsHandler.postDelayed({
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
        // Same timing and token as handleAllWelcomeEvent, but the welcome HTML is not reloaded, so
        // the received image stays on screen until the ads return.
        adsHandler.removeCallbacksAndMessages(null)
        welcomeAdsHandler.removeCallbacksAndMessages(null)
        refreshMediaFoldersCatalog()
        val autoScrollEnabled = PrefManager.getBoolean(this, "pref_ads_auto_scroll_enabled", true)

        if (autoScrollEnabled) {
            val intervalSeconds = PrefManager.getInt(this, "pref_ads_interval", CatalogueDialog.DEFAULT_ADS_INTERVAL)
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

    /**
     * Reads a bundled page, replaces "<jsonvalue>" only when data is given, and loads it with the
     * asset base URL; a read failure shows the load-error page naming the asset.
     */
    private fun loadHtmlFromAssets(fileName: String, jsonData: String) {
        try {
            Apputils.logDebug("MainActivityKiosk", "📂 Loading HTML from assets - File: $fileName")

            // Read HTML from assets
            val inputStream = assets.open(fileName)
            val htmlContent = inputStream.bufferedReader().use { it.readText() }

            Apputils.logDebug("MainActivityKiosk", "✅ HTML file loaded from assets, content length: ${htmlContent.length} characters")

            // Replace <jsonvalue> placeholder with JSON data if available
            val modifiedHtml = if (jsonData.isNotEmpty()) {
                Apputils.logDebug("MainActivityKiosk", "🔄 Injecting JSON data (${jsonData.length} chars)")
                htmlContent.replace("<jsonvalue>", jsonData)
            } else {
                Apputils.logDebug("MainActivityKiosk", "📝 Loading HTML without data injection")
                htmlContent
            }

            // Load HTML with proper base URL for file:///android_asset/
            val baseUrl = "file:///android_asset/"
            binding.webView.loadDataWithBaseURL(baseUrl, modifiedHtml, "text/html", "UTF-8", null)

            Apputils.logDebug("MainActivityKiosk", "✅ HTML loaded successfully from assets")

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "❌ Error loading HTML from assets: ${e.message}", e)
            showHtmlLoadError("assets/$fileName", e.message ?: "Unknown error")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters: the gesture detector and binding come first because initializeComponents
        // and setupViews touch the views, and receivers and auto-connections come after the
        // components they call.
        super.onCreate(savedInstanceState)

        // A long press opens the control panel and a confirmed single tap opens the overlay menu;
        // both are seen because dispatchTouchEvent feeds every touch here.
        gestureDetector = GestureDetector(this,object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                // Open control panel dialog on long press
                openControlPanel()
            }

            // Open the overlay menu on a single tap
            override fun onSingleTapConfirmed(e: MotionEvent) = true.also { showMenu() }
        })

        // The view binding must exist before initializeComponents, which hands the fare layout's
        // views to the coordinator.
        binding = ActivityMainKioskBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Open the database on app start
        val db = AppDatabase.getInstance(this)
        // Force database initialization by getting a writable database
        db.openHelper.writableDatabase

        // Initialize default messages in preferences if not already set
        PrefManager.initDefaultMessages(this)

        // Initialize debug log manager, app log and remote config
        DebugLogManager.init(this)
        // Logging and remote config are initialised before initializeComponents, which logs and
        // reads remote values through fetchPOSData.
        AppLogger.init(this)
        RemoteConfigManager.init(this)

        // initializeComponents also assigns aoaUsbManager, which performAutoConnections later
        // reads; reversing these calls would hit the uninitialised lateinit field.
        initializeComponents()
        setupViews()
        registerReceivers()

        // Perform auto-connections
        performAutoConnections()

        // Load saved welcome bytes
        loadSavedWelcomeBytes()

        // Request battery optimization exemption
        requestIgnoreBatteryOptimizations()

        // Request storage permissions and prompt to allow folder monitoring (useful for MTP touchscreens)
        requestStorageAccessIfNeeded()

        // Check catalog folder for debugging
        val catalogFolder = File(filesDir, "catalog")
        Apputils.logDebug("MainActivityKiosk", "=== APP START - Catalog Check ===")
        Apputils.logDebug("MainActivityKiosk", "Catalog folder path: ${catalogFolder.absolutePath}")
        Apputils.logDebug("MainActivityKiosk", "Catalog folder exists: ${catalogFolder.exists()}")
        if (catalogFolder.exists()) {
            val subFolders = catalogFolder.listFiles()?.filter { it.isDirectory }
            Apputils.logDebug("MainActivityKiosk", "Catalog subfolders count: ${subFolders?.size ?: 0}")
            subFolders?.forEach { subFolder ->
                val fileCount = subFolder.listFiles()?.size ?: 0
                Apputils.logDebug("MainActivityKiosk", "  - ${subFolder.name}: $fileCount files")
            }
        }
        Apputils.logDebug("MainActivityKiosk", "=================================")
    }

    /**
     * Runs on every return to the foreground: immersive mode and lock task are re-applied, the
     * welcome flow replays (clearing ad timers and scheduling the ads again), lost links
     * reconnect, and scheduler polling restarts.
     */
    override fun onResume() {
        super.onResume()
        hideSystemUI()
        binding.webView.onResume()

        // Restore kiosk mode state if it was active
        restoreKioskModeIfNeeded()

        // Replaying the welcome means each resume shows the welcome page first and reaches the ads
        // only after the configured interval.
        handleAllWelcomeEvent(
            Constant.WELCOME_JSON,
            Constant.WELCOME_JSON_TYPE
        )

        // Perform auto-reconnections when app resumes
        performResumeAutoReconnections()

        // Resume ads video if in auto-scroll mode
        if (isAutoScrollMode) {
            resumeAdsVideo()
        }

        // Start catalog scheduler polling
        startCatalogSchedulerPolling()
    }

    /**
     * The ads and scheduler polling stop while paused; connections and the ConnectionService keep
     * running.
     */
    override fun onPause() {
        super.onPause()
        binding.webView.onPause()

        // Pause ads video
        if (isAutoScrollMode) {
            pauseAdsVideo()
        }

        // Stop catalog scheduler polling
        catalogSchedulerManager?.stop()

    }
    /**
     * Turns a document-tree URI into a storage path from its document id. "primary:Download/x"
     * becomes "/storage/emulated/0/Download/x", and any other volume id becomes
     * "/storage/<id>/<path>"; an id without a colon gives an empty path.
     */
    private fun getPathFromUri(uri: Uri): String {
        val docId = DocumentsContract.getTreeDocumentId(uri)
        val split = docId!!.split(":")
        val type = split[0]
        val path = if (split.size > 1) split[1] else ""
        return if ("primary".equals(type, ignoreCase = true)) {
            "/storage/emulated/0/$path"
        } else {
            "/storage/$type/$path"
        }
    }

    /**
     * On Android 11 and later only the all-files-access settings screen is opened, and the user
     * must grant it there. On older versions the two legacy storage permissions are requested
     * together, but only those not yet granted.
     */
    private fun requestStorageAccessIfNeeded() {
        // Android 11+ (API 30+) requires MANAGE_ALL_FILES_ACCESS_PERMISSION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // If the app-specific settings screen cannot be opened, the general all-files-access
            // list is opened instead.
            if (!Environment.isExternalStorageManager()) {
                Toast.makeText(this, "Allow 'All files access' for USB MTP folder monitoring", Toast.LENGTH_LONG).show()
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:$packageName"))
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    // Fallback to global settings
                    startActivity(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
                }
            }
        } else {
            // Request legacy storage permissions for Android 10 and below
            val permissions = arrayListOf<String>()
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (permissions.isNotEmpty()) {
                ActivityCompat.requestPermissions(this, permissions.toTypedArray(), REQUEST_CODE_STORAGE_PERMISSION)
            }
        }
    }

    /**
     * The browse callback asks for storage access and opens the folder picker; the picked path
     * returns through onActivityResult to this same dialog.
     */
    private fun openControlPanel() {
        // Create and show control panel dialog
        val controlPanelDialog = com.mellatix.displaypolposhtml.dialog.controlpanel.ControlPanelDialog(
            this,
            onUsbMtpBrowseRequested = {
                // Request storage permission and open folder picker on user request
                requestStorageAccessIfNeeded()
                // Open folder picker to select MTP folder
                openUsb3FolderPicker()
            }
        )

        // Store reference to update folder path later
        currentControlPanelDialog = controlPanelDialog

        // Clearing the reference on dismiss stops onActivityResult from updating a closed dialog.
        controlPanelDialog.setOnDismissListener {
            currentControlPanelDialog = null
        }

        controlPanelDialog.show()
    }

    /**
     * Launches the system document-tree picker; the result arrives in onActivityResult under
     * REQUEST_CODE_MTP_FOLDER_PICKER.
     */
    private fun openUsb3FolderPicker() {
        // Open folder picker for USB folder selection
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        @Suppress("DEPRECATION")
        startActivityForResult(intent, REQUEST_CODE_MTP_FOLDER_PICKER)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed pick from the folder picker is handled; a cancel or any other request
        // code falls through with no effect.
        if (requestCode == REQUEST_CODE_MTP_FOLDER_PICKER && resultCode == Activity.RESULT_OK) {
            val uri = data?.data
            if (uri != null) {
                // Convert the selected tree URI into a storage path
                val folderPath = getPathFromUri(uri)
                if (folderPath != null) {
                    // Update the control panel dialog with the selected folder
                    currentControlPanelDialog?.updateMtpFolderPath(folderPath)
                } else {
                    Toast.makeText(this, "Unable to get folder path", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

        /**
         * cleanupResources runs first, then the vendor AIDL service is unbound only if it was
         * bound.
         */
        override fun onDestroy() {
        super.onDestroy()
        cleanupResources()

        // Unbind MyManager AIDL service
        try {
            if (myManagerBound) {
                myManager?.unBindAIDLService(this)
                myManagerBound = false
                Apputils.logDebug("MainActivityKiosk", "MyManager AIDL service unbound")
            }
        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error unbinding MyManager", e)
        }
    }

    /**
     * While kiosk mode is on, Back opens the exit dialog instead of closing the activity, and
     * kiosk mode ends only if that dialog calls back.
     */
    override fun onBackPressed() {
        // Don't allow back button in kiosk mode - app will be launcher only
        if (isKioskModeActive || KIOSK_MODE_ACTIVE) {
            // Show exit kiosk dialog
            val dialog = ExitKioskDialog(this) {
                stopKioskMode()
            }
            dialog.show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUI()
        }
    }
    /**
     * The gesture detector sees the event first, but its result is ignored so normal dispatch to
     * child views always continues.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    // Open the configured UART (from MyManager)
    private fun autoOpenSerialFromApi(uartId: String = "uart1", baudrate: Int = Usb3SerialController.DEFAULT_BAUDRATE) {
        // Looks up the device path for the UART id and opens it at the given baud rate; an empty
        // path is logged and the open is skipped.
        try {
            val uartPath = myManager?.getUartPath(uartId) ?: ""
            if (uartPath.isEmpty()) {
                Apputils.logError("MainActivityKiosk", "getUartPath returned empty for $uartId")
                return
            }
            Apputils.logDebug("MainActivityKiosk", "Opening serial using API path: $uartPath @ $baudrate")
            serialScope.launch {
                serialController?.open(uartPath, baudrate)
            }
        } catch (ex: Exception) {
            Apputils.logError("MainActivityKiosk", "Error opening serial from API", ex)
        }
    }

 /**
  * Builds the fare coordinator and its two callbacks, prepares device admin, starts and binds
  * ConnectionService, registers the local event receiver, creates the serial controller and USB
  * manager, and starts the statistics and serial collectors and the remote data fetch. The
  * receiver is registered before the collectors so no early event is missed.
  */
 private fun initializeComponents() {
 val fareRepeaterViewBinder = FareRepeaterViewBinder(
        binding.layoutIndianRailway.tvOperatorName,
        binding.layoutIndianRailway.tvTerminalId,
        binding.layoutIndianRailway.tvWindowNo,
        binding.layoutIndianRailway.tvFromStation,
        binding.layoutIndianRailway.tvToStation,
        binding.layoutIndianRailway.tvDate,
        binding.layoutIndianRailway.tvAdult,
        binding.layoutIndianRailway.tvChild,
        binding.layoutIndianRailway.tvTrainType,
        binding.layoutIndianRailway.tvClass,
        binding.layoutIndianRailway.tvFare,
        tvTotalFare = null,
        binding.layoutIndianRailway.tvTransactionType,
        binding.layoutIndianRailway.tvPayMode,
        binding.layoutIndianRailway.tvQrPrompt,
        binding.layoutIndianRailway.ivQrCode,
    )

 // onClearEvent swaps the fare layout back for the WebView and replays the welcome flow;
 // onUtsEvent stops the ads player and hides both ad views.
 coordinator = FareRepeaterCoordinator(
 fareRepeaterViewBinder,
 onClearEvent = {
 binding.layoutIndianRailway.root.visibility = View.GONE
 binding.webView.visibility = View.VISIBLE
 handleAllWelcomeEvent(Constant.WELCOME_JSON, Constant.WELCOME_JSON_TYPE)
 },
 onUtsEvent = {
 stopKioskAdsPlayer()
 binding.adsImageView.visibility = View.GONE
 binding.adsPlayerView.visibility = View.GONE
 }
 )


 val serialNumber = AppUtilsCommon.getSerialNumber(this)
 Apputils.logError("TAG", "getSerialNumber  ${serialNumber}")
 
 // Initialize Device Admin for Kiosk Mode
 devicePolicyManager = getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
 // The component handed to DevicePolicyManager for admin checks and lock task package setup.
 adminComponent = ComponentName(this, KioskDeviceAdminReceiver::class.java)
 
 val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
 StrictMode.setThreadPolicy(policy)
 
 // Start ConnectionService
 val serviceIntent = Intent(this, ConnectionService::class.java)
 // From API 26 the service must be started with startForegroundService; older versions use
 // startService.
 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
 startForegroundService(serviceIntent)
 } else {
 startService(serviceIntent)
 }
 
 // Bind to service
 bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE)
 
 // Register Broadcast Receiver for Connection Events
 val filter = IntentFilter().apply {
 // Every action the receiver's when-branches handle must be added here; a branch whose action is
 // not in this filter never runs.
 addAction("com.mellatix.eventum.WIFI_EVENT")
 addAction("com.mellatix.eventum.WIFI_STARTED")
 addAction("com.mellatix.eventum.WIFI_STOPPED")
 addAction("com.mellatix.eventum.WIFI_ERROR")
 addAction("com.mellatix.eventum.USB_EVENT")
 addAction("com.mellatix.eventum.USB_MESSAGE")
 addAction("com.mellatix.eventum.USB_BINARY")
 addAction("com.mellatix.eventum.USB_CONNECTED")
 addAction("com.mellatix.eventum.USB_DISCONNECTED")
 addAction("com.mellatix.eventum.USB_ERROR")
 addAction("com.mellatix.eventum.WS_CONNECTED")
 addAction("com.mellatix.eventum.WS_DISCONNECTED")
 addAction("com.mellatix.eventum.WS_ERROR")
 addAction("com.mellatix.eventum.WS_RECONNECTING")
 addAction("com.mellatix.eventum.WS_HTML_LOADED")
 addAction("com.mellatix.eventum.WS_PLAY_AUDIO")
 addAction("com.mellatix.eventum.USB3_EVENT")
 }
 // LocalBroadcastManager keeps these events inside the app; cleanupResources unregisters the same
 // receiver.
 LocalBroadcastManager.getInstance(this).registerReceiver(connectionEventReceiver, filter)
 
 // Initialize USB Serial Controller
 try {
 // If construction fails the controller stays null, and every later use goes through a safe call,
 // so serial features simply do nothing.
 serialController = Usb3SerialController(application)
 } catch (e: Exception) {
 Apputils.logError("MainActivityKiosk", "Error initializing SerialController", e)
 }
 
 // Initialize AOA USB Manager
 aoaUsbManager = getSystemService(Context.USB_SERVICE) as UsbManager
 
 // Observe Serial Events
 observeSerialEvents()
 
 // Started once from onCreate; it sends each newly changed statistics row to the socket.
 observeStatisticsAndSendToSocket()
 fetchPOSData();
 }
 /**
  * The WebView is configured before any page loads, the menu starts hidden and is raised above the
  * other views, and the folder listing and AOA check run last.
  */
 private fun setupViews() {
 setupWebView()
 setupMenuListeners()
 hideSystemUI() 
 // Menu starts hidden
 binding.menuContainer.visibility = View.GONE
 // Raising the menu keeps it above the WebView and ad views, which are shown and hidden often.
 binding.menuContainer.bringToFront() // Ensure menu is always on top

    debugListAllFolders()

    checkAOASupport()
 }
 

/**
 * Runs on a scope not tied to the activity. It encrypts the device serial with the remote-config
 * key, sends it with the token, logs the request URL and applies the response on the main thread;
 * any exception ends the attempt without a retry.
 */
private fun fetchPOSData() {
    val service = RetrofitClient.apiService
    CoroutineScope(Dispatchers.IO).launch {
        try {
            val serialNumber = AppUtilsCommon.getSerialNumber(this@MainActivityKiosk)
            val token = RemoteConfigManager.posDataToken()
            val encrypted = SerialEncryptor.encrypt(
                serialNumber,
                RemoteConfigManager.securityKey()
            )
            val response = service.getPOSData(
                token,
                DeviceInfoRequest(encrypted)
            )
            AppLogger.d(
                "MainActivityKiosk",
                "fetchPOSData requestUrl=${response.raw().request.url}"
            )
            
            withContext(Dispatchers.Main) {
                applyPosData(response)
            }
        } catch (e: Exception) {
            
        }
    }
}

/**
 * The AOA actions come from the system and from this app's own PendingIntent. API 33 requires an
 * explicit export flag, so the receiver is registered as not exported there.
 */
private fun registerReceivers() {
    val aoaFilter = IntentFilter().apply {
        addAction(ACTION_AOA_USB_PERMISSION)
        addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)
        addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED)
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        registerReceiver(aoaUsbReceiver, aoaFilter, Context.RECEIVER_NOT_EXPORTED)
    } else {
        registerReceiver(aoaUsbReceiver, aoaFilter)
    }
}

 /**
  * Each auto-connect checks its own stored switch; the connection-settings path runs only when a
  * connection type other than CONN_NONE is saved.
  */
 private fun performAutoConnections() {
 checkAndAutoConnect()
 checkAndAutoConnectUsb()
 checkAndAutoConnectAoaUsb()
 checkAndAutoStartWebsiteServer()
 
 // Auto-connect based on saved connection settings
 val savedConnectionType = PrefManager.getInt(this, "pref_active_connection", ConnectionSettingsDialog.CONN_NONE)
 if (savedConnectionType != ConnectionSettingsDialog.CONN_NONE) {
 checkAndAutoConnectFromConnectionSettings()
 }
 }
 
 /**
 * Check saved connection settings and auto-connect
 */
 private fun checkAndAutoConnectFromConnectionSettings() {
 // The service may not be bound yet, so the first attempt is at 500 ms, then every 300 ms until
 // the service appears or 5000 ms have passed. If binding completes at 1.2 s, attempts run at 0.5,
 // 0.8 and 1.1 s and connect at 1.4 s.
 val savedConnectionType = PrefManager.getInt(this, "pref_active_connection", ConnectionSettingsDialog.CONN_NONE)
 if (savedConnectionType == ConnectionSettingsDialog.CONN_NONE) {
 return
 }
 
 val handler = Handler(Looper.getMainLooper())
 val startTime = System.currentTimeMillis()
 val timeoutMs = 5000L
 
 // Each link is started only if not already running, using stored settings or defaults: port 8080
 // for Wi-Fi, /dev/ttyS2 at 115200 for serial, and the Download folder for folder monitoring.
 fun tryConnect() {
 val service = connectionService
 if (service != null) {
 when (savedConnectionType) {
 ConnectionSettingsDialog.CONN_LOCAL_HOST -> { // WiFi
 val port = PrefManager.getString(this, "pref_server_port")
 val finalPort = if (port.isEmpty()) "8080" else port
 if (!service.isWifiServerRunning()) {
 service.startWifiServer(finalPort)
 }
 }
 ConnectionSettingsDialog.CONN_USB_SERIAL -> { // USB2 Serial
 val device = PrefManager.getString(this, "pref_usb2_device")
 val finalDevice = if (device.isEmpty()) "/dev/ttyS2" else device
 val baudStr = PrefManager.getString(this, "pref_usb2_baudrate")
 val baudrate = baudStr.toIntOrNull() ?: 115200
 if (!service.isUsb2Running()) {
 service.connectUsb2Serial(finalDevice, baudrate)
 }
 }
 ConnectionSettingsDialog.CONN_USB_MTP -> { // USB3 Folder Monitoring
 val path = PrefManager.getString(this, "pref_usb3_folder_path")
 val finalPath = if (path.isEmpty()) "/storage/emulated/0/Download" else path
 if (!service.isUsb3FolderRunning()) {
 service.startUsb3FolderMonitoring(finalPath)
 }
 }
 }
 } else {
 // After the timeout no more attempts are posted, and the saved connection stays down until
 // something else starts it.
 if (System.currentTimeMillis() - startTime < timeoutMs) {
 handler.postDelayed({ tryConnect() }, 300)
 }
 }
 }
 handler.postDelayed({ tryConnect() }, 500)
 }

    /**
     * An open statistics row is closed in its own background scope so the write can finish after
     * the activity is gone. Timers, media, the website server, receivers, the service binding,
     * serial, AOA and the players are released next, and the WebView is destroyed last.
     */
    private fun cleanupResources() {
        if (defaultStatRowId != -1) {
            CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                finaliseDefaultStatRow()
            }
        }

        catalogSchedulerManager?.stop()
        catalogSchedulerManager = null

        // Stop media player
        mediaPlayer?.apply {
            if (isPlaying) stop()
            release()
        }
        mediaPlayer = null

        // Remove pending callbacks
        hideMenuHandler.removeCallbacks(hideMenuRunnable)

        // Stop HTTP server
        websiteHttpServer?.stopServer()
        websiteHttpServer = null

        // Unregister receiver
        try {
            // Unregistering an unregistered receiver can throw; the error is logged so the rest of
            // the cleanup still runs.
            connectionEventReceiver.let {
                androidx.localbroadcastmanager.content.LocalBroadcastManager
                    .getInstance(this)
                    .unregisterReceiver(it)
            }
        } catch (e: Exception) { Apputils.logError("MainActivityKiosk", "Error unregistering connectionEventReceiver", e) }

        // Unbind service
        if (isServiceBound) {
            // Unbind only when bound; unbinding a connection that was never bound throws.
            unbindService(serviceConnection)
            isServiceBound = false
        }

        // Close serial
        serialJob?.cancel()
        // The collector is cancelled first so no more events reach the activity, and closing is
        // launched on the same scope as open.
        serialScope.launch { serialController?.close() }

        // Unregister AOA receiver + close accessory
        try { unregisterReceiver(aoaUsbReceiver) } catch (e: Exception) { Apputils.logError("MainActivityKiosk", "Error unregistering AOA USB receiver", e) }
        // The read loop is cancelled before the streams are closed, and the close itself runs on
        // the IO scope off the main thread.
        aoaReadJob?.cancel()
        aoaScope.launch { closeAoaAccessory() }

        // The player is stopped before release, and release leaves adsExoPlayer null so nothing
        // can reuse a freed instance.
        stopKioskAdsPlayer()
        releaseKioskExoPlayer()

        // Clear WebView
        binding.webView.apply {
            // about:blank and the cache and history clears empty the page before destroy frees the
            // WebView; no WebView call may follow this.
            loadUrl("about:blank")
            clearCache(true)
            clearHistory()
            destroy()
        }
    }

    /**
     * Sets up the WebView for local templates: JavaScript and DOM storage for template scripts,
     * file and content access for files loaded from filesDir, zoom off, wide viewport so pages fit
     * the screen, and images loaded automatically.
     */
    private fun setupWebView() {
        binding.webView.apply {
            settings.apply {
                // JavaScript and storage
                javaScriptEnabled = true
                // DOM storage lets template scripts keep state in localStorage between page loads
                // in the same WebView.
                domStorageEnabled = true
                allowFileAccess = true
                allowContentAccess = true

                // Disable zoom controls for kiosk mode
                builtInZoomControls = false
                displayZoomControls = false

                // Responsive design
                loadWithOverviewMode = true
                useWideViewPort = true

                // Cache settings
                cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

                // Images
                blockNetworkImage = false
                loadsImagesAutomatically = true

                // Security
                setGeolocationEnabled(false)
                setSupportMultipleWindows(false)
            }

            // Enable hardware acceleration
            setLayerType(View.LAYER_TYPE_HARDWARE, null)

            // Set custom WebViewClient
            webViewClient = object : WebViewClient() {
            }
        }
    }

    /**
     * Load HTML from storage with JSON data injection
     * @param folderName The folder where HTML is stored
     * @param fileName Name of the HTML file
     * @param jsonData JSON string to inject into the HTML
     */
    private fun loadHtmlFromStorage(
        folderName: String,
        fileName: String = "index",
        jsonData: String = ""
    ) {
        // Every stored-template load ends the ads loop first, so showing any page also stops the
        // ads.
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {
            Apputils.logDebug("MainActivityKiosk", "📂 Loading HTML - Folder: $folderName, File: $fileName")

            // Files come from filesDir/<folderName>; loadDataWithBaseURL below uses the same
            // folder as base so relative links in the page resolve there.
            val htmlFolder = File(filesDir, folderName)

            // Ensure .html extension and proper naming
            val htmlFileName = if (fileName.endsWith(".html", ignoreCase = true)) {
                // Names are lowercased with spaces turned into underscores, and ".html" is added
                // only when missing: "Welcome.HTML" stays as welcome.html and "Bill Total" becomes
                // bill_total.html.
                fileName.replace(" ", "_").lowercase()  // Sanitize the name
            } else {
                "${fileName.replace(" ", "_").lowercase()}.html"
            }

            val htmlFile = File(htmlFolder, htmlFileName)

            // Both the folder and the file must resolve inside filesDir; a name such as "../../x"
            // fails here and shows the not-found page instead of reading outside the app's files.
            if (!isWithinFolder(filesDir, htmlFolder) || !isWithinFolder(htmlFolder, htmlFile)) {
                Apputils.logError("MainActivityKiosk", "❌ HTML path outside storage folder: $folderName/$fileName")
                showHtmlNotFoundError(folderName, fileName)
                return
            }

            Apputils.logDebug("MainActivityKiosk", "📍 Looking for file at: ${htmlFile.absolutePath}")
            Apputils.logDebug("MainActivityKiosk", "📁 Folder exists: ${htmlFolder.exists()}, File exists: ${htmlFile.exists()}")

            // A missing file logs the folder contents and shows the not-found page; a directory
            // with the same name is also rejected by the isFile check.
            if (!htmlFile.exists() || !htmlFile.isFile) {
                Apputils.logError("MainActivityKiosk", "❌ HTML file not found at: ${htmlFile.absolutePath}")

                // Debug: List folder contents
                debugLogFolderContents(htmlFolder, folderName)

                showHtmlNotFoundError(folderName, fileName)
                return
            }

            var htmlContent = htmlFile.readText()
            Apputils.logDebug("MainActivityKiosk", "✅ HTML file found, content length: ${htmlContent.length} characters")

            // Every "<jsonvalue>" marker is replaced with the raw JSON text, with no escaping, so
            // the template decides how to read it, for example as a script literal.
            if (jsonData.isNotEmpty()) {
                Apputils.logDebug("MainActivityKiosk", "🔄 Injecting JSON data (${jsonData.length} chars)")
                htmlContent = htmlContent.replace("<jsonvalue>", jsonData)

            } else {
                Apputils.logDebug("MainActivityKiosk", "📝 Loading HTML without data injection")
            }

            // The trailing slash makes the base a directory URL, so "img/a.png" in the page
            // resolves to <folder>/img/a.png.
            val baseUrl = "file://${htmlFolder.absolutePath}/"
            Apputils.logDebug("MainActivityKiosk", "🌐 Base URL: $baseUrl")

            binding.webView.settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                databaseEnabled = true


                cacheMode = WebSettings.LOAD_DEFAULT
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }

            binding.webView.loadDataWithBaseURL(
                baseUrl,
                htmlContent,
                "text/html",
                "UTF-8",
                null
            )

            Apputils.logDebug("MainActivityKiosk", "✅ HTML loaded successfully from storage")

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "❌ Error loading HTML from storage: ${e.message}", e)
            showHtmlLoadError(folderName, e.message ?: "Unknown error")
        }
    }

    /**
     * Both paths are made canonical first, so ".." and symbolic links are resolved before the
     * prefix test.
     */
    private fun isWithinFolder(base: File, target: File): Boolean {
        val basePath = base.canonicalFile.path
        val targetPath = target.canonicalFile.path
        // The separator is appended before the prefix test so "/data/files" does not accept
        // "/data/filesX"; an exact match counts as inside.
        return targetPath == basePath || targetPath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)
    }

    /**
     * Show error when HTML file is not found
     */
    private fun showHtmlNotFoundError(folderName: String, fileName: String) {
        // Both names are HTML-encoded, so characters such as "<" show as text instead of becoming
        // markup.
        val errorHtml = """
            <!DOCTYPE html>
            <html>
            <head>
                <meta name="viewport" content="width=device-width, initial-scale=1.0">
                <style>
                    body {
                        font-family: Arial, sans-serif;
                        display: flex;
                        justify-content: center;
                        align-items: center;
                        height: 100vh;
                        margin: 0;
                        background: linear-gradient(135deg, #667eea 0%, #764ba2 100%);
                        color: white;
                        text-align: center;
                        padding: 20px;
                    }
                    .error-container { max-width: 600px; }
                    h1 { font-size: 48px; margin: 0 0 20px 0; }
                    p { font-size: 18px; line-height: 1.6; }
                    .code { 
                        background: rgba(255,255,255,0.2); 
                        padding: 10px; 
                        border-radius: 5px; 
                        margin: 20px 0;
                        font-family: monospace;
                    }
                </style>
            </head>
            <body>
                <div class="error-container">
                    <h1>⚠️ HTML Not Found</h1>
                    <p>The requested HTML page could not be found.</p>
                    <div class="code">
                        Folder: ${TextUtils.htmlEncode(folderName)}<br>
                        File: ${TextUtils.htmlEncode(fileName)}.html
                    </div>
                    <p>Please sync HTML templates from the server.</p>
                </div>
            </body>
            </html>
        """.trimIndent()

        // A null base URL means the error page cannot load relative resources; it is fully inline.
        binding.webView.loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", null)
        Toast.makeText(this, "HTML not found: $folderName/$fileName", Toast.LENGTH_LONG).show()
    }

    /**
     * Show error when HTML load fails
     */
    private fun showHtmlLoadError(source: String, errorMessage: String) {
        // Same approach as the not-found page: source and message are encoded before insertion,
        // and the page is loaded with no base URL.
        val errorHtml = """
            <!DOCTYPE html>
            <html>
            <head>
                <meta name="viewport" content="width=device-width, initial-scale=1.0">
                <style>
                    body {
                        font-family: Arial, sans-serif;
                        display: flex;
                        justify-content: center;
                        align-items: center;
                        height: 100vh;
                        margin: 0;
                        background: linear-gradient(135deg, #f093fb 0%, #f5576c 100%);
                        color: white;
                        text-align: center;
                        padding: 20px;
                    }
                    .error-container { max-width: 600px; }
                    h1 { font-size: 48px; margin: 0 0 20px 0; }
                    p { font-size: 18px; line-height: 1.6; }
                    .error-msg { 
                        background: rgba(255,255,255,0.2); 
                        padding: 10px; 
                        border-radius: 5px; 
                        margin: 20px 0;
                        font-size: 14px;
                    }
                </style>
            </head>
            <body>
                <div class="error-container">
                    <h1>❌ Load Error</h1>
                    <p>Failed to load HTML from: ${TextUtils.htmlEncode(source)}</p>
                    <div class="error-msg">${TextUtils.htmlEncode(errorMessage)}</div>
                </div>
            </body>
            </html>
        """.trimIndent()

        binding.webView.loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", null)
    }

    /**
     * Refresh catalog folder list
     * This method updates the in-memory folderList with dynamic folders/images from the 'catalog' subfolder.
     */
    private fun refreshMediaFoldersCatalog() {
        // Reads the subfolders of filesDir/catalog into folderList; if the folder is missing the
        // list becomes empty, so nothing from an earlier refresh remains.
        try {
            // Use 'catalog' subfolder
            val catalogFolder = File(filesDir, "catalog")

            Apputils.logDebug("MainActivityKiosk", "Catalog folder path: ${catalogFolder.absolutePath}")
            Apputils.logDebug("MainActivityKiosk", "Catalog folder exists: ${catalogFolder.exists()}")

            if (!catalogFolder.exists()) {
                Apputils.logDebug("MainActivityKiosk", "Catalog folder does not exist, setting empty list")
                folderList = emptyList()
                return
            }

            // The list is replaced only when the load succeeds; an exception keeps the previous
            // folderList.
            folderList = MediaUtils.loadMediaFolders(catalogFolder.absolutePath)

            Apputils.logDebug("MainActivityKiosk", "Refreshed: ${folderList.size} catalog subfolders")
            folderList.forEachIndexed { index, folder ->
                Apputils.logDebug("MainActivityKiosk", "  Folder $index: ${folder.folderName}, images: ${folder.images.size}")
            }
        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error refreshing media folders", e)
        }
    }

    // ── Folder / Media Refresh ─────────────────────────────────────────────────

    private fun refreshMediaFolders() {
        // Lists every media folder directly under filesDir and removes the template folders, so
        // only content folders remain.
        try {
            val rootFolderPath = filesDir.absolutePath
            val allFolders = MediaUtils.loadMediaFolders(rootFolderPath)

            val htmlFolderNames = setOf(
                "htmldoc", "welcome", "billtotal", "qrcode",
                "success", "fail", "pending", "cancel", "itemdetails", "bill"
            )

            // The folder name is lowercased before the lookup, so "Welcome" and "WELCOME" are
            // excluded just like "welcome".
            folderList = allFolders.filter { folder ->
                !htmlFolderNames.contains(folder.folderName.lowercase())
            }
        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error refreshing media folders", e)
        }
    }

    // ── Auto-Scroll Mode (Kiosk Ads) ──────────────────────────────────────────

    /**
     * Plays ALL ads from the configured ad folders using ExoPlayer.
     * Loops continuously until stopped or a schedule triggers catalog mode.
     */
    internal fun startAutoScrollMode() {
        // Starts the default ads loop unless the auto-scroll setting is off, clearing any
        // scheduled-session state first.
        if (!PrefManager.getBoolean(this, "pref_ads_auto_scroll_enabled", true)) return

        isScheduledCatalogSession = false
        scheduledCatalogItemCount = 0

        // The current player and timers stop before the file list is replaced, so nothing from the
        // old list keeps playing.
        stopKioskAdsPlayer()
        // The files come from ImageCatalogParser in folder order; an empty result leaves the loop
        // off and the screen as it was.
        adsMediaFiles = ImageCatalogParser.getMediaFilesInFolderOrder(this)

        if (adsMediaFiles.isEmpty()) {
            Apputils.logDebug("MainActivityKiosk", "No media files found for kiosk ads")
            return
        }

        // The player must exist before playCurrentKioskAd, because a video item calls into it
        // immediately.
        setupKioskExoPlayer()
        // After an interrupt, a saved video position keeps the same item and anything else moves
        // on one. With 5 items: index 2 with 12000 ms saved stays at 2 and seeks; index 2 with
        // nothing saved goes to 3; index 4 goes to (4 + 1) % 5 = 0. coerceIn also pulls an old
        // index back into range if the list shrank.
        if (adsInterrupted) {
            if (adsVideoSavedPosition > 0) {
                adsCurrentIndex = adsCurrentIndex.coerceIn(0, adsMediaFiles.size - 1)
            } else {
                adsCurrentIndex = (adsCurrentIndex + 1) % adsMediaFiles.size
            }
            adsInterrupted = false
            // The interrupt ends here: its seconds go to the open row and the running clock restarts.
            if (defaultInterruptStartMs > 0) {
                // The interrupt ends here: its whole seconds go to the open row and the running
                // clock restarts, for example 45999 ms gives 45 seconds.
                val interruptSec = (System.currentTimeMillis() - defaultInterruptStartMs) / 1000L
                defaultInterruptStartMs = 0L
                defaultPlayingStartMs = System.currentTimeMillis()
                CoroutineScope(Dispatchers.IO + SupervisorJob()).launch { recordInterruptTime(interruptSec) }
            }
        } else {
            // A fresh start begins at the first file with no saved position.
            adsCurrentIndex = 0
            adsVideoSavedPosition = 0L
        }

        // The flag is set before playCurrentKioskAd, which returns immediately unless the loop is
        // active.
        isAutoScrollMode = true
        adsPaused = false

        // The WebView is hidden so the ad views below it are visible.
        binding.webView.visibility = View.GONE
        playCurrentKioskAd()

        Apputils.logDebug("MainActivityKiosk", "Kiosk ad mode started with ${adsMediaFiles.size} items")
    }

    /**
     * One player serves every video ad; its listener moves to the next ad when a video ends, but
     * only while the loop is running and not paused.
     */
    private fun setupKioskExoPlayer() {
        if (adsExoPlayer != null) return
        adsExoPlayer = ExoPlayer.Builder(this).build()
        binding.adsPlayerView.player = adsExoPlayer
        adsExoPlayer?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_ENDED && isAutoScrollMode && !adsPaused) {
                    advanceKioskAd()
                }
            }
        })
    }

    /**
     * Stops image timers and video playback without releasing the player, so the next start can
     * reuse it.
     */
    private fun stopKioskAdsPlayer() {
        adsHandler.removeCallbacksAndMessages(null)
        adsRunnable = null
        adsExoPlayer?.stop()
        adsIsVideo = false
    }

    /**
     * Frees the player; after this setupKioskExoPlayer would build a new one.
     */
    private fun releaseKioskExoPlayer() {
        adsExoPlayer?.release()
        adsExoPlayer = null
    }

    /**
     * Plays adsMediaFiles[adsCurrentIndex], first wrapping an index that reached the end of the
     * list back to 0 and reporting a completed cycle.
     */
    private fun playCurrentKioskAd() {
        if (!isAutoScrollMode || adsMediaFiles.isEmpty()) return

        if (adsCurrentIndex >= adsMediaFiles.size) {
            adsCurrentIndex = 0
            onKioskAdsCycleCompleted()
            // Checked again after the cycle callback, so playback stops if the loop was turned off
            // in the meantime.
            if (!isAutoScrollMode) return
        }

        val currentFile = adsMediaFiles[adsCurrentIndex]
        Apputils.logDebug("MainActivityKiosk", "Kiosk ad playing [${adsCurrentIndex}/${adsMediaFiles.size}]: ${currentFile.name}")

        // In the default loop this may close the statistics row of the previous folder and open
        // one for the new folder before the item shows.
        checkAndRotateFolderBoundary(currentFile)

        if (isVideoFile(currentFile)) {
            showKioskVideoAd(currentFile)
        } else {
            showKioskImageAd(currentFile)
        }
    }

    /**
     * Shows the image and posts an advance after the sliding interval; a setting of 5 seconds
     * gives 5000 ms. The runnable checks the loop state again when it fires.
     */
    private fun showKioskImageAd(file: File) {
        adsIsVideo = false
        binding.adsPlayerView.visibility = View.GONE
        binding.adsImageView.visibility = View.VISIBLE

        Glide.with(this).load(file).into(binding.adsImageView)

        // The interval is read from preferences on every image, so a changed setting applies from
        // the next image.
        val intervalSeconds = PrefManager.getInt(this, "pref_sliding_interval", CatalogueDialog.DEFAULT_SLIDING_INTERVAL)
        val delayMs = intervalSeconds * 1000L

        Apputils.logDebug("MainActivityKiosk", "Image ad — will advance in ${delayMs}ms")

        adsRunnable = Runnable {
            if (isAutoScrollMode && !adsPaused) advanceKioskAd()
        }
        adsHandler.postDelayed(adsRunnable!!, delayMs)
    }

    /**
     * Loads the file into the shared player; a position saved at interrupt is used once and then
     * cleared, so a later replay of the same video starts from the beginning.
     */
    private fun showKioskVideoAd(file: File) {
        adsIsVideo = true
        binding.adsImageView.visibility = View.GONE
        binding.adsPlayerView.visibility = View.VISIBLE


        val uri = Uri.fromFile(file)
        val mediaItem = MediaItem.fromUri(uri)
        adsExoPlayer?.setMediaItem(mediaItem)
        adsExoPlayer?.prepare()

        if (adsVideoSavedPosition > 0) {
            adsExoPlayer?.seekTo(adsVideoSavedPosition)
            adsVideoSavedPosition = 0L
        }

        adsExoPlayer?.play()
    }

    /**
     * Advancing may leave the index equal to the list size; playCurrentKioskAd handles that wrap.
     */
    private fun advanceKioskAd() {
        adsCurrentIndex++
        playCurrentKioskAd()
    }

    /**
     * Reported for every wrap; only a scheduled session with at least one file records the cycle
     * and consumes its pending slot in the scheduler manager.
     */
    private fun onKioskAdsCycleCompleted() {
        Toast.makeText(this, "Kiosk ads cycle completed (${adsMediaFiles.size} items)", Toast.LENGTH_SHORT).show()
        Apputils.logDebug("MainActivityKiosk", "Kiosk ads cycle completed (${adsMediaFiles.size} items)")
        if (isScheduledCatalogSession && scheduledCatalogItemCount > 0) {
            catalogSchedulerManager?.recordCycleCompleted()
            catalogSchedulerManager?.consumePendingSlot()
        }
    }

    /**
     * Files are classed by extension, ignoring case: "clip.MP4" counts as video, and a file with
     * any other or no extension is shown as an image.
     */
    private fun isVideoFile(file: File): Boolean {
        val videoExtensions = listOf("mp4", "avi", "mkv", "mov", "wmv", "flv", "webm", "3gp", "m4v")
        return videoExtensions.contains(file.extension.lowercase())
    }

    /**
     * Only stops the player and timers; the loop flags and views are left as they are.
     */
    private fun stopMediaAutoScroll() {
        stopKioskAdsPlayer()
    }

    /**
     * Turns the loop off and shows the WebView again. The player is not released, and
     * adsInterrupted is left as cancelPendingAdsScheduler set it, so the next start can resume.
     */
    private fun stopAutoScrollMode() {
        stopKioskAdsPlayer()
        isAutoScrollMode = false
        isScheduledCatalogSession = false
        scheduledCatalogItemCount = 0
        adsPaused = false
        binding.webView.visibility = View.VISIBLE
        binding.adsImageView.visibility = View.GONE
        binding.adsPlayerView.visibility = View.GONE
        Apputils.logDebug("MainActivityKiosk", "Kiosk ad mode stopped")
    }

    // ── Catalog Scheduler ──────────────────────────────────────────────────────

    private fun resumeAdsAfterEvent() {
        // Without a scheduler manager the plain loop starts at once. Otherwise the manager is
        // asked on IO whether it consumed a pending slot (then nothing happens here), and a
        // pending slot catalog restarts polling instead of starting the default loop.
        val manager = catalogSchedulerManager ?: run { startAutoScrollMode(); return }
        CoroutineScope(Dispatchers.IO).launch {
            if (manager.autoConsumePendingIfNeeded()) return@launch
            val isPending = manager.hasPendingSlotCatalog()
            withContext(Dispatchers.Main) {
                if (isPending) startCatalogSchedulerPolling() else startAutoScrollMode()
            }
        }
    }

    private fun startCatalogSchedulerPolling() {
        // The manager is created once with two callbacks: one receives scheduled files and starts
        // a scheduled session, the other falls back to the default loop; later calls only restart
        // it.
        if (catalogSchedulerManager == null) {
            catalogSchedulerManager = CatalogSchedulerManager(
                this,
                { _, files ->
                    if (isAutoScrollMode) stopAutoScrollMode()
                    startAutoScrollModeFromScheduler(files)
                },
                {
                    if (isAutoScrollMode) stopAutoScrollMode()
                    startAutoScrollMode()
                }
            )
        }
        // Called from onResume and resumeAdsAfterEvent; onPause stops it again.
        catalogSchedulerManager?.start()
    }

    /** Closes the open stat row and opens a new one when playback moves to another folder. */
    private fun checkAndRotateFolderBoundary(file: File) {
        // Only the default loop keeps per-folder rows; scheduled sessions and files without a
        // parent folder name are skipped, as is a file in the current folder.
        if (isScheduledCatalogSession) return
        val newFolder = file.parentFile?.name ?: return
        if (newFolder.isEmpty()) return
        if (newFolder == defaultCurrentFolderName) return   // same folder — nothing to do

        // ── folder changed: fully close old row, open new one ──────────────
        val oldRowId = defaultStatRowId
        // Example: playing "ads1" since 100 s and moving to "ads2" at 160 s with no open interrupt
        // adds 60 s of running time to the old row. If an interrupt opened at 150 s, running time
        // is 0 and 10 s of interrupt time is added instead.
        val elapsedNow = System.currentTimeMillis()

        // snapshot old-folder counters before resetting
        val oldFolderElapsed = if (defaultPlayingStartMs > 0 && defaultInterruptStartMs == 0L)
            (elapsedNow - defaultPlayingStartMs) / 1000L else 0L
        val oldFolderInterrupt = if (defaultInterruptStartMs > 0)
            (elapsedNow - defaultInterruptStartMs) / 1000L else 0L

        // reset in-memory state immediately so the next folder starts clean
        defaultCurrentFolderName = newFolder
        // In-memory state is reset before the background write, so a second boundary check before
        // the write finishes already sees the new folder.
        defaultPlayingStartMs = elapsedNow
        defaultInterruptStartMs = 0L

        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            try {
                val repo = StatisticRepository.getInstance(applicationContext)

                // 1. Close old row (interrupt time, running time, cycle count, end date)
                if (oldRowId != -1) {
                    // The old row is closed in order: interrupt seconds, running seconds, one more
                    // completed cycle, then the end timestamp. Zero amounts are not written.
                    if (oldFolderInterrupt > 0) repo.addInterruptTime(oldRowId, oldFolderInterrupt)
                    if (oldFolderElapsed > 0) repo.addRunningTime(oldRowId, oldFolderElapsed)
                    repo.incrementCycleCount(oldRowId)
                    val now = Date()
                    repo.setEndDate(oldRowId, defaultDateTimeFmt.format(now))
                }

                // 2. Open new row for the new folder
                openDefaultStatRow(newFolder)

            } catch (e: Exception) {
            }
        }
    }

    /** Opens today's stat row for [folderName], reusing an existing one if present. */
    private suspend fun openDefaultStatRow(folderName: String) {
        // One row exists per folder per day, keyed by scheduler id "0", the folder name as catalog
        // id, and today's date; an existing row is reused and only the running clock restarts.
        try {
            val repo = StatisticRepository.getInstance(applicationContext)
            val now = Date()
            val todayDate = defaultDateFmt.format(now)

            val existing = repo.getRowBySchedulerIdCatalogIdAndDate("0", folderName, todayDate)
            if (existing != null) {
                defaultStatRowId = existing.id
                defaultStatRowCreateDate = todayDate
                defaultCurrentFolderName = folderName
                defaultPlayingStartMs = System.currentTimeMillis()
                defaultInterruptStartMs = 0L
                return
            }

            val startDate = defaultDateTimeFmt.format(now)
            val row = StatisticEntity(
                schedulerId = "0",
                schedulerName = "default",
                catalogId = folderName,
                catalogName = folderName,
                createDate = todayDate,
                startDate = startDate
            )
            // The inserted row id becomes the open row, and the running clock starts from now.
            val newId = repo.insert(row).toInt()
            defaultStatRowId = newId
            defaultStatRowCreateDate = todayDate
            defaultCurrentFolderName = folderName
            defaultPlayingStartMs = System.currentTimeMillis()
            defaultInterruptStartMs = 0L
        } catch (e: Exception) {
            // On any failure no row is open, so later statistics updates are skipped until a row
            // opens again.
            defaultStatRowId = -1
        }
    }

    /**
     * Starts a fresh default-catalog stat row for today.
     * If a row already exists for today, it reuses that row.
     */
    private suspend fun openDefaultStatRow() {
        // Does nothing while a row is open; otherwise the catalog id and name come from
        // preferences instead of the folder name, keyed with today's date.
        if (defaultStatRowId != -1) return  // already open
        try {
            val repo = StatisticRepository.getInstance(applicationContext)
            val now = Date()
            val todayDate = defaultDateFmt.format(now)
            val catalogName = PrefManager.getString(this, "pref_catalog_name") ?: "default"
            val catalogId = PrefManager.getString(this, "pref_catalog_id") ?: "0"

            // Reuse today's existing default row rather than creating a second one
            val existing = repo.getRowBySchedulerIdCatalogIdAndDate("0", catalogId, todayDate)
            if (existing != null) {
                defaultStatRowId = existing.id
                defaultStatRowCreateDate = todayDate
                defaultPlayingStartMs = System.currentTimeMillis()
                defaultInterruptStartMs = 0L
                return
            }

            val startDate = defaultDateTimeFmt.format(now)
            val row = StatisticEntity(
                schedulerId = "0",
                schedulerName = "default",
                catalogId = catalogId,
                catalogName = catalogName,
                createDate = todayDate,
                startDate = startDate
            )
            defaultStatRowId = repo.insert(row).toInt()
            defaultStatRowCreateDate = todayDate
            defaultPlayingStartMs = System.currentTimeMillis()
            defaultInterruptStartMs = 0L
        } catch (e: Exception) {
            defaultStatRowId = -1
        }
    }

    // ── Statistics helpers ────────────────────────────────────────────────────

    /**
     * Finalise and close the current default-catalog stat row.
     * Accounts for any in-progress pause (interruptStart) and end-of-run periods.
     * Safe to call with defaultStatRowId == -1 (no-op).
     */
    private suspend fun finaliseDefaultStatRow() {
        // Adds any open interrupt, then the remaining running time, then sets the end timestamp,
        // then clears all in-memory fields even if a write failed. Example: running since 200 s
        // and finalised at 260 s adds 60 s.
        val rowId = defaultStatRowId
        if (rowId == -1) return
        try {
            val repo = StatisticRepository.getInstance(applicationContext)
            val now  = System.currentTimeMillis()
            // Account for interrupt in progress at pause time
            if (defaultInterruptStartMs > 0) {
                val secs = (now - defaultInterruptStartMs) / 1000L
                if (secs > 0L) repo.addInterruptTime(rowId, secs)
                defaultInterruptStartMs = 0L
            }
            // Account for remaining running period
            val elapsed = if (defaultPlayingStartMs > 0) (now - defaultPlayingStartMs) / 1000L else 0L
            // Whole seconds only: a running period of 999 ms adds nothing.
            if (elapsed > 0L) repo.addRunningTime(rowId, elapsed)
            val existing = repo.getById(rowId)
            if (existing != null) {
                repo.update(existing.copy(endDate = defaultDateTimeFmt.format(Date())))
            }
        } catch (e: Exception) {}
        // The reset after the try block means the next boundary or open starts from a clean state
        // whatever happened above.
        defaultStatRowId            = -1
        defaultStatRowCreateDate    = ""
        defaultCurrentFolderName    = ""
        defaultPlayingStartMs       = 0L
        defaultInterruptStartMs     = 0L
    }

    // ── Ads screen (Auto-scroll mode) ────────────────────────────────────────

    /**
     * Start auto-scroll ads mode with the given media files.
     * After an interruption, playback resumes the same item when a video position
     * was saved, otherwise it advances to the next item; a normal start begins at 0.
     */
    fun startAutoScrollModeFromScheduler(files: List<File>) {
        // Starts the loop with files from the scheduler. The open default row is closed first,
        // because scheduled sessions report through the scheduler manager. After an interrupt the
        // same item is kept if a position was saved, otherwise the index moves on with
        // wrap-around, and an empty list gives index 0.
        if (!PrefManager.getBoolean(this, "pref_ads_auto_scroll_enabled", true)) return
        // Finalise the open dashboard stat row in the background
        if (defaultStatRowId != -1) {
            CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                finaliseDefaultStatRow()
                // defaultStatRowId = -1 set inside finaliseDefaultStatRow
            }
        }
        // Old playback stops before the new list is installed, so an old timer cannot advance
        // through the new files.
        stopKioskAdsPlayer()
        adsMediaFiles = files

        if (adsInterrupted) {
            if (adsVideoSavedPosition > 0L) {
                // A video position was saved — resume the same item
                adsCurrentIndex = if (files.isEmpty()) 0 else adsCurrentIndex.coerceIn(0, files.size - 1)
            } else {
                // Nothing to resume — advance to the next item
                adsCurrentIndex = if (files.isEmpty()) 0 else (adsCurrentIndex + 1) % files.size
            }
            adsInterrupted = false
        } else {
            // Normal start: always begin at 0
            adsCurrentIndex       = 0
            adsVideoSavedPosition = 0L
        }
        // These flags route cycle completion and interrupts to the scheduler manager for as long
        // as this session runs.
        isScheduledCatalogSession = true
        scheduledCatalogItemCount = files.size
        isAutoScrollMode = true
        adsPaused        = false
        setupKioskExoPlayer()
        binding.webView.visibility = View.GONE
        playCurrentKioskAd()
    }

    private fun setupMenuListeners() {
        // Populate Version Number dynamically (tap 3× to open the app log viewer)
        try {
            // The version shown comes from the installed package; if the lookup fails a fixed text
            // is shown.
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            binding.tvAppVersion.text = "Version ${pInfo.versionName}"
        } catch (e: PackageManager.NameNotFoundException) {
            binding.tvAppVersion.text = "Version 1.0"
        }
        // A tap counts toward the three only if it comes within 1500 ms of the previous one. Taps
        // at 0, 1.0 and 2.2 s open the log viewer; taps at 0 and 2.0 s reset the count to 1.
        binding.tvAppVersion.setOnClickListener(object : View.OnClickListener {
            private var tapCount = 0
            private var lastTapMs = 0L
            override fun onClick(v: View?) {
                val now = System.currentTimeMillis()
                tapCount = if (now - lastTapMs <= 1500L) tapCount + 1 else 1
                lastTapMs = now
                if (tapCount >= 3) {
                    tapCount = 0
                    AppLogViewerDialog(this@MainActivityKiosk).show()
                }
            }
        })

        // Populate Serial Number
        binding.tvSerialNo.text = AppUtilsCommon.getSerialNumber(this)
        
        // Populate IP Address
        binding.tvIpAddress.text = "Ip: ${AppUtilsCommon.getIpAddress()}"
        
        // Kiosk Controls
        binding.btnLockScreen.setOnClickListener {
            // The stored kiosk flag decides whether locking is needed, so a second tap while
            // already locked only shows a message.
            if (PrefManager.getKioskMode(this)) {
                Toast.makeText(this, "Screen is already locked", Toast.LENGTH_SHORT).show()
            } else {
                startKioskMode()
            }
        }
        
        // Unlocking goes through the exit dialog, which calls stopKioskMode only if it confirms.
        binding.btnExitLockScreen.setOnClickListener {
            if (!PrefManager.getKioskMode(this)) {
                Toast.makeText(this, "Screen is already unlocked", Toast.LENGTH_SHORT).show()
            } else {
                ExitKioskDialog(this) {
                    stopKioskMode()
                }.show()
            }
        }
        
        // WiFi Access
        binding.btnOpenWifi.setOnClickListener {
            showWifiPinDialog()
        }
        
        // Connection Settings
        binding.btnSocketSetting.setOnClickListener { showSocketSettingDialog() }
        // Each settings button opens its own dialog; the dialogs call back into this class to
        // connect, disconnect or save.
        binding.btnServerSetting.setOnClickListener { showServerSettingDialog() }
        binding.btnUsbSetting.setOnClickListener { showUsbSettingDialog() }
        binding.btnUsb2Setting.setOnClickListener { showUsb2SettingDialog() }
        binding.btnAoaUsbSetting.setOnClickListener { showAoaUsbSettingDialog() }
        // This button only points the user to Connection Settings, where folder monitoring is
        // configured.
        binding.btnUsb3Setting.setOnClickListener {
            android.widget.Toast.makeText(this, "USB MTP is managed via Connection Settings", android.widget.Toast.LENGTH_SHORT).show()
        }
        binding.btnDqr111Setting.setOnClickListener { showDqr111SettingDialog() }
        
        // Website/Ads
        binding.btnWebsiteSetting.setOnClickListener { showWebsiteSettingDialog() }
        binding.btnAdsSetting.setOnClickListener { showAdsSettingsDialog() }

        // View Catalog / Statistics
        binding.btnViewCatalog.setOnClickListener { showCatalogViewDialog() }
        binding.btnViewStatistics.setOnClickListener { showStatisticViewDialog() }

        // Templates
        binding.btnSoundSetting.setOnClickListener { showVoiceTemplateSettingDialog() }
        binding.btnTemplateSetting.setOnClickListener { showTemplateSettingDialog() }
        
        // Load and apply saved debug mode state
        val isDebugEnabled = PrefManager.getBoolean(this, "pref_debug_mode")
        // The saved debug state is applied before the listener is attached, so setting isChecked
        // here does not save the value again.
        DebugLogManager.isDebugEnabled = isDebugEnabled
        binding.switchDebugMode.isChecked = isDebugEnabled
        
        // Debug Mode
        binding.switchDebugMode.setOnCheckedChangeListener { _, isChecked ->
            DebugLogManager.isDebugEnabled = isChecked
            PrefManager.saveBoolean(this, "pref_debug_mode", isChecked)
        }
        // Opening the debug log also restarts the menu hide timer so the menu does not vanish at
        // once.
        binding.btnDebugLog.setOnClickListener { 
            showDebugLogDialog()
            resetMenuHideTimer()
        }
    }
    
    /**
     * The dialog's toggle updates the manager, the stored setting and the menu switch together,
     * keeping all three in step.
     */
    private fun showDebugLogDialog() {
        DebugLogDialog(this) { enabled ->
            DebugLogManager.isDebugEnabled = enabled
            PrefManager.saveBoolean(this, "pref_debug_mode", enabled)
            binding.switchDebugMode.isChecked = enabled
        }.show()
    }
    
    private fun showWifiPinDialog() {
        // Without a stored PIN a built-in default applies; the entered text must match exactly to
        // open Wi-Fi settings.
        val savedPin = PrefManager.getString(this, "pref_wifi_pin").ifEmpty { "7654" }
        val pinInput = EditText(this).apply {
            hint = "Enter 4-digit PIN"
            inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD
            filters = arrayOf(InputFilter.LengthFilter(4))
        }
        val forgotLink = TextView(this).apply {
            text = "Forgot PIN?"
            setPadding(0, 16, 0, 0)
            setTextColor(resources.getColor(android.R.color.holo_blue_light, theme))
            isClickable = true
            isFocusable = true
        }
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 24, 48, 8)
            addView(pinInput)
            addView(forgotLink)
        }
        // The positive button is created with a null listener and replaced after show, because
        // AlertDialog's own handler would dismiss the dialog even on a wrong PIN.
        val dialog = AlertDialog.Builder(this)
            .setTitle("WiFi Access")
            .setMessage("Enter 4-digit PIN")
            .setView(container)
            .setPositiveButton("Submit", null)
            .setNegativeButton("Cancel", null)
            .create()
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val enteredPin = pinInput.text.toString()
            if (enteredPin == savedPin) {
                dialog.dismiss()
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            } else {
                pinInput.error = "Incorrect PIN"
            }
        }
        // The "Forgot PIN?" link closes this dialog and opens the set-PIN dialog, which saves
        // without asking for the old PIN.
        forgotLink.setOnClickListener {
            dialog.dismiss()
            showSetNewPinDialog()
        }
    }

    private fun showSetNewPinDialog() {
        // LengthFilter caps input at 4 characters, and the save check rejects anything shorter;
        // the numeric input type only chooses the keyboard.
        val newPinInput = EditText(this).apply {
            hint = "Enter new 4-digit PIN"
            inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD
            filters = arrayOf(InputFilter.LengthFilter(4))
        }
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 24, 48, 8)
            addView(newPinInput)
        }
        val dialog = AlertDialog.Builder(this)
            .setTitle("Set New PIN")
            .setMessage("Enter a new 4-digit PIN")
            .setView(container)
            .setPositiveButton("Save", null)
            .setNegativeButton("Cancel", null)
            .create()
        dialog.show()
        // As in the PIN entry dialog, the button listener is set after show so a short PIN keeps
        // the dialog open with an error.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val newPin = newPinInput.text.toString()
            if (newPin.length == 4) {
                PrefManager.saveString(this, "pref_wifi_pin", newPin)
                dialog.dismiss()
                Toast.makeText(this, "PIN updated successfully", Toast.LENGTH_SHORT).show()
            } else {
                newPinInput.error = "PIN must be exactly 4 digits"
            }
        }
    }

    private fun showMenu() {
        // The menu is raised, made visible and faded in, and the hide timer restarts so it
        // disappears after MENU_HIDE_DELAY without more taps.
        binding.menuContainer.bringToFront()
        binding.menuContainer.visibility = View.VISIBLE
        binding.menuContainer.animate().alpha(1f).setDuration(200).start()
        resetMenuHideTimer()
    }
    
    private fun hideMenu() {
        // Visibility changes to GONE only when the fade ends, so the menu stays in place while it
        // fades.
        binding.menuContainer.animate().alpha(0f).setDuration(200).withEndAction {
            binding.menuContainer.visibility = View.GONE
        }.start()
    }
    
    private fun resetMenuHideTimer() {
        // Removing before posting keeps just one pending hide, counted from the latest call.
        hideMenuHandler.removeCallbacks(hideMenuRunnable)
        hideMenuHandler.postDelayed(hideMenuRunnable, MENU_HIDE_DELAY)
    }

    private fun hideSystemUI() {
        // Sticky immersive mode hides both system bars and lets them come back only briefly on a
        // swipe; the call is repeated on focus gain and resume because the system can reset these
        // flags.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
        
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Keeps the display on for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Callback from MenuTouchListener; a long press on the list opens the same control panel as a
     * long press anywhere else.
     */
    override fun onRecyclerViewLongPressed() {
        openControlPanel()
    }

    private fun showSocketSettingDialog() {
        // The connect callback starts the Wi-Fi server on the stored port, not on the address and
        // port passed to it; a blank stored port starts nothing.
        val dialog = SocketSettingDialog(
            context = this,
            onConnect = { serverIp, serverPort ->
                Apputils.logDebug("MainActivityKiosk", "Socket connect callback - IP: $serverIp, Port: $serverPort")
                
                // Start WiFi server if port is configured
                val socketPortStr = PrefManager.getString(this, "pref_server_port")
                if (socketPortStr.isNotEmpty()) {
                    connectionService?.startWifiServer(socketPortStr)
                }
            },
            onDisconnect = {
                Apputils.logDebug("MainActivityKiosk", "Socket disconnect callback")
                connectionService?.stopWifiServer()
            },
            isConnected = connectionService?.isWifiServerRunning() == true
        )
        dialog.show()
    }

    private fun showServerSettingDialog() {
        // The callbacks only log; connecting and disconnecting happen inside the dialog through
        // the activity reference it receives.
        val dialog = ServerSettingsDialog(
            context = this,
            mainActivity = this,
            onConnectCallback = { serverConfig ->
                Apputils.logDebug("MainActivityKiosk", "Server connected with config: $serverConfig")
            },
            onDisconnectCallback = {
                Apputils.logDebug("MainActivityKiosk", "Server disconnected")
            }
        )
        dialog.show()
    }

    private fun showUsbSettingDialog() {
        // The connected state is the isUsbConnected field, which disconnectUsbSerial clears.
        val dialog = UsbSettingDialog(
            context = this,
            onConnect = { device, baudrate ->
                Apputils.logDebug("MainActivityKiosk", "USB connect callback - Device: $device, Baudrate: $baudrate")
                connectToUsbSerial(device, baudrate)
            },
            onDisconnect = {
                Apputils.logDebug("MainActivityKiosk", "USB disconnect callback")
                disconnectUsbSerial()
            },
            isConnected = isUsbConnected
        )
        dialog.show()
    }

    private fun showUsb2SettingDialog() {
        // This serial link is owned by ConnectionService, so both actions do nothing until the
        // service is bound.
        val dialog = Usb2SettingDialog(
            context = this,
            onConnect = { device, baudrate ->
                Apputils.logDebug("MainActivityKiosk", "USB2 connect callback - Device: $device, Baudrate: $baudrate")
                connectionService?.connectUsb2Serial(device, baudrate)
            },
            onDisconnect = {
                Apputils.logDebug("MainActivityKiosk", "USB2 disconnect callback")
                connectionService?.disconnectUsb2Serial()
            },
            isConnected = connectionService?.isUsb2Running() == true
        )
        dialog.show()
    }

    private fun showAoaUsbSettingDialog() {
        // Connect and disconnect map to this activity's own accessory handling, not to the
        // service.
        val dialog = AoaUsbSettingDialog(
            context = this,
            onConnectCallback = {
                Apputils.logDebug("MainActivityKiosk", "AOA USB connect callback")
                connectToAoaUsb()
            },
            onDisconnectCallback = {
                Apputils.logDebug("MainActivityKiosk", "AOA USB disconnect callback")
                disconnectAoaUsb()
            },
            isConnected = isAoaConnected
        )
        dialog.show()
    }

    private fun showDqr111SettingDialog() {
        // Saving as welcome copies the last raw frame into memory and stores it as Base64 in
        // preferences, where loadSavedWelcomeBytes finds it on the next start.
        val dialog = Dqr111SettingDialog(
            context = this,
            onSaveAsWelcome = {
                val img = lastReceivedBinaryBytes
                if (img != null) {
                    savedWelcomeBytes = img.copyOf()
                    val encoded = Base64.encodeToString(img, Base64.DEFAULT)
                    PrefManager.saveString(this, "pref_welcome_bytes", encoded)
                } else {
                    Toast.makeText(this, "No image received yet", Toast.LENGTH_SHORT).show()
                }
            }
        )
        dialog.show()
    }

    private fun showWebsiteSettingDialog() {
        // The start callback receives the port as text and converts it to Int before starting the
        // server.
        val dialog = WebsiteSettingDialog(
            context = this,
            mainActivity = this,
            onStartCallback = { port ->
                startWebsiteServer(port.toInt())
            },
            onStopCallback = {
                stopWebsiteServer()
            }
        )
        dialog.show()
    }

    private fun startWebsiteServer(port: Int) {
        // Only one server may run; a second start shows a message and keeps the running instance.
        if (websiteHttpServer?.isServerRunning() == true) {
            Toast.makeText(this, "Website server is already running", Toast.LENGTH_SHORT).show()
            return
        }

        // A new server object is made per start, and its state is reported through
        // websiteServerCallback.
        websiteHttpServer = ServerHttpServer(this, websiteServerCallback)
        websiteHttpServer?.startServer(port)
    }

    private fun stopWebsiteServer() {
        websiteHttpServer?.stopServer()
        websiteHttpServer = null
    }

    /**
     * True only while a server object exists and reports itself running.
     */
    fun isWebsiteServerRunning(): Boolean {
        return websiteHttpServer?.isServerRunning() == true
    }

    private fun checkAndAutoStartWebsiteServer() {
        // Starts the website server on launch when auto-start is on, using the stored port or
        // 8080.
        val isAutoStart = PrefManager.getBoolean(this, "pref_website_auto_start")
        if (isAutoStart && !isWebsiteServerRunning()) {
            val port = PrefManager.getInt(this, "pref_website_server_port", 8080)
            Apputils.logDebug("MainActivityKiosk", "Auto-starting website server on port $port")
            startWebsiteServer(port)
        }
    }

    private fun showAdsSettingsDialog() {
        // The activity is passed both as context and as a second argument, so the dialog can call
        // back into it.
        val dialog = AdsSettingsDialog(this, this)
        dialog.show()
    }

    private fun showCatalogViewDialog() {
        val dialog = CatalogViewDialog(this)
        dialog.show()
    }

    private fun showStatisticViewDialog() {
        val dialog = StatisticsDialog(this)
        dialog.show()
    }

    private fun showVoiceTemplateSettingDialog() {
        val dialog = VoiceTemplateSettingDialog(this) {
            Apputils.logDebug("MainActivityKiosk", "Voice template settings saved")
            Toast.makeText(this, "Voice settings saved successfully", Toast.LENGTH_SHORT).show()
        }
        dialog.show()
    }

    private fun showTemplateSettingDialog() {
        val dialog = TemplateSettingDialog(this) { templateType ->
            Apputils.logDebug("MainActivityKiosk", "Template setting saved: $templateType")
        }
        dialog.show()
    }




    // --------------------------
    // Device Admin
    // --------------------------
    private fun isAdminActive(): Boolean =
        devicePolicyManager.isAdminActive(adminComponent)

    /**
     * Only a device owner may set lock task packages, so whitelistLockTaskPackage skips the call
     * for other admins.
     */
    private fun isDeviceOwner(): Boolean {
        return devicePolicyManager.isDeviceOwnerApp(packageName)
    }

    private fun whitelistLockTaskPackage() {
        // Allowing this package to use lock task lets startLockTask pin the app.
        if (isDeviceOwner()) {
            try {
                devicePolicyManager.setLockTaskPackages(adminComponent, arrayOf(packageName))
            } catch (e: Exception) {
                Apputils.logError("MainActivityKiosk", "setLockTaskPackages failed: ${e.message}")
            }
        }
    }

    private fun startKioskMode() {
        // Kiosk mode needs an active device admin; without it the request ends with a message.
        if (!isAdminActive()) {
            Toast.makeText(this, "Device Admin not active", Toast.LENGTH_SHORT).show()
            return
        }

        try {
            // The package is allowed for lock task before startLockTask, then both flags and the
            // stored setting are set, so onResume restores the lock after a restart.
            whitelistLockTaskPackage()
            startLockTask()
            isKioskModeActive = true
            KIOSK_MODE_ACTIVE = true
            PrefManager.saveBoolean(this, "pref_is_kiosk_mode", true)

            Toast.makeText(this, "Screen Lock Mode Started", Toast.LENGTH_SHORT).show()

        } catch (e: Exception) {
            Toast.makeText(this, "Error starting kiosk: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    private fun stopKioskMode() {
        try {
            // Leaves lock task and clears both flags and the stored setting, so the next resume
            // does not lock again.
            stopLockTask()
            isKioskModeActive = false
            KIOSK_MODE_ACTIVE = false
            PrefManager.saveBoolean(this, "pref_is_kiosk_mode", false)

            Toast.makeText(this, "Screen Lock Mode Stopped", Toast.LENGTH_SHORT).show()

        } catch (e: Exception) {
            Toast.makeText(this, "Error stopping kiosk: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    private fun restoreKioskModeIfNeeded() {
        // Unlike startKioskMode, this skips the admin check. Lock task is re-entered and the flags
        // set again, so Back still asks through ExitKioskDialog after a restart.
        val enabled = PrefManager.getKioskMode(this)
        // Kiosk mode is restored only when the stored setting is on; a failure is logged and the
        // flags stay as they were.
        if (enabled) {
            try {
                whitelistLockTaskPackage()
                startLockTask()
                isKioskModeActive = true
                KIOSK_MODE_ACTIVE = true
            } catch (e: Exception) {
                Apputils.logError("MainActivityKiosk", "restoreKioskMode failed: ${e.message}")
            }
        }
    }


    /**
     * Check if auto-connect is enabled and connect to WebSocket server
     * @param forceConnect If true, connect regardless of auto-connect setting
     */
    fun checkAndAutoConnect(forceConnect: Boolean = false) {
        // Connects when auto-connect is on or forced, the socket is not open, and all four
        // required settings are stored; the connection itself is made 500 ms later.
        val autoConnect = PrefManager.getBoolean(this, "pref_auto_connect")

        // Check if already connected
        val alreadyConnected = webSocketClient?.isOpen == true

        Apputils.logDebug("MainActivity", "Auto-connect enabled: $autoConnect, Force connect: $forceConnect, Already connected: $alreadyConnected")

        if ((autoConnect || forceConnect) && !alreadyConnected) {
            val serverUrl = PrefManager.getString(this, "pref_server_url")
            val company = PrefManager.getString(this, "pref_company_identity_name")
            val apiKey = PrefManager.getString(this, "pref_token")
            val pos = PrefManager.getString(this, "pref_pos_identity_name")

            // Any missing setting stops the attempt, which is logged without telling the user.
            if (serverUrl.isNullOrEmpty() || company.isNullOrEmpty() || apiKey.isNullOrEmpty() || pos.isNullOrEmpty()) {
                Apputils.logDebug("MainActivity", "Cannot auto-connect: Missing server settings")
                return
            }

            Apputils.logDebug("MainActivity", "Auto-connecting to server: $serverUrl")

            // Connect after a short delay
            Handler(Looper.getMainLooper()).postDelayed({
                // connectToWebSocketServer reads and checks the settings again, so a change in the
                // 500 ms gap is picked up.
                connectToWebSocketServer()
            }, 500)
        }
    }


    /**
     * Connect to WebSocket server
     */
    fun connectToWebSocketServer() {
        // The same four settings are required; the store id is optional and defaults to empty.
        val serverUrl = PrefManager.getString(this, "pref_server_url")
        val company = PrefManager.getString(this, "pref_company_identity_name")
        val apiKey = PrefManager.getString(this, "pref_token")
        val pos = PrefManager.getString(this, "pref_pos_identity_name")
        val storeId = PrefManager.getString(this, "pref_store_identity_name") ?: ""

        if (serverUrl.isNullOrEmpty() || company.isNullOrEmpty() || apiKey.isNullOrEmpty() || pos.isNullOrEmpty()) {
            return
        }

        val deviceInfo = Apputils.getDeviceInfo(this)
        // The socket is opened by the service; if the service is not bound yet the safe call does
        // nothing and no retry is scheduled here.
        connectionService?.connectWebSocket(serverUrl, company, apiKey, pos, deviceInfo, storeId)
    }




    /**
     * Handle USB serial data
     */
    fun handleUsbSerialData(data: String) {
        // Only text that starts with "{" after trimming is treated as an event; other serial text
        // is logged and dropped.
        Apputils.logDebug("MainActivityKiosk", "Processing USB data: $data")

        try {
            // Parse JSON data
            if (data.trim().startsWith("{")) {
                // It's JSON, handle accordingly
                handleAllReceivedDataEvent(data)
            }
        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error parsing USB data", e)
        }
    }

    /**
     * Check USB auto-connect on startup
     */
    private fun checkAndAutoConnectUsb() {
        // Runs only when serial auto-connect is on and the controller is not already connected;
        // the device path must be stored, while the baud rate falls back to the controller
        // default.
        val autoConnect = PrefManager.getBoolean(this, "pref_usb_auto_connect")
        val alreadyConnected = serialController?.isConnected == true

        Apputils.logDebug("MainActivityKiosk", "USB auto-connect enabled: $autoConnect, Already connected: $alreadyConnected")

        if (autoConnect && !alreadyConnected) {
            val devicePath = PrefManager.getString(this, "pref_usb_device")
            val baudrate = PrefManager.getInt(this, "pref_usb_baudrate", Usb3SerialController.DEFAULT_BAUDRATE)

            if (devicePath.isNotEmpty()) {
                Apputils.logDebug("MainActivityKiosk", "Auto-connecting USB serial: $devicePath @ $baudrate")
                // Connect after a delay
                Handler(Looper.getMainLooper()).postDelayed({
                    connectToUsbSerial(devicePath, baudrate)
                }, USB_AUTO_CONNECT_DELAY)
            } else {
                Apputils.logDebug("MainActivityKiosk", "Cannot auto-connect USB: Device not configured")
            }
        }
    }

    /**
     * Connect to USB serial device
     */
    private fun connectToUsbSerial(devicePath: String = "/dev/ttyGS8", baudrate: Int = Usb3SerialController.DEFAULT_BAUDRATE) {
        // A second connect while connected is ignored; the open runs inside serialScope.
        if (serialController?.isConnected == true) {
            Apputils.logDebug("MainActivityKiosk", "USB Serial is already connected")
            return
        }

        Apputils.logDebug("MainActivityKiosk", "Connecting USB Serial: $devicePath @ $baudrate")

        serialScope.launch {
            serialController?.open(devicePath, baudrate)
        }
    }

    /**
     * Disconnect USB serial device
     */
    private fun disconnectUsbSerial() {
        // The flag is cleared at once, before the launched close has finished.
        Apputils.logDebug("MainActivityKiosk", "Disconnecting USB Serial")

        serialScope.launch {
            serialController?.close()
        }

        isUsbConnected = false
    }

    /**
     * Handle USB3 data
     */
    private fun handleUsb3Data(content: String) {
        // Only the first 100 characters are logged, so long files do not flood the log.
        Apputils.logDebug("MainActivityKiosk", "\uD83D\uDCE4 USB3 data received: ${content.take(100)}...")
        // The content goes through the same JSON routing as the other links, and a toast confirms
        // each received file.
        runOnUiThread {
            // Show WebView
            binding.webView.visibility = View.VISIBLE
            binding.imageView.visibility = View.GONE

            // Handle as all received data event
            handleAllReceivedDataEvent(content)

            Toast.makeText(
                this@MainActivityKiosk,
                "USB3: File received and processed",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // Serial 3 (Aoa)


    private lateinit var aoaUsbManager: UsbManager

    /**
     * drop(1) skips the list emitted first, so the rows already stored at startup are not re-sent.
     * Each later change sends only the last row in the list, and collectLatest moves to the newest
     * list if a new one arrives while one is being handled.
     */
    private fun observeStatisticsAndSendToSocket() {
        // Listen for new statistics and send to socket
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            val statisticRepository = StatisticRepository.getInstance(applicationContext)
            statisticRepository.getAll()
                .drop(1)
                .collectLatest { statisticList ->
                    statisticList.lastOrNull()?.let { statisticEntity ->
                        sendStatisticToSocket(statisticEntity)
                    }
                }
        }
    }

    /**
     * Sends one statistics row as JSON over the socket; it returns at once when the socket is
     * missing or closed, and the row is not queued for later.
     */
    fun sendStatisticToSocket(statisticEntity: StatisticEntity) {
        val client = webSocketClient
        if (client == null || !client.isOpen) {
            // Socket not connected, do not attempt to send
            return
        }
        val companyName: String
        val token: String
        val posIdentityName: String
        try {
            // The merchant name, token and POS name come from the same preferences as the socket
            // connection.
            companyName = PrefManager.getString(this, "pref_company_identity_name") ?: ""
            token = PrefManager.getString(this, "pref_token") ?: ""
            posIdentityName = PrefManager.getString(this, "pref_pos_identity_name") ?: ""
        } catch (e: Exception) {
            return
        }
        try {
            // Ids stored as text that are not numbers become 0. The create date (yyyy-MM-dd) is
            // parsed at local midnight and divided by 1000 to give epoch seconds, and an empty or
            // unparseable date also gives 0.
            val statsData = StatisticsData(
                statisticEntity.schedulerId?.toLongOrNull() ?: 0L,
                statisticEntity.schedulerName,
                statisticEntity.catalogName,
                statisticEntity.catalogId?.toLongOrNull() ?: 0L,
                try {
                    // Convert create_date string to Unix timestamp (seconds)
                    if (!statisticEntity.createDate.isNullOrBlank()) {
                        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        val date = format.parse(statisticEntity.createDate)
                        (date?.time ?: 0L) / 1000L
                    } else 0L
                } catch (e: Exception) { 0L },
                "",
                "",
                "",
                "",
                statisticEntity.totalRunningTime,
                statisticEntity.interruptCount,
                statisticEntity.cycleCount,
                statisticEntity.extra1 ?: "",
                statisticEntity.extra2 ?: "",
                statisticEntity.extra3 ?: "",
                statisticEntity.extra4 ?: "",
                ""
            )
            val message = SchedulerStatisticsMessage(
                merchantName = companyName,
                key = token,
                posName = posIdentityName,
                statistics = statsData
            )
            // Gson serialises the message object as it is; the send runs on the caller's thread.
            val json = Gson().toJson(message)
            client.send(json)
        } catch (e: Exception) {
            // Errors are ignored, nothing is shown to the user
        }
    }



    private fun observeSerialEvents() {
        // Each controller event is handled on the main thread; collectLatest moves to a newer
        // event if one arrives before the current one is finished.
        serialJob = serialScope.launch {
            serialController?.events?.collectLatest { event ->
                withContext(Dispatchers.Main) {
                    handleSerialMessage(event)
                }
            }
        }
    }



    // ==================== AOA USB CONNECTION METHODS ====================

    /**
     * Check and auto-connect AOA USB if enabled
     */
    private fun checkAndAutoConnectAoaUsb() {
        // Tries the accessory after AOA_AUTO_CONNECT_DELAY when auto-connect is on and no
        // accessory is open.
        val autoConnect = PrefManager.getBoolean(this, "pref_aoa_auto_connect")
        val isConnected = isAoaConnected

        Apputils.logDebug("MainActivityKiosk", "AOA USB auto-connect enabled: $autoConnect, Already connected: $isConnected")

        if (autoConnect && !isConnected) {
            Apputils.logDebug("MainActivityKiosk", "Auto-connecting AOA USB")
            Handler(Looper.getMainLooper()).postDelayed({ 
                connectToAoaUsb() 
            }, AOA_AUTO_CONNECT_DELAY)
        }
    }

    /**
     * Connect to AOA USB accessory
     */
    private fun connectToAoaUsb() {
        if (isAoaConnected) {
            Apputils.logDebug("MainActivityKiosk", "AOA USB is already connected")
            return
        }

        Apputils.logDebug("MainActivityKiosk", "Checking for AOA USB accessories")
        // Only the first accessory in the list is used; a null or empty list just logs that none
        // is attached.
        val accessories = aoaUsbManager.accessoryList
        
        if (accessories != null && accessories.isNotEmpty()) {
            val accessory = accessories[0]
            Apputils.logDebug("MainActivityKiosk", "AOA USB Accessory detected: ${accessory.model}")
            setupAoaAccessory(accessory)
        } else {
            Apputils.logDebug("MainActivityKiosk", "No AOA USB accessory connected")
        }
    }

    /**
     * Setup AOA accessory
     */
    private fun setupAoaAccessory(accessory: UsbAccessory) {
        // Stores the accessory, then opens it directly when permission is held or requests
        // permission, whose result comes through aoaUsbReceiver.
        val accessoryInfo = """
            AOA Accessory found:
            Manufacturer: ${accessory.manufacturer}
            Model: ${accessory.model}
            Description: ${accessory.description}
            Version: ${accessory.version}
        """.trimIndent()
        Apputils.logDebug("MainActivityKiosk", accessoryInfo)

        aoaAccessory = accessory

        if (aoaUsbManager.hasPermission(accessory)) {
            Apputils.logDebug("MainActivityKiosk", "AOA USB Permission already granted")
            openAoaAccessory(accessory)
        } else {
            requestAoaPermission(accessory)
        }
    }

    /**
     * Request AOA USB permission
     */
    private fun requestAoaPermission(accessory: UsbAccessory) {
        // The grant result comes back as a broadcast with ACTION_AOA_USB_PERMISSION. This method
        // does not open the accessory itself.
        val permissionIntent = PendingIntent.getBroadcast(
            this,
            0,
            Intent(ACTION_AOA_USB_PERMISSION),
            PendingIntent.FLAG_IMMUTABLE
        )
        // The user's answer comes back as a broadcast, and a granted permission opens the
        // accessory in aoaUsbReceiver.
        aoaUsbManager.requestPermission(accessory, permissionIntent)
        Apputils.logDebug("MainActivityKiosk", "Requesting AOA USB permission...")
    }

    /**
     * Open AOA accessory connection
     */
    private fun openAoaAccessory(accessory: UsbAccessory) {
        aoaAccessory = accessory
        Apputils.logDebug("MainActivityKiosk", "Opening AOA connection to ${accessory.model}...")

        // openAccessory returns null when the accessory cannot be opened; the connected flags are
        // then left unset and a failure is logged.
        aoaFileDescriptor = aoaUsbManager.openAccessory(accessory)
        aoaFileDescriptor?.let { fd ->
            val fileDescriptor = fd.fileDescriptor
            // Both streams share the accessory's one file descriptor; closeAoaAccessory closes
            // them before the descriptor.
            aoaInputStream = FileInputStream(fileDescriptor)
            aoaOutputStream = FileOutputStream(fileDescriptor)
            isAoaConnected = true

            PrefManager.saveBoolean(this, "pref_aoa_is_connected", true)
            Apputils.logDebug("MainActivityKiosk", "AOA USB connected successfully to ${accessory.model}")

            // Reading starts only after the streams and flags are set, so the loop never sees a
            // null stream on its first read.
            startAoaListening()
        } ?: Apputils.logError("MainActivityKiosk", "Failed to open AOA USB ${accessory.model}")
    }

    /**
     * Start listening for AOA data
     */
    private fun startAoaListening() {
        aoaReadJob = aoaScope.launch {
            // Each read fills up to 16384 bytes; reads are decoded and handled one by one, and
            // text is not joined across reads.
            val buffer = ByteArray(16384)

            try {
                while (isActive) {
                    val bytesRead = aoaInputStream?.read(buffer) ?: -1

                    // Only positive counts are handled; the decoded text goes to the main thread
                    // before handleAoaUsbData routes it.
                    if (bytesRead > 0) {
                        val receivedData = String(buffer, 0, bytesRead, Charsets.UTF_8)
                        Apputils.logDebug("MainActivityKiosk", "AOA USB Received: $receivedData")
                        withContext(Dispatchers.Main) {
                            handleAoaUsbData(receivedData)
                        }
                    }
                }
            } catch (e: IOException) {
                Apputils.logError("MainActivityKiosk", "Error reading from AOA USB accessory", e)
                // A read error closes the accessory on the main thread, which cancels this job and
                // resets the connected state.
                withContext(Dispatchers.Main) { closeAoaAccessory() }
            }
        }
    }

    /**
     * Handle received AOA data
     */
    fun handleAoaUsbData(data: String) {
        // Every received text is added to the debug log; only text starting with "{" after
        // trimming goes on to the JSON routing.
        Apputils.logDebug("MainActivityKiosk", "Processing AOA USB data: $data")
        DebugLogManager.addEntry("AOA", data)
        try {
            if (data.trim().startsWith("{")) {
                runOnUiThread {
                    handleAllReceivedDataEvent(data)
                }
            }
        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error parsing AOA USB data", e)
        }
    }

    /**
     * Disconnect AOA USB
     */
    private fun disconnectAoaUsb() {
        Apputils.logDebug("MainActivityKiosk", "Disconnecting AOA USB")
        // Goes through the same close path as detach and read errors.
        closeAoaAccessory()
    }

    /**
     * Close AOA accessory
     */
    fun closeAoaAccessory() {
        // The read job is cancelled before the streams close. The finally block clears every field
        // and the stored flag even if a close throws, so a later connect starts clean.
        aoaReadJob?.cancel()
        try {
            aoaInputStream?.close()
            aoaOutputStream?.close()
            aoaFileDescriptor?.close()
            Apputils.logDebug("MainActivityKiosk", "AOA USB connection closed")
        } catch (e: IOException) {
            Apputils.logError("MainActivityKiosk", "Error closing AOA USB accessory", e)
        } finally {
            aoaInputStream = null
            aoaOutputStream = null
            aoaFileDescriptor = null
            aoaAccessory = null
            isAoaConnected = false
            PrefManager.saveBoolean(this, "pref_aoa_is_connected", false)
        }
    }

    /**
     * Check if device supports AOA
     */
    private fun checkAOASupport() {
        // Check if device has AOA support
        val hasAOA = packageManager.hasSystemFeature(PackageManager.FEATURE_USB_ACCESSORY)

        val usbManager = getSystemService(USB_SERVICE) as UsbManager

        // Check if any accessories are currently connected
        val connectedAccessories = usbManager.accessoryList
        if (connectedAccessories != null) {
            for (accessory in connectedAccessories) {
            }
        }
    }

    /**
     * Loads htmldoc/welcome.html with this event's data spliced in and then, if ads are on,
     * schedules the return to ads after the ads interval, guarded by the same timestamp token as
     * the other welcome paths.
     */
    private fun handleWelcomeEvent(data: String) {
        adsHandler.removeCallbacksAndMessages(null)
        welcomeAdsHandler.removeCallbacksAndMessages(null)
        loadHtmlFromStorage("htmldoc", "welcome", data)
        refreshMediaFoldersCatalog()
        val adsEnabled = PrefManager.getBoolean(this, "pref_ads_auto_scroll_enabled", true)
        if (adsEnabled) {
            val intervalSeconds = PrefManager.getInt(this, "pref_ads_interval", CatalogueDialog.DEFAULT_ADS_INTERVAL)
            val delayMs = intervalSeconds * 1000L
            // Stamping a new token makes any earlier welcome runnable a no-op.
            adsScheduledTime = System.currentTimeMillis()
            val scheduledTime = adsScheduledTime
            welcomeAdsHandler.postDelayed(Runnable {
                // Only resume if this was the most recent scheduler
                if (this@MainActivityKiosk.adsScheduledTime == scheduledTime) {
                    this@MainActivityKiosk.resumeAdsAfterEvent()
                }
            }, delayMs)
        }
    }

    /**
     * Cancels any pending ads scheduler. While auto-scroll is running, it also marks
     * ads as interrupted, saves the current video position and records the interrupt
     * (in the catalog scheduler or in the default-mode statistics).
     */
    private fun cancelPendingAdsScheduler() {
        // Resetting the token makes pending welcome runnables inert, and clearing the handler
        // removes them. The rest records an interrupt, but only while the loop is running.
        adsScheduledTime = 0L
        welcomeAdsHandler.removeCallbacksAndMessages(null)
        if (isAutoScrollMode) {
            // Marks the loop interrupted and, for video, saves the player position, so the next
            // start resumes from that point.
            adsInterrupted = true
            if (adsIsVideo) {
                // Save the current video position
                adsVideoSavedPosition = adsExoPlayer?.currentPosition ?: 0L
            }
            // Scheduled sessions report the interrupt to the scheduler manager and skip the
            // default-row bookkeeping below.
            if (isScheduledCatalogSession) {
                catalogSchedulerManager?.recordInterruptStart()
                return
            }
            // ── Statistics: record end of running time + interrupt ────────────────
            if (defaultStatRowId != -1 && defaultInterruptStartMs == 0L) {
                // Example: playing since 100 s and interrupted at 145 s adds 45 s of running time
                // and one interrupt, then stops the running clock and opens the interrupt at 145
                // s. A second event while the interrupt is open fails the check above, so it is
                // not counted twice.
                val nowMs         = System.currentTimeMillis()
                val runningSecs   = if (defaultPlayingStartMs > 0) (nowMs - defaultPlayingStartMs) / 1000L else 0L
                if (runningSecs > 0L) {
                    CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                        val repo = StatisticRepository.getInstance(applicationContext)
                        repo.addRunningTime(defaultStatRowId, runningSecs)
                        repo.incrementInterruptCount(defaultStatRowId)
                    }
                } else {
                    CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                        StatisticRepository.getInstance(applicationContext).incrementInterruptCount(defaultStatRowId)
                    }
                }
                // Clearing the running clock and setting the interrupt start marks the interrupt
                // as open; startAutoScrollMode or a folder boundary later closes it.
                defaultPlayingStartMs  = 0L
                defaultInterruptStartMs = nowMs
            }
            // ─────────────────────────────────────────────────────────────────────
        }
    }

    private fun handleDisplayTotalEvent(data: String) {
        // Loads htmldoc/billtotal.html with the data. The interrupt is recorded before the loop
        // stops, for the same reason as in handleAllEvent.
        cancelPendingAdsScheduler()
        // Stop auto-scroll mode when showing bill/total
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {

            loadHtmlFromStorage("htmldoc", "billtotal", data)

        } catch (e: Exception) {
            Apputils.logError(TAG, "Error parsing total data", e)
        }
    }

    private fun handleDisplayQREvent(data: String) {
        Apputils.logDebug("MainActivityKiosk","handleDisplayQREvent $data")
        // Shows htmldoc/qrcode.html. stopAutoScrollMode runs without an isAutoScrollMode check
        // here, and it sets the same flags and views either way.
        cancelPendingAdsScheduler()
        // Stop auto-scroll mode when showing QR
        stopAutoScrollMode()
        try {

            loadHtmlFromStorage("htmldoc", "qrcode", data)

        } catch (e: Exception) {
            Apputils.logError(TAG, "Error parsing QR data", e)
        }
    }

    private fun handleSuccessEvent(data: String) {
        // Records the interrupt, stops the loop and loads htmldoc/success.html with the data.
        Apputils.logDebug("MainActivityKiosk", "Handling SUCCESS event - Stopping auto-scroll")
        cancelPendingAdsScheduler()
        // Stop auto-scroll when payment is successful
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {
            loadHtmlFromStorage("htmldoc", "success", data)

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error handling success event", e)
        }
    }

    private fun handleFailedEvent(data: String) {
        // Same sequence as the success handler, loading htmldoc/fail.html.
        Apputils.logDebug("MainActivityKiosk", "Handling FAILED event - Stopping auto-scroll")
        cancelPendingAdsScheduler()
        // Stop auto-scroll when payment failed
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {
            loadHtmlFromStorage("htmldoc", "fail", data)

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error handling failed event", e)
        }
    }

    private fun handleCancelEvent(data: String) {
        // Same sequence, loading htmldoc/cancel.html.
        Apputils.logDebug("MainActivityKiosk", "Handling CANCEL event - Stopping auto-scroll")
        cancelPendingAdsScheduler()
        // Stop auto-scroll when cancelled
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {
            loadHtmlFromStorage("htmldoc", "cancel", data)

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error handling cancel event", e)
        }
    }

    private fun handlePendingEvent(data: String) {
        // Same sequence, loading htmldoc/pending.html.
        Apputils.logDebug("MainActivityKiosk", "Handling PENDING event - Stopping auto-scroll")
        cancelPendingAdsScheduler()
        // Stop auto-scroll when payment is pending
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {
            loadHtmlFromStorage("htmldoc", "pending", data)

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error handling pending event", e)
        }
    }

    private fun handleSingleItemEvent(data: String) {
        // Same sequence, loading htmldoc/itemdetails.html.
        Apputils.logDebug("MainActivityKiosk", "Handling SINGLE ITEM event - Stopping auto-scroll")
        cancelPendingAdsScheduler()
        // Stop auto-scroll when showing single item
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {
            loadHtmlFromStorage("htmldoc", "itemdetails", data)

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error parsing item data", e)
        }
    }

    private fun handleSingleItemWithImageEvent(data: String) {
        // Uses the same itemdetails template as the plain single-item event; the template itself
        // handles any image in the data.
        Apputils.logDebug("MainActivityKiosk", "Handling SINGLE ITEM WITH IMAGE event - Stopping auto-scroll")
        cancelPendingAdsScheduler()
        // Stop auto-scroll when showing single item with image
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {
            loadHtmlFromStorage("htmldoc", "itemdetails", data)

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error parsing item with image data", e)
        }
    }

    private fun handleSubmitBillEvent(data: String) {
        // Records the interrupt, stops the loop and loads htmldoc/bill.html.
        Apputils.logDebug("MainActivityKiosk", "Handling SUBMIT BILL event - Stopping auto-scroll")
        cancelPendingAdsScheduler()
        // Stop auto-scroll when showing bill
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {

            // Parsing first rejects data that is not a JSON object; such data shows an error toast
            // and no bill page.
            val jsonbill = JSONObject(data)
            Apputils.logDebug("MainActivityKiosk", "jsonjsonjsonjson  $jsonbill")


            loadHtmlFromStorage("htmldoc", "bill", data)

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error handling bill", e)
            Toast.makeText(this, "Error displaying bill", Toast.LENGTH_SHORT).show()
        }
    }

    private fun handleImageTotalEvent(data: String) {
        // Loads the same billtotal template as handleDisplayTotalEvent, after the same interrupt
        // bookkeeping.
        Apputils.logDebug("MainActivityKiosk", "Handling IMAGE TOTAL event - Stopping auto-scroll")

        cancelPendingAdsScheduler()
        // Stop auto-scroll when showing image total
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {
            loadHtmlFromStorage("htmldoc", "billtotal", data)

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error handling image total", e)
        }
    }

    private fun printMelveliaReceipt(jsonData: String) {
    // The receipt JSON must contain all six sections; a missing one throws, the exception is
    // caught, and nothing is sent to the printer. The sections are written top to bottom with
    // separators between them, and startPrint then starts printing with a cancel listener.
    try {
        val posDeviceManager = POSDeviceManager.getInstance()
        val printerDevice = posDeviceManager.printerDevice

        val receiptJson = JSONObject(jsonData)
        val storeInfo = receiptJson.getJSONObject("storeInfo")
        val billInfo = receiptJson.getJSONObject("billInfo")
        val customerInfo = receiptJson.getJSONObject("customerInfo")
        val items = receiptJson.getJSONArray("items")
        val totals = receiptJson.getJSONObject("totals")
        val footer = receiptJson.getJSONObject("footer")

        // Create print formats
        val headerFormat = TextFormat().apply {
            // Font sizes set the look: 40 bold for the title and grand total, 32 bold for bill and
            // total lines, 32 for store lines, and 24 for details and items.
            setAlign(PrintAlign.FORMAT_ALIGN_CENTER)
            setFontSize(40)
            setBold(true)
        }

        val totalFormat = TextFormat().apply {
            setAlign(PrintAlign.FORMAT_ALIGN_CENTER)
            setFontSize(32)
            setBold(true)
        }
        val storeFormat = TextFormat().apply {
            setAlign(PrintAlign.FORMAT_ALIGN_CENTER)
            setFontSize(32)
        }

        val leftFormat = TextFormat().apply {
            setAlign(PrintAlign.FORMAT_ALIGN_LEFT)
            setFontSize(24)
        }

        val itemFormat = TextFormat().apply {
            setAlign(PrintAlign.FORMAT_ALIGN_LEFT)
            setFontSize(24)
        }

        // Store Info
        printStoreInfo(printerDevice, storeInfo, storeFormat)
        // A null format prints plain text, used here for blank lines and separators.
        printerDevice.printText(null, "\n")
        printerDevice.printText(headerFormat, "Receipt / Tax Invoice\n")
        printerDevice.printDottedLines(null, 1)

        // Bill Info
        printBillInfo(printerDevice, billInfo, totalFormat, leftFormat)

        // Customer info
        printCustomerInfo(printerDevice, customerInfo, leftFormat)
        printerDevice.printDottedLines(null, 1)

        // Items
        printItems(printerDevice, items, itemFormat)
        printerDevice.printDottedLines(null, 1)

        // Totals
        printTotals(printerDevice, totals, totalFormat, leftFormat, headerFormat)
        printerDevice.printText(null, "\n")
        // Footer
        printFooter(printerDevice, footer, headerFormat, storeFormat)

        // The four line feeds add blank paper at the end of the receipt.
        printerDevice.printText(null, "\n\n\n\n")

        // Start printing with callback
        printerDevice.startPrint(PrinterCancelListener(printerDevice))

    } catch (e: Exception) {
        e.printStackTrace()
    }
}


    private fun printStoreInfo(printerDevice: Any, storeInfo: JSONObject, storeFormat: TextFormat) {
        // The cast throws ClassCastException for any other type. printMelveliaReceipt catches it
        // and stops printing.
        val printer = printerDevice as PrinterDevice
        // Each store field defaults to an empty string and blank fields are not printed, so a
        // partial store section leaves no empty labels.
        val storeName = storeInfo.optString("storeName", "")
        val address = storeInfo.optString("address", "")
        val phone = storeInfo.optString("phone", "")
        val gstin = storeInfo.optString("gstin", "")

        if (storeName.isNotEmpty()) {
            printer.printText(storeFormat, "$storeName\n")
        }
        if (address.isNotEmpty()) {
            printer.printText(storeFormat, "$address\n")
        }
        if (phone.isNotEmpty()) {
            printer.printText(storeFormat, "Phone: $phone\n")
        }
        if (gstin.isNotEmpty()) {
            printer.printText(storeFormat, "GSTIN: $gstin\n")
        }
    }

    private fun printBillInfo(
        printerDevice: Any,
        billInfo: JSONObject,
        totalFormat: TextFormat,
        leftFormat: TextFormat
    ) {
        // The invoice number and date lines are always printed, with empty values if the fields
        // are missing; the cashier line appears only when present.
        val printer = printerDevice as PrinterDevice
        val billNo = billInfo.optString("billNo", "")
        val date = billInfo.optString("date", "")
        val time = billInfo.optString("time", "")
        val cashier = billInfo.optString("cashier", "")

        printer.printText(totalFormat, "Invoice #: $billNo\n")
        printer.printText(totalFormat, "Date: $date $time\n")

        if (cashier.isNotEmpty()) {
            printer.printText(leftFormat, "Cashier: $cashier\n")
        }
    }


    private fun printCustomerInfo(
        printerDevice: Any,
        customerInfo: JSONObject,
        leftFormat: TextFormat
    ) {
        // Either customer line is printed only when its field is non-empty, so an empty object
        // prints nothing.
        val printer = printerDevice as PrinterDevice
        val customerName = customerInfo.optString("customerName", "")
        val customerPhone = customerInfo.optString("customerPhone", "")

        if (customerName.isNotEmpty()) {
            printer.printText(leftFormat, "Customer: $customerName\n")
        }
        if (customerPhone.isNotEmpty()) {
            printer.printText(leftFormat, "Phone: $customerPhone\n")
        }
    }

    private fun printItems(printerDevice: Any?, items: JSONArray, itemFormat: TextFormat) {
        // Prints a column header, then two lines per item: the name, then quantity, unit price and
        // total. Quantity 2 at 12.5 with total 25 prints "  2 x 12.50 = 25.00"; the line total is
        // read from the data, not computed.
        val printer = printerDevice as PrinterDevice
        printer.printText(itemFormat, "Item           Qty    Price    Total\n")
        printer.printDottedLines(null, 1)

        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            val itemName = item.optString("itemName", "")
            val quantity = item.optInt("quantity", 0)
            val pricePerUnit = item.optDouble("pricePerUnit", 0.0)
            val total = item.optDouble("total", 0.0)

            printer.printText(itemFormat, "$itemName\n")
            // String.format uses the default locale, so the decimal separator follows the device
            // language.
            val itemDetails = String.format("  %d x %.2f = %.2f\n", quantity, pricePerUnit, total)
            printer.printText(itemFormat, itemDetails)
        }
    }

    private fun printTotals(
        printerDevice: Any?,
        totals: JSONObject,
        totalFormat: TextFormat,
        leftFormat: TextFormat,
        headerFormat: TextFormat
    ) {
        // The subtotal, grand total and amount paid always print; tax and discount print only when
        // above 0, and the payment method only when given.
        val printer = printerDevice as PrinterDevice
        val subTotal = totals.optDouble("subTotal", 0.0)
        val tax = totals.optDouble("tax", 0.0)
        val discount = totals.optDouble("discount", 0.0)
        val totalAmount = totals.optDouble("totalAmount", 0.0)
        val amountPaid = totals.optDouble("amountPaid", 0.0)
        val paymentMethod = totals.optString("paymentMethod", "")

        printer.printText(totalFormat, String.format("Sub Total: %.2f\n", subTotal))
        if (tax > 0) {
            printer.printText(totalFormat, String.format("Tax: %.2f\n", tax))
        }
        if (discount > 0) {
            printer.printText(totalFormat, String.format("Discount: %.2f\n", discount))
        }

        printer.printDottedLines(null, 1)
        printer.printText(headerFormat, String.format("Total: %.2f\n", totalAmount))
        printer.printDottedLines(null, 1)
        printer.printText(leftFormat, String.format("Amount Paid: %.2f\n", amountPaid))
        if (paymentMethod.isNotEmpty()) {
            printer.printText(leftFormat, "Payment Method: $paymentMethod\n")
        }
    }

    private fun printFooter(printerDevice: Any?, footer: JSONObject, headerFormat: TextFormat, storeFormat: TextFormat) {
        // Optional message and website lines are followed by a fixed thank-you line that always
        // prints.
        val printer = printerDevice as PrinterDevice
        val message = footer.optString("message", "")
        val website = footer.optString("website", "")

        if (message.isNotEmpty()) {
            printer.printText(headerFormat, "$message\n")
        }
        if (website.isNotEmpty()) {
            printer.printText(storeFormat, "$website\n")
        }
        printer.printText(headerFormat, "Thanks for shopping with us!\n")
    }

    private fun performResumeAutoReconnections() {
        // On resume each link is checked separately and, if down with its auto-connect on, retried
        // after 1000 ms; the serial retry reads the device path and baud rate again when it fires.
        if (webSocketClient == null || webSocketClient?.isOpen != true) {
            val autoConnect = PrefManager.getBoolean(this, "pref_auto_connect")
            if (autoConnect) {
                Apputils.logDebug("MainActivity", "Connection lost on resume, attempting auto-reconnect")
                Handler(Looper.getMainLooper()).postDelayed({
                    connectToWebSocketServer()
                }, 1000)
            }
        }

        // USB Serial Auto Reconnect
        if (serialController == null || !serialController!!.isConnected) {
            // The serial retry starts when the controller is missing or disconnected, but only if
            // a device path is stored.
            val usbAutoConnect = PrefManager.getBoolean(this, "pref_usb_auto_connect")
            if (usbAutoConnect) {
                Apputils.logDebug("MainActivityKiosk", "USB Serial disconnected on resume, attempting auto-reconnect")
                Handler(Looper.getMainLooper()).postDelayed({
                    val deviceName = PrefManager.getString(this, "pref_usb_device")
                    val baudrate = PrefManager.getInt(this, "pref_usb_baudrate", Usb3SerialController.DEFAULT_BAUDRATE)
                    if (deviceName.isNotEmpty()) {
                        connectToUsbSerial(deviceName, baudrate)
                    }
                }, 1000)
            }
        }

        // AOA USB Auto Reconnect
        if (!isAoaConnected) {
            // The accessory retry uses connectToAoaUsb, which picks the first attached accessory.
            val aoaAutoConnect = PrefManager.getBoolean(this, "pref_aoa_auto_connect")
            if (aoaAutoConnect) {
                Apputils.logDebug("MainActivityKiosk", "AOA USB disconnected on resume, attempting auto-reconnect")
                Handler(Looper.getMainLooper()).postDelayed({
                    connectToAoaUsb()
                }, 1000)
            }
        }
    }

    /**
     * Debug method to list all folders in internal storage
     */
    private fun debugListAllFolders() {
        try {
            // Logs each top-level folder in filesDir and the files directly inside it; this is
            // diagnostics only and changes nothing.
            val internalDir = filesDir
            val allFolders = internalDir.listFiles()?.filter { it.isDirectory }
            
            Apputils.logDebug("MainActivityKiosk", "========== FOLDER STRUCTURE ==========")
            if (allFolders != null && allFolders.isNotEmpty()) {
                allFolders.forEach { folder ->
                    Apputils.logDebug("MainActivityKiosk", "📁 Folder: ${folder.name}")
                    
                    // List files in this folder
                    val filesInFolder = folder.listFiles()
                    if (filesInFolder != null && filesInFolder.isNotEmpty()) {
                        filesInFolder.forEach { file ->
                            val fileType = if (file.isDirectory) "📁" else "📄"
                            Apputils.logDebug("MainActivityKiosk", "  $fileType ${file.name}")
                        }
                    } else {
                        Apputils.logDebug("MainActivityKiosk", "  (empty)")
                    }
                }
            } else {
                Apputils.logDebug("MainActivityKiosk", "No folders found in internal storage")
            }
            Apputils.logDebug("MainActivityKiosk", "====================================")
        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error listing folders", e)
        }
    }

    /**
     * Debug method to list files in a specific folder
     */
    private fun debugLogFolderContents(folder: File, folderName: String) {
        // Lists what a folder holds, or, when it is missing, which top-level folders do exist, to
        // explain why a template was not found.
        if (folder.exists() && folder.isDirectory) {
            val files = folder.listFiles()
            if (files != null && files.isNotEmpty()) {
                Apputils.logDebug("MainActivityKiosk", "📋 Files available in '$folderName' folder:")
                files.forEach { file ->
                    Apputils.logDebug("MainActivityKiosk", "  - ${file.name}")
                }
            } else {
                Apputils.logDebug("MainActivityKiosk", "📂 Folder '$folderName' exists but is empty")
            }
        } else {
            Apputils.logDebug("MainActivityKiosk", "📂 Folder '$folderName' does not exist at: ${folder.absolutePath}")
            
            // List all folders that do exist
            val internalDir = filesDir
            val allFolders = internalDir.listFiles()?.filter { it.isDirectory }
            if (allFolders != null && allFolders.isNotEmpty()) {
                Apputils.logDebug("MainActivityKiosk", "📋 Available folders:")
                allFolders.forEach { f ->
                    Apputils.logDebug("MainActivityKiosk", "  - ${f.name}")
                }
            }
        }
    }

    /**
     * Helper function to delete directory recursively
     */
    private fun deleteDirectoryRecursive(directory: File?): Boolean {
        // Deletes children depth first, logging any that fail, then the directory itself. The
        // result reflects only the top-level delete, and a null or missing path returns false.
        if (directory == null || !directory.exists()) {
            return false
        }
        
        if (directory.isDirectory) {
            directory.listFiles()?.forEach { child ->
                val deleted = deleteDirectoryRecursive(child)
                if (!deleted) {
                    Apputils.logDebug("MainActivityKiosk", "Failed to delete: ${child.absolutePath}")
                }
            }
        }
        
        val deleted = directory.delete()
        if (!deleted) {
            Apputils.logDebug("MainActivityKiosk", "Failed to delete: ${directory.absolutePath}")
        }
        
        return deleted
    }

    private fun requestIgnoreBatteryOptimizations() {
        // Asks the user to exempt the app from battery optimisation when it is not already exempt;
        // a missing settings screen is logged and nothing else happens.
        val pm = getSystemService(Context.POWER_SERVICE) as android.os.PowerManager
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            val intent = Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                data = android.net.Uri.parse("package:$packageName")
            }
            try {
                startActivity(intent)
            } catch (e: Exception) {
                Apputils.logError("MainActivityKiosk", "Could not request battery optimization exemption: ${e.message}")
            }
        }
    }
}
