package com.mellatix.displaypolposhtml.activity

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import com.mellatix.displaypolposhtml.connection.server.ServerWebSocketClient
import com.mellatix.displaypolposhtml.connection.usb3.SerialEvent
import com.mellatix.displaypolposhtml.connection.usb3.Usb3SerialController
import com.mellatix.displaypolposhtml.database.entity.StatisticEntity
import com.mellatix.displaypolposhtml.database.repository.StatisticRepository
import com.mellatix.displaypolposhtml.model.SchedulerStatisticsMessage
import com.mellatix.displaypolposhtml.model.StatisticsData
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.Apputils
import com.mellatix.displaypolposhtml.utils.DebugLogManager
import com.mellatix.displaypolposhtml.utils.MenuTouchListener
import com.google.gson.Gson
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop

class MainActivityKiosk : Activity(), MenuTouchListener {


    // Serial 3 (Aoa)
    private val AOA_PERMISSION_ACTION = "com.mellatix.displaypolposhtml.AOA_USB_PERMISSION"


    private lateinit var aoaUsbManager: UsbManager


    private var aoaAccessory: UsbAccessory? = null
    private var aoaFileDescriptor: ParcelFileDescriptor? = null
    private var aoaInputStream: FileInputStream? = null
    private var aoaOutputStream: FileOutputStream? = null
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    private val aoaScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var aoaReadJob: Job? = null
    private var isAoaConnected = false

    /**
     * These fields live in the companion object, so every instance of this activity shares them.
     */
    companion object {
        var KIOSK_MODE_ACTIVE = false
        var webSocketClient: ServerWebSocketClient? = null
    }


