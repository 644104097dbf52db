package com.mellatix.displaypolposhtml.activity

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import com.mellatix.displaypolposhtml.connection.server.ServerHttpServer
import com.mellatix.displaypolposhtml.connection.server.ServerWebSocketClient
import com.mellatix.displaypolposhtml.connection.usb3.Usb3SerialController
import com.mellatix.displaypolposhtml.databinding.ActivityMainKioskBinding
import com.mellatix.displaypolposhtml.dialog.AdsSettingsDialog
import com.mellatix.displaypolposhtml.dialog.CatalogViewDialog
import com.mellatix.displaypolposhtml.dialog.StatisticViewDialog
import com.mellatix.displaypolposhtml.dialog.TemplateSettingDialog
import com.mellatix.displaypolposhtml.dialog.VoiceTemplateSettingDialog
import com.mellatix.displaypolposhtml.dialog.WebsiteSettingDialog
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.service.ConnectionService
import com.mellatix.displaypolposhtml.utils.Apputils
import com.mellatix.displaypolposhtml.utils.MenuTouchListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Kiosk main activity with USB data transfer support.
 * Receives data via USB3 and shows it in the WebView.
 */
class MainActivityKiosk : Activity(), MenuTouchListener {

    private var isKioskModeActive = false


    private var isUsbConnected = false
    private var serialController: Usb3SerialController? = null
    private lateinit var serialScope: CoroutineScope
    private lateinit var binding: ActivityMainKioskBinding

    private lateinit var adminComponent: ComponentName

    companion object {
        /**
         * Both companion fields belong to the class, not to one instance, so every
         * MainActivityKiosk shares them and they outlive a recreated activity.
         */
        private var KIOSK_MODE_ACTIVE = false
        private var webSocketClient: ServerWebSocketClient? = null
    }





    private lateinit var websiteServerCallback: ServerHttpServer.ServerHttpCallback

    private var connectionService: ConnectionService? = null
    private var websiteHttpServer: ServerHttpServer? = null
    private lateinit var devicePolicyManager: DevicePolicyManager

    private fun showWebsiteSettingDialog() {
        val dialog = WebsiteSettingDialog(
            context = this,
            menuTouchListener = this,
            callbackStart = { port ->
                startWebsiteServer(port.toInt())
            },
            callbackStop = {
                stopWebsiteServer()
            }
        )
        dialog.show()
    }

    private fun startWebsiteServer(port: Int) {
        if (websiteHttpServer?.isServerRunning() == true) {
            Toast.makeText(this, "Website server is already running", Toast.LENGTH_SHORT).show()
            return
        }

        // This point is reached only when no server is running, so any previous stopped instance
        // is replaced by a fresh one.
        websiteHttpServer = ServerHttpServer(this, websiteServerCallback)
        websiteHttpServer?.startServer(port)
    }

    private fun stopWebsiteServer() {
        websiteHttpServer?.stopServer()
        // Clearing the reference makes isWebsiteServerRunning report false and forces the next
        // start to build a new server.
        websiteHttpServer = null
    }

    fun isWebsiteServerRunning(): Boolean {
        return websiteHttpServer?.isServerRunning() == true
    }

    private fun checkAndAutoStartWebsiteServer() {
        val isAutoStart = PrefManager.getBoolean(this, "pref_website_auto_start")
        if (isAutoStart && !isWebsiteServerRunning()) {
            // Port 8080 is used when no port has been saved.
            val port = PrefManager.getInt(this, "pref_website_server_port", 8080)
            Apputils.logDebug("MainActivityKiosk", "Auto-starting website server on port $port")
            startWebsiteServer(port)
        }
    }

    private fun showAdsSettingsDialog() {
        val dialog = AdsSettingsDialog(this, this)
        dialog.show()
    }

    private fun showCatalogViewDialog() {
        val dialog = CatalogViewDialog(this)
        dialog.show()
    }

