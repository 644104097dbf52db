package com.mellatix.displaypolposhtml.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.Settings
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.mellatix.displaypolposhtml.connection.server.ServerWebSocketClient
import com.mellatix.displaypolposhtml.connection.usb3.Usb3SerialController
import com.mellatix.displaypolposhtml.database.AppDatabase
import com.mellatix.displaypolposhtml.databinding.ActivityMainKioskBinding
import com.mellatix.displaypolposhtml.dialog.ExitKioskDialog
import com.mellatix.displaypolposhtml.dialog.controlpanel.ControlPanelDialog
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.Apputils
import com.mellatix.displaypolposhtml.utils.CatalogSchedulerManager
import com.mellatix.displaypolposhtml.utils.Constant
import com.mellatix.displaypolposhtml.utils.DebugLogManager
import com.mellatix.displaypolposhtml.utils.MenuTouchListener
import com.ys.rkapi.MyManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@SuppressLint("SetJavaScriptEnabled")
class MainActivityKiosk : Activity(), MenuTouchListener {
    private lateinit var binding: ActivityMainKioskBinding
    private lateinit var gestureDetector: GestureDetector
    private var isAutoScrollMode = false
    private var isKioskModeActive = false
    private var myManager: MyManager? = null
    private var myManagerBound = false

    // UART3 serial controller
    private var serialController: Usb3SerialController? = null
    /**
     * Coroutines run on the main thread and share one parent Job.
     */
    private val serialScope = CoroutineScope(Job() + Dispatchers.Main)

    // Catalog scheduler manager
    private var catalogSchedulerManager: CatalogSchedulerManager? = null

    /**
     * Request codes must stay distinct so results are routed to the right handler.
     */
    private val REQUEST_CODE_STORAGE_PERMISSION = 5002
    private val REQUEST_CODE_MTP_FOLDER_PICKER = 5003

    companion object {
        var webSocketClient: ServerWebSocketClient? = null

        var KIOSK_MODE_ACTIVE = false
    }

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
                // Replaces every occurrence of the placeholder. With empty data the literal
                // "<jsonvalue>" stays in the page.
                htmlContent.replace("<jsonvalue>", jsonData)
            } else {
                Apputils.logDebug("MainActivityKiosk", "📝 Loading HTML without data injection")
                htmlContent
            }

            // Load HTML with proper base URL for file:///android_asset/
            val baseUrl = "file:///android_asset/"
            // The asset base URL lets relative scripts, styles and images in the page resolve from
            // assets.
            binding.webView.loadDataWithBaseURL(baseUrl, modifiedHtml, "text/html", "UTF-8", null)

            Apputils.logDebug("MainActivityKiosk", "✅ HTML loaded successfully from assets")

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "❌ Error loading HTML from assets: ${e.message}", e)
            // Any failure, including a missing asset, falls through to the error view instead of
            // leaving the WebView blank.
            showHtmlLoadError("assets/$fileName", e.message ?: "Unknown error")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built before setContentView because dispatchTouchEvent reads this lateinit field. A
        // touch before it is set would throw.
        gestureDetector = GestureDetector(this,object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                // Open control panel dialog on long press
                openControlPanel()
            }
        })

        binding = ActivityMainKioskBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Open the database on app start
        val db = AppDatabase.getInstance(this)
        // Force database initialization by getting a writable database
        db.openHelper.writableDatabase

        // Initialize default messages in preferences if not already set
        PrefManager.initDefaultMessages(this)

        // Initialize debug log manager
        DebugLogManager.init(this)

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
     * Each resume re-applies the hidden system UI, kiosk state and welcome content, because
     * another screen may have changed them while paused.
     */
    override fun onResume() {
        super.onResume()
        hideSystemUI()
        binding.webView.onResume()

        // Restore kiosk mode state if it was active
        restoreKioskModeIfNeeded()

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
     * Turns a tree URI's document ID into a filesystem path. "primary:Download/Ads" gives
     * "/storage/emulated/0/Download/Ads", and "ABCD-1234:Movies" gives
     * "/storage/ABCD-1234/Movies". An ID with no colon gives an empty path, so the result is the
     * volume root.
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
     * Runs on every launch. On API 30+ without all-files access it opens the settings screen each
     * time until access is granted.
     */
    private fun requestStorageAccessIfNeeded() {
        // Android 11+ (API 30+) requires MANAGE_ALL_FILES_ACCESS_PERMISSION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Toast.makeText(this, "Allow 'All files access' for USB MTP folder monitoring", Toast.LENGTH_LONG).show()
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:$packageName"))
                // The per-package settings screen may not be handled on some devices, so the
                // general all-files-access list is the fallback.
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

    private var currentControlPanelDialog: com.mellatix.displaypolposhtml.dialog.controlpanel.ControlPanelDialog? = null

    private fun openControlPanel() {
        // Create and show control panel dialog
        val controlPanelDialog = com.mellatix.displaypolposhtml.dialog.controlpanel.ControlPanelDialog(
            this,
            onRequestStoragePermission = {
                // Request storage permission and open folder picker on user request
                requestStorageAccessIfNeeded()
                // Open folder picker to select MTP folder
                openUsb3FolderPicker()
            }
        )

        // Store reference to update folder path later
        currentControlPanelDialog = controlPanelDialog

        // Cleared on dismiss, so a folder picked after the panel closes is not delivered anywhere.
        controlPanelDialog.setOnDismissListener {
            currentControlPanelDialog = null
        }

        controlPanelDialog.show()
    }

    private fun openUsb3FolderPicker() {
        // Open folder picker for USB folder selection
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        @Suppress("DEPRECATION")
        startActivityForResult(intent, REQUEST_CODE_MTP_FOLDER_PICKER)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and other request codes are ignored.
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

        override fun onDestroy() {
        super.onDestroy()
        cleanupResources()

        // Unbind MyManager AIDL service
        try {
            // Guarded and reset so the service is unbound at most once.
            if (myManagerBound) {
                myManager?.unBindAIDLService(this)
                myManagerBound = false
                Apputils.logDebug("MainActivityKiosk", "MyManager AIDL service unbound")
            }
        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error unbinding MyManager", e)
        }
    }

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
        // Focus returns after dialogs or system overlays close, which is when the system bars must
        // be hidden again.
        if (hasFocus) {
            hideSystemUI()
        }
    }
    /**
     * Every touch reaches the gesture detector before the WebView can consume it, so a long press
     * anywhere opens the control panel. Its result is ignored so normal dispatch still happens.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    // Open the configured UART (from MyManager)
    private fun autoOpenSerialFromApi(uartId: String = "uart1", baudrate: Int = 115200) {
        try {
            // A null manager and an empty path are treated the same: the port is not opened.
            val uartPath = myManager?.getUartPath(uartId) ?: ""
            if (uartPath.isEmpty()) {
                Apputils.logError("MainActivityKiosk", "getUartPath returned empty for $uartId")
                return
            }
            Apputils.logDebug("MainActivityKiosk", "Opening serial using API path: $uartPath @ $baudrate")
            // The open call runs later inside the coroutine, so this try only covers the path
            // lookup and the launch.
            serialScope.launch {
                serialController?.open(uartPath, baudrate)
            }
        } catch (ex: Exception) {
            Apputils.logError("MainActivityKiosk", "Error opening serial from API", ex)
        }
    }
}
