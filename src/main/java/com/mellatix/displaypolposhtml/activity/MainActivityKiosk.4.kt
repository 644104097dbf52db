package com.mellatix.displaypolposhtml.activity

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellatix.displaypolposhtml.connection.usb3.Usb3SerialController
import com.mellatix.displaypolposhtml.databinding.ActivityMainKioskBinding
import com.mellatix.displaypolposhtml.network.DeviceInfoRequest
import com.mellatix.displaypolposhtml.network.RemoteConfigManager
import com.mellatix.displaypolposhtml.network.RetrofitClient
import com.mellatix.displaypolposhtml.network.SerialEncryptor
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.service.ConnectionService
import com.mellatix.displaypolposhtml.utils.AppLogger
import com.mellatix.displaypolposhtml.utils.AppUtilsCommon
import com.mellatix.displaypolposhtml.utils.Apputils
import com.mellatix.displaypolposhtml.utils.Constant
import com.mellatix.displaypolposhtml.utils.KioskDeviceAdminReceiver
import com.mellatix.displaypolposhtml.utils.MenuTouchListener
import com.example.farerepeater.FareRepeaterCoordinator
import com.example.farerepeater.FareRepeaterViewBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivityKiosk : Activity(), MenuTouchListener {
 
 private lateinit var binding: ActivityMainKioskBinding
 private var coordinator: FareRepeaterCoordinator? = null
 
 
 // Connection and Serial Controller
 var connectionService: ConnectionService? = null
 private lateinit var serviceConnection: ServiceConnection
 private lateinit var connectionEventReceiver: BroadcastReceiver
 
 // Kiosk Device Admin
 private var devicePolicyManager: DevicePolicyManager? = null
 private var adminComponent: ComponentName? = null
 
 
 // USB Serial Controller (USB3)
 private var serialController: Usb3SerialController? = null
 
 // AOA USB Manager
 private var aoaUsbManager: UsbManager? = null
 private lateinit var aoaUsbReceiver: BroadcastReceiver
 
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
        qrContainer = null,
        binding.layoutIndianRailway.tvTransactionType,
        binding.layoutIndianRailway.tvPayMode,
        binding.layoutIndianRailway.tvQrPrompt,
        binding.layoutIndianRailway.ivQrCode,
        ivBarcode = null,
        railwayDialog = null
    )

 coordinator = FareRepeaterCoordinator(
 fareRepeaterViewBinder,
 onFareRepeaterDismiss = {
 binding.layoutIndianRailway.root.visibility = View.GONE
 binding.webView.visibility = View.VISIBLE
 handleAllWelcomeEvent(Constant.WELCOME_JSON, Constant.WELCOME_JSON_TYPE)
 },
 onFareRepeaterShow = {
 stopKioskAdsPlayer()
 binding.adsImageView.visibility = View.GONE
 binding.adsPlayerView.visibility = View.GONE
 }
 )


 val serialNumber = AppUtilsCommon.getSerialNumber(this)
 Apputils.logError("TAG", "getSerialNumber  ${serialNumber}")
 
 // Initialize Device Admin for Kiosk Mode
 devicePolicyManager = getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
 adminComponent = ComponentName(this, KioskDeviceAdminReceiver::class.java)
 
 // From here on, disk and network calls on this thread are not flagged by StrictMode.
 val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
 StrictMode.setThreadPolicy(policy)
 
 // Start ConnectionService
 val serviceIntent = Intent(this, ConnectionService::class.java)
 // From Android O the service is started as a foreground service, so it must call startForeground
 // soon after it starts.
 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
 startForegroundService(serviceIntent)
 } else {
 startService(serviceIntent)
 }
 
 // Bind to service
 bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE)
 
 // Register Broadcast Receiver for Connection Events
 val filter = IntentFilter().apply {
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
 }
 // connectionEventReceiver must be assigned before this call. Only local broadcasts from this app
 // process reach it.
 LocalBroadcastManager.getInstance(this).registerReceiver(connectionEventReceiver, filter)
 
 // Initialize USB Serial Controller
 try {
 // If construction throws, serialController stays null, so every later use must allow for null.
 serialController = Usb3SerialController(application)
 } catch (e: Exception) {
 Apputils.logError("MainActivityKiosk", "Error initializing SerialController", e)
 }
 
 // Initialize AOA USB Manager
 aoaUsbManager = getSystemService(Context.USB_SERVICE) as UsbManager
 
 // Observe Serial Events
 observeSerialEvents()
 
 observeStatisticsAndSendToSocket()
 fetchPOSData();
 }
 private fun setupViews() {
 setupWebView()
 setupMenuListeners()
 hideSystemUI() 
 // Menu starts hidden
 binding.menuContainer.visibility = View.GONE
 // Keeps the menu drawn above the web view and ad views when it is shown.
 binding.menuContainer.bringToFront() // Ensure menu is always on top

    debugListAllFolders()

    checkAOASupport()
 }
 