    private fun observeStatisticsAndSendToSocket() {
        // Listen for new statistics and send to socket
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            val statisticRepository = StatisticRepository.getInstance(applicationContext)
            statisticRepository.all
                .drop(1)
                .collectLatest { statisticList ->
                    statisticList.lastOrNull()?.let { statisticEntity ->
                        sendStatisticToSocket(statisticEntity)
                    }
                }
        }
    }

    fun sendStatisticToSocket(statisticEntity: StatisticEntity) {
        val client = webSocketClient
        // A closed or absent socket drops the statistic. It is not queued for a later send.
        if (client == null || !client.isOpen) {
            // Socket not connected, do not attempt to send
            return
        }
        val companyName: String
        val token: String
        val posIdentityName: String
        // Missing preferences become empty strings. An exception while reading them aborts the
        // whole send.
        try {
            companyName = PrefManager.getString(this, "pref_company_identity_name") ?: ""
            token = PrefManager.getString(this, "pref_token") ?: ""
            posIdentityName = PrefManager.getString(this, "pref_pos_identity_name") ?: ""
        } catch (e: Exception) {
            return
        }
        try {
            val statsData = StatisticsData(
                statisticEntity.schedulerId?.toLongOrNull() ?: 0L,
                statisticEntity.schedulerName,
                statisticEntity.catalogName,
                statisticEntity.catalogId?.toLongOrNull() ?: 0L,
                try {
                    // Convert create_date string to Unix timestamp (seconds)
                    if (!statisticEntity.createDate.isNullOrBlank()) {
                        // The date is parsed as midnight in the device's default time zone.
                        // Milliseconds are divided by 1000, so 86_400_000 ms becomes 86_400 s. A
                        // blank or unparsable date gives 0.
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
                companyName = companyName,
                token = token,
                identityName = posIdentityName,
                statistics = statsData
            )
            val json = Gson().toJson(message)
            client.send(json)
        } catch (e: Exception) {
            // Errors are ignored, nothing is shown to the user
        }
    }

    private var serialJob: Job? = null
    private var serialController: Usb3SerialController? = null

    private val serialScope = CoroutineScope(Dispatchers.IO + SupervisorJob())


    private fun observeSerialEvents() {
        serialJob = serialScope.launch {
            // If serialController is null here, nothing is collected and the job ends at once.
            serialController?.events?.collectLatest { event ->
                when (event) {
                    is SerialEvent.DataReceived -> {

                        // Data is handled on the main thread. collectLatest cancels that handling
                        // if a newer event arrives first.
                        withContext(Dispatchers.Main) {
                            handleSerial3UsbData(event.data)
                        }
                    }

                    is SerialEvent.Connected -> {
                        withContext(Dispatchers.Main) {
                        }
                    }

                    is SerialEvent.Disconnected -> {
                        withContext(Dispatchers.Main) {
                        }
                    }

                    is SerialEvent.Error -> {
                        withContext(Dispatchers.Main) {
                        }
                    }

                    is SerialEvent.PermissionRequired -> {
                        withContext(Dispatchers.Main) {
                        }
                    }

                    is SerialEvent.Status -> {
                        withContext(Dispatchers.Main) {
                        }
                    }
                    is SerialEvent.LogMessage -> {
                        // Log messages are not shown

                    }
                }
            }
        }
    }



    // ==================== AOA USB CONNECTION METHODS ====================

    /**
     * Check and auto-connect AOA USB if enabled
     */
    private fun checkAndAutoConnectAoaUsb() {
        val autoConnect = PrefManager.getBoolean(this, "pref_aoa_auto_connect")
        val isConnected = isAoaConnected

        Apputils.logDebug("MainActivityKiosk", "AOA USB auto-connect enabled: $autoConnect, Already connected: $isConnected")

        if (autoConnect && !isConnected) {
            Apputils.logDebug("MainActivityKiosk", "Auto-connecting AOA USB")
            // connectToAoaUsb checks isAoaConnected again, since the connection may open during
            // this 2000 ms wait.
            Handler(Looper.getMainLooper()).postDelayed({ 
                connectToAoaUsb() 
            }, 2000)
        }
    }

    /**
     * Connect to AOA USB accessory
     */
    private fun connectToAoaUsb() {
        // A second call while connected returns at once, so streams and the read job are never
        // opened twice.
        if (isAoaConnected) {
            Apputils.logDebug("MainActivityKiosk", "AOA USB is already connected")
            return
        }

        Apputils.logDebug("MainActivityKiosk", "Checking for AOA USB accessories")
        val accessories = aoaUsbManager.accessoryList
        
        if (accessories != null && accessories.isNotEmpty()) {
            // Only the first accessory in the list is used. Any others are ignored.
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
        val accessoryInfo = """
            AOA Accessory found:
            Manufacturer: ${accessory.manufacturer}
            Model: ${accessory.model}
            Description: ${accessory.description}
            Version: ${accessory.version}
        """.trimIndent()
        Apputils.logDebug("MainActivityKiosk", accessoryInfo)

        aoaAccessory = accessory

        // The accessory is opened right away only when permission is already held.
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
        // The grant result comes back as a broadcast with AOA_PERMISSION_ACTION. This method does
        // not open the accessory itself.
        val permissionIntent = PendingIntent.getBroadcast(
            this,
            0,
            Intent(AOA_PERMISSION_ACTION),
            PendingIntent.FLAG_IMMUTABLE
        )
        aoaUsbManager.requestPermission(accessory, permissionIntent)
        Apputils.logDebug("MainActivityKiosk", "Requesting AOA USB permission...")
    }

    /**
     * Open AOA accessory connection
     */
    private fun openAoaAccessory(accessory: UsbAccessory) {
        aoaAccessory = accessory
        Apputils.logDebug("MainActivityKiosk", "Opening AOA connection to ${accessory.model}...")

        // openAccessory can return null. Then only an error is logged and isAoaConnected stays
        // false.
        aoaFileDescriptor = aoaUsbManager.openAccessory(accessory)
        aoaFileDescriptor?.let { fd ->
            val fileDescriptor = fd.fileDescriptor
            // Both streams wrap the same descriptor. closeAoaAccessory closes the streams and then
            // the descriptor.
            aoaInputStream = FileInputStream(fileDescriptor)
            aoaOutputStream = FileOutputStream(fileDescriptor)
            isAoaConnected = true

            // The preference mirrors isAoaConnected. closeAoaAccessory resets it to false.
            PrefManager.saveBoolean(this, "pref_aoa_is_connected", true)
            Apputils.logDebug("MainActivityKiosk", "AOA USB connected successfully to ${accessory.model}")

            startAoaListening()
        } ?: Apputils.logError("MainActivityKiosk", "Failed to open AOA USB ${accessory.model}")
    }

    /**
     * Start listening for AOA data
     */
    private fun startAoaListening() {
        aoaReadJob = aoaScope.launch {
            // Each read of up to 16384 bytes is decoded and handled on its own. Nothing joins data
            // across reads, so one chunk may carry part of a message or several messages.
            val buffer = ByteArray(16384)

            try {
                while (isActive) {
                    val bytesRead = aoaInputStream?.read(buffer) ?: -1

                    // A result of 0 or -1 skips handling for this pass.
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
                // A read failure closes the connection on the main thread, which also clears the
                // saved connected flag.
                withContext(Dispatchers.Main) { closeAoaAccessory() }
            }
        }
    }

    /**
     * Handle received AOA data
     */
    fun handleAoaUsbData(data: String) {
        Apputils.logDebug("MainActivityKiosk", "Processing AOA USB data: $data")
        DebugLogManager.addEntry("AOA", data)
        try {
            // Only data that starts with "{" after trimming is forwarded. Anything else is only
            // logged.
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
        closeAoaAccessory()
    }

    /**
     * Close AOA accessory
     */
    fun closeAoaAccessory() {
        // The read job is cancelled before the streams are closed, so the loop stops running.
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

}