    private fun showStatisticViewDialog() {
        val dialog = StatisticViewDialog(this)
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

    private fun isDeviceOwner(): Boolean {
        return devicePolicyManager.isDeviceOwnerApp(packageName)
    }

    private fun whitelistLockTaskPackage() {
        if (isDeviceOwner()) {
            try {
                // Android lets only the device owner set lock task packages. Listing this package
                // lets startLockTask enter full lock task mode without asking the user. A failure
                // is only logged, and the caller still tries startLockTask.
                devicePolicyManager.setLockTaskPackages(adminComponent, arrayOf(packageName))
            } catch (e: Exception) {
                Apputils.logError("MainActivityKiosk", "setLockTaskPackages failed: ${e.message}")
            }
        }
    }

    private fun startKioskMode() {
        // Only an active device admin is required here, not device owner. Without device owner the
        // whitelist step is skipped.
        if (!isAdminActive()) {
            Toast.makeText(this, "Device Admin not active", Toast.LENGTH_SHORT).show()
            return
        }

        try {
            whitelistLockTaskPackage()
            // If startLockTask throws, the two flags and the saved preference keep their old
            // values.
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
            // If stopLockTask throws, the flags and the preference still report kiosk mode as on.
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
        // Unlike startKioskMode, this skips the admin check and leaves isKioskModeActive and
        // KIOSK_MODE_ACTIVE unchanged. Only lock task itself is re-entered.
        val enabled = PrefManager.getKioskMode(this)
        if (enabled) {
            try {
                whitelistLockTaskPackage()
                startLockTask()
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
        val autoConnect = PrefManager.getBoolean(this, "pref_auto_connect")

        // Check if already connected
        val alreadyConnected = webSocketClient?.isOpen == true

        Apputils.logDebug("MainActivity", "Auto-connect enabled: $autoConnect, Force connect: $forceConnect, Already connected: $alreadyConnected")

        if ((autoConnect || forceConnect) && !alreadyConnected) {
            val serverUrl = PrefManager.getString(this, "pref_server_url")
            val company = PrefManager.getString(this, "pref_company_identity_name")
            val apiKey = PrefManager.getString(this, "pref_token")
            val pos = PrefManager.getString(this, "pref_pos_identity_name")

            if (serverUrl.isNullOrEmpty() || company.isNullOrEmpty() || apiKey.isNullOrEmpty() || pos.isNullOrEmpty()) {
                Apputils.logDebug("MainActivity", "Cannot auto-connect: Missing server settings")
                return
            }

            Apputils.logDebug("MainActivity", "Auto-connecting to server: $serverUrl")

            // Connect after a short delay
            Handler(Looper.getMainLooper()).postDelayed({
                // The settings are read and checked again when this runs, so values changed during
                // the 500 ms wait are the ones used.
                connectToWebSocketServer()
            }, 500)
        }
    }


    /**
     * Connect to WebSocket server
     */
    fun connectToWebSocketServer() {
        val serverUrl = PrefManager.getString(this, "pref_server_url")
        val company = PrefManager.getString(this, "pref_company_identity_name")
        val apiKey = PrefManager.getString(this, "pref_token")
        val pos = PrefManager.getString(this, "pref_pos_identity_name")
        // The store id is optional and becomes "" when unset. The other four values are required.
        val storeId = PrefManager.getString(this, "pref_store_identity_name") ?: ""

        if (serverUrl.isNullOrEmpty() || company.isNullOrEmpty() || apiKey.isNullOrEmpty() || pos.isNullOrEmpty()) {
            return
        }

        val deviceInfo = Apputils.getDeviceInfo(this)
        // With no connectionService the call is skipped without any message.
        connectionService?.connectWebSocket(serverUrl, company, apiKey, pos, deviceInfo, storeId)
    }




    /**
     * Handle USB serial data
     */
    fun handleUsbSerialData(data: String) {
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
        val autoConnect = PrefManager.getBoolean(this, "pref_usb_auto_connect")
        val alreadyConnected = serialController?.isConnected() == true

        Apputils.logDebug("MainActivityKiosk", "USB auto-connect enabled: $autoConnect, Already connected: $alreadyConnected")

        if (autoConnect && !alreadyConnected) {
            val devicePath = PrefManager.getString(this, "pref_usb_device")
            // The rate falls back to 115200 when none has been saved.
            val baudrate = PrefManager.getInt(this, "pref_usb_baudrate", 115200)

            if (devicePath.isNotEmpty()) {
                Apputils.logDebug("MainActivityKiosk", "Auto-connecting USB serial: $devicePath @ $baudrate")
                // Connect after a delay
                Handler(Looper.getMainLooper()).postDelayed({
                    // Runs 2000 ms after the check. connectToUsbSerial checks the connection
                    // again, so a link opened during the wait is not reopened.
                    connectToUsbSerial(devicePath, baudrate)
                }, 2000)
            } else {
                Apputils.logDebug("MainActivityKiosk", "Cannot auto-connect USB: Device not configured")
            }
        }
    }

    /**
     * Connect to USB serial device
     */
    private fun connectToUsbSerial(devicePath: String = "/dev/ttyGS8", baudrate: Int = 115200) {
        if (serialController?.isConnected() == true) {
            Apputils.logDebug("MainActivityKiosk", "USB Serial is already connected")
            return
        }

        Apputils.logDebug("MainActivityKiosk", "Connecting USB Serial: $devicePath @ $baudrate")

        // The port opens inside serialScope, so this function returns before the port is open.
        // With no controller nothing happens.
        serialScope.launch {
            serialController?.open(devicePath, baudrate)
        }
    }

    /**
     * Disconnect USB serial device
     */
    private fun disconnectUsbSerial() {
        Apputils.logDebug("MainActivityKiosk", "Disconnecting USB Serial")

        serialScope.launch {
            serialController?.close()
        }

        // The flag is cleared at once, before the launched close has finished.
        isUsbConnected = false
    }

    /**
     * Handle USB3 data
     */
    private fun handleUsb3Data(content: String) {
        // Only the first 100 characters are logged, and "..." is added even to shorter content.
        Apputils.logDebug("MainActivityKiosk", "\uD83D\uDCE4 USB3 data received: ${content.take(100)}...")
        // The views are changed here, so the work is posted to the UI thread. If the caller is
        // already on that thread, it runs at once.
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





}