private fun fetchPOSData() {
    val service = RetrofitClient.apiService
    CoroutineScope(Dispatchers.IO).launch {
        try {
            val serialNumber = AppUtilsCommon.getSerialNumber(this@MainActivityKiosk)
            val token = RemoteConfigManager.posDataToken()
            // The serial number is encrypted with the remotely supplied key before it is sent.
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
            
            // The response is handled on the main thread; failures in the request are caught and
            // dropped.
            withContext(Dispatchers.Main) {
                fetchPOSDataResponse(response,this@MainActivityKiosk)
            }
        } catch (e: Exception) {
            
        }
    }
}

private fun registerReceivers() {
    val aoaFilter = IntentFilter().apply {
        addAction("com.mellatix.displaypolposhtml.AOA_USB_PERMISSION")
        addAction("android.hardware.usb.action.USB_ACCESSORY_ATTACHED")
        addAction("android.hardware.usb.action.USB_ACCESSORY_DETACHED")
    }
    // From Tiramisu an export flag must be given. NOT_EXPORTED still lets the system USB accessory
    // broadcasts through.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        registerReceiver(aoaUsbReceiver, aoaFilter, Context.RECEIVER_NOT_EXPORTED)
    } else {
        registerReceiver(aoaUsbReceiver, aoaFilter)
    }
}

 private fun performAutoConnections() {
 checkAndAutoConnect()
 checkAndAutoConnectUsb()
 checkAndAutoConnectAoaUsb()
 checkAndAutoStartWebsiteServer()
 
 // Auto-connect based on saved connection settings
 val savedConnectionType = PrefManager.getInt(this, "pref_active_connection", -1)
 // This branch only runs when a connection type (0 WiFi, 1 USB2 serial, 2 USB3 folder) has been
 // saved.
 if (savedConnectionType != -1) {
 checkAndAutoConnectFromConnectionSettings()
 }
 }
 
 /**
 * Check saved connection settings and auto-connect
 */
 private fun checkAndAutoConnectFromConnectionSettings() {
 val savedConnectionType = PrefManager.getInt(this, "pref_active_connection", -1)
 // -1 means no connection type was saved, so nothing is started.
 if (savedConnectionType == -1) {
 return
 }
 
 val handler = Handler(Looper.getMainLooper())
 val startTime = System.currentTimeMillis()
 val timeoutMs = 5000L
 
 // Each branch checks whether its link is already running first, so a repeated attempt never
 // restarts one that is up.
 fun tryConnect() {
 val service = connectionService
 if (service != null) {
 when (savedConnectionType) {
 0 -> { // WiFi
 val port = PrefManager.getString(this, "pref_server_port")
 // An empty saved port falls back to 8080.
 val finalPort = if (port.isEmpty()) "8080" else port
 if (!service.isWifiServerRunning()) {
 service.startWifiServer(finalPort)
 }
 }
 1 -> { // USB2 Serial
 val device = PrefManager.getString(this, "pref_usb2_device")
 // An empty device path falls back to /dev/ttyS2.
 val finalDevice = if (device.isEmpty()) "/dev/ttyS2" else device
 val baudStr = PrefManager.getString(this, "pref_usb2_baudrate")
 // A missing or non-numeric baud rate falls back to 115200.
 val baudrate = baudStr.toIntOrNull() ?: 115200
 if (!service.isUsb2Running()) {
 service.connectUsb2Serial(finalDevice, baudrate)
 }
 }
 2 -> { // USB3 Folder Monitoring
 val path = PrefManager.getString(this, "pref_usb3_folder_path")
 // An empty folder path falls back to the shared Download folder.
 val finalPath = if (path.isEmpty()) "/storage/emulated/0/Download" else path
 if (!service.isUsb3FolderRunning()) {
 service.startUsb3FolderMonitoring(finalPath)
 }
 }
 }
 } else {
 // Retries every 300 ms until the service is bound, counting from the first call; with the 500 ms
 // start delay that gives attempts at about 500, 800, … 5200 ms, roughly 16 in all, then it stops
 // without connecting.
 if (System.currentTimeMillis() - startTime < timeoutMs) {
 handler.postDelayed({ tryConnect() }, 300)
 }
 }
 }
 // The first attempt waits 500 ms so that the bind started in initializeComponents has a chance to
 // complete.
 handler.postDelayed({ tryConnect() }, 500)
 }

}
