package com.mellatix.displaypolposhtml.activity

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.GestureDetector
import android.view.View
import android.widget.Toast
import com.mellatix.displaypolposhtml.connection.server.ServerHttpServer
import com.mellatix.displaypolposhtml.connection.server.ServerWebSocketClient
import com.mellatix.displaypolposhtml.connection.usb3.Usb3SerialController
import com.mellatix.displaypolposhtml.databinding.ActivityMainKioskBinding
import com.mellatix.displaypolposhtml.dialog.BinaryImagePopupDialog
import com.mellatix.displaypolposhtml.dialog.controlpanel.ControlPanelDialog
import com.mellatix.displaypolposhtml.model.ImageFolder
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.service.ConnectionService
import com.mellatix.displaypolposhtml.utils.Apputils
import com.mellatix.displaypolposhtml.utils.CatalogSchedulerManager
import com.mellatix.displaypolposhtml.utils.Constant
import com.mellatix.displaypolposhtml.utils.MenuTouchListener
import com.example.farerepeater.FareRepeaterCoordinator
import com.google.android.exoplayer2.ExoPlayer
import com.ys.rkapi.MyManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class MainActivityKiosk : Activity(), MenuTouchListener {

    companion object {
        private const val TAG = "MainActivityKiosk"

        /**
         * Companion fields are shared by every instance of the activity and outlive any single
         * one.
         */
        var KIOSK_MODE_ACTIVE = false


        /**
         * This is held statically, so it survives activity recreation and is reachable from other
         * classes.
         */
        var webSocketClient: ServerWebSocketClient? = null


        /**
         * The permission request must carry this same action, because the AOA receiver only opens
         * the accessory when a broadcast with it comes back.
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
        private const val SOCKET_AUTO_CONNECT_DELAY = 2000L
        private const val AOA_AUTO_CONNECT_DELAY = 2000L
    }

    private lateinit var binding: ActivityMainKioskBinding
    private lateinit var gestureDetector: GestureDetector
    private var isAutoScrollMode = false

    private var isKioskModeActive = false
    private lateinit var devicePolicyManager: DevicePolicyManager
    private lateinit var adminComponent: ComponentName

    private val hideMenuHandler = Handler(Looper.getMainLooper())

    private val hideMenuRunnable = Runnable {
        hideMenu()
    }

    /**
     * The menu hides 3000 ms after hideMenuRunnable is posted.
     */
    private val MENU_HIDE_DELAY = 3000L // 3 seconds

    // USB Serial (USB3)
    private var serialController: Usb3SerialController? = null
    private var serialJob: Job? = null

    // AOA USB
    private var aoaAccessory: UsbAccessory? = null
    private var aoaFileDescriptor: ParcelFileDescriptor? = null
    private var isAoaConnected = false

    private var aoaInputStream: java.io.FileInputStream? = null
    private var aoaOutputStream: java.io.FileOutputStream? = null
    private var aoaUsbManager: UsbManager? = null
    private var aoaReadJob: Job? = null
    /**
     * SupervisorJob lets one failed read job end without cancelling the other jobs in this scope.
     */
    private val aoaScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    internal var connectionService: ConnectionService? = null
    private var isServiceBound = false

    // State
    internal var isUsbConnected = false
    private var currentFolderPosition = 0
    /**
     * Starts empty until media folders are loaded; currentFolderPosition indexes into this list.
     */
    private var folderList: List<ImageFolder> = emptyList()

    // Handlers
    private val serialScope = CoroutineScope(Dispatchers.Main + Job())


    // Request codes
    private val REQUEST_CODE_STORAGE_PERMISSION = 1002
    private val REQUEST_CODE_MTP_FOLDER_PICKER = 1003


    // Current control panel dialog
    private var currentControlPanelDialog: ControlPanelDialog? = null

    private var binaryImagePopupDialog: BinaryImagePopupDialog? = null
    private var lastReceivedBinaryBytes: ByteArray? = null

    private var catalogSchedulerManager: CatalogSchedulerManager? = null

    private var myManager: MyManager? = null
    private var myManagerBound = false

    private var websiteHttpServer: ServerHttpServer? = null

    // Engine
    private var coordinator: FareRepeaterCoordinator? = null
    private var adsMediaFiles: List<File> = emptyList()
    /**
     * This is the position in adsMediaFiles of the item now showing.
     */
    private var adsCurrentIndex: Int = 0
    private val adsHandler = Handler(Looper.getMainLooper())
    private val welcomeAdsHandler = Handler(Looper.getMainLooper())
    private val webViewOverlayHandler = Handler(Looper.getMainLooper())

    private var adsScheduledTime: Long = 0L
    private var adsInterrupted = false
    private var adsPaused = false
    private var adsIsVideo = false
    /**
     * This is the playback position in milliseconds, saved so a paused video can resume where it
     * stopped.
     */
    private var adsVideoSavedPosition: Long = 0L
    private var adsRunnable: Runnable? = null
    private var adsExoPlayer: ExoPlayer? = null

    private var isWebViewOverlayActive = false

    private var mediaPlayer: MediaPlayer? = null

    private var isScheduledCatalogSession = false
    private var scheduledCatalogItemCount = 0

    private var savedWelcomeBytes: ByteArray? = null

    /**
     * These hold start times in epoch milliseconds; 0 means not started.
     */
    internal var defaultPlayingStartMs    = 0L
    internal var defaultInterruptStartMs = 0L
    /**
     * A value of -1 means no statistics row has been created yet.
     */
    internal     var defaultStatRowId         = -1
    private     var defaultCurrentFolderName = ""
    private     var defaultStatRowCreateDate = ""
    /**
     * SimpleDateFormat is not thread-safe, so these instances must be used from one thread only.
     * The first gives the day key "yyyy-MM-dd", and the second adds the time for full timestamps.
     */
    private val defaultDateFmt     = SimpleDateFormat("yyyy-MM-dd",          Locale.getDefault())
    private val defaultDateTimeFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())


    // Connection service events
    private val connectionEventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {

                // ── USB binary image
                "com.mellatix.eventum.USB_BINARY" -> {
                    // A broadcast without the "bytes" extra is ignored.
                    val bytes = intent.getByteArrayExtra("bytes") ?: return
                    runOnUiThread { handleBinaryImageReceived(bytes) }
                }

                // ── USB text command ($...^)
                "com.mellatix.eventum.USB_MESSAGE" -> {
                    // Surrounding whitespace is trimmed before the frame markers are checked, so a
                    // trailing newline does not break the "^" test.
                    val line = intent.getStringExtra("data") ?: return
                    val trimmed = line.trim()

                    runOnUiThread {
                        // "$...^" => coordinator mode
                        if (trimmed.startsWith("$") && trimmed.endsWith("^")) {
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
                        val audioDir = File(filesDir, "singleaudio")
                        val audioFile = File(audioDir, fileName)
                        // Resolving both paths canonically folds away "../" segments and symlinks,
                        // so a name like "../x.mp3" is refused. Appending the separator stops a
                        // sibling such as "singleaudio2" from passing the prefix test, and a name
                        // that resolves to the folder itself is refused as well.
                        if (!audioFile.canonicalPath.startsWith(audioDir.canonicalPath + File.separator)) {
                            Apputils.logError(TAG, "Audio file outside singleaudio folder: $fileName")
                            return@runOnUiThread
                        }
                        playAudioFile(audioFile)
                    }
                }

                "com.mellatix.eventum.USB_EVENT" -> {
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
                    val source = intent.getStringExtra("source")
                    // Only the "usb1" source updates the stored connection flag; connects from
                    // other sources leave it unchanged.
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
                    val reason = intent.getStringExtra("source")
                    // This mirrors the connect case: only a "usb1" disconnect clears the flag.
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
                        // This logs 0 when the broadcast carries no attempt count.
                        Apputils.logDebug("MainActivity", "WebSocket reconnecting, attempt: ${intent.getIntExtra("attempt", 0)}")
                    }
                }

                "com.mellatix.eventum.WIFI_STARTED" -> {
                    // A missing IP or port is logged as an empty string rather than null.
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
                    // This locks the receiver object itself, so permission results are handled one
                    // at a time. A denied result, or a granted one with no accessory extra, opens
                    // nothing.
                    synchronized(this) {
                        val accessory =
                            intent.getParcelableExtra<UsbAccessory>(UsbManager.EXTRA_ACCESSORY)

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

                    // A detach is acted on only when it matches the accessory currently held;
                    // detaching any other accessory leaves the open stream alone.
                    if (accessory != null && accessory == aoaAccessory) {
                        Apputils.logDebug(TAG, "AOA USB Accessory detached")
                        closeAoaAccessory()
                    }
                }
            }
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // This cast holds only while the bound service is the in-process ConnectionService; a
            // remote binder would throw here.
            val binder = service as ConnectionService.LocalBinder
            connectionService = binder.getService()
            isServiceBound = true
        }

        // Android calls this only when the service connection is lost unexpectedly, not on
        // unbindService, so the fields are also cleared here.
        override fun onServiceDisconnected(name: ComponentName) {
            connectionService = null
            isServiceBound = false
        }
    }

    private val websiteServerCallback = object : ServerHttpServer.ServerHttpCallback {
        override fun onWebsiteServerStarted(ip: String, port: Int) {
            Apputils.logDebug("MainActivityKiosk", "Website server started on $ip:$port")
            // The enabled flag is persisted on every start and stop, so the stored value follows
            // the server's real state.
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


}
