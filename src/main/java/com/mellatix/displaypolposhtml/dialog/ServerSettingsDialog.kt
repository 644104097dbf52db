package com.mellatix.displaypolposhtml.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.text.TextUtils
import android.view.Window
import android.widget.Toast

import com.mellatix.displaypolposhtml.activity.MainActivityKiosk
import com.mellatix.displaypolposhtml.databinding.DialogServerSettingsBinding
import com.mellatix.displaypolposhtml.network.RemoteConfigManager
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.Apputils

/**
 * Settings dialog for the kiosk's WebSocket link; the socket itself lives in
 * MainActivityKiosk.webSocketClient and outlives this dialog, and both callbacks are optional.
 */
class ServerSettingsDialog(
    context: Context,
    private val mainActivity: MainActivityKiosk,
    private val onConnectCallback: ((ServerConfig) -> Unit)? = null,
    private val onDisconnectCallback: (() -> Unit)? = null
) : Dialog(context) {

    private companion object {
        const val TAG = "ServerSettingsDialog"

        const val DEFAULT_API_KEY = ""
        const val DEFAULT_MERCHANT_NAME = ""
        const val DEFAULT_POS_NAME = ""

        // Connection Status Constants
        const val STATUS_CONNECTED = "Connected"
        const val STATUS_DISCONNECTED = "Disconnected"
        const val STATUS_ERROR = "Error"
        const val STATUS_CONNECTING = "Connecting..."

        /** Default server URL taken from the remote configuration. */
        val DEFAULT_SERVER_URL: String
            get() = RemoteConfigManager.tmsServerUrl()
    }

    // View Binding
    private lateinit var binding: DialogServerSettingsBinding

    // Connection state tracking
    private var isConnected: Boolean = false
    private val mainHandler = Handler(Looper.getMainLooper())

    // Real-time status updater - checks MainActivity's connection status
    private val statusUpdateRunnable = object : Runnable {
        // Reposts itself every 1000 ms from the first post in onCreate until dismiss() removes it.
        override fun run() {
            updateConnectionStatusFromMainActivity()

            // Schedule next update
            mainHandler.postDelayed(this, 1000) // Check every second
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView; window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Allow network/socket operations on the UI thread for this dialog
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        // setThreadPolicy applies to the calling thread, the main thread here, and stays in force
        // after the dialog closes.
        StrictMode.setThreadPolicy(policy)

        // Inflate using View Binding
        binding = DialogServerSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Transparent so only the layout's own background shows around the content.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Load saved settings and check actual connection status
        loadSavedSettings()
        setupListeners()

        // Start real-time status updates that check if connection is actually alive
        mainHandler.post(statusUpdateRunnable)
    }

    /**
     * Load saved settings from SharedPreferences
     */
    private fun loadSavedSettings() {
        // Load server URL
        val savedServerUrl = PrefManager.getString(context, "pref_server_url")
        // An empty saved URL falls back to the remote-config value; the other defaults are empty,
        // so those fields stay blank and validation rejects them until filled.
        binding.etServerUrl.setText(if (TextUtils.isEmpty(savedServerUrl)) DEFAULT_SERVER_URL else savedServerUrl)

        // Load merchant name
        val savedMerchantName = PrefManager.getString(context, "pref_company_identity_name")
        binding.etMerchantName.setText(if (TextUtils.isEmpty(savedMerchantName)) DEFAULT_MERCHANT_NAME else savedMerchantName)

        // Load API key
        val savedApiKey = PrefManager.getString(context, "pref_token")
        binding.etApiKey.setText(if (TextUtils.isEmpty(savedApiKey)) DEFAULT_API_KEY else savedApiKey)

        // Load POS name
        val savedPosName = PrefManager.getString(context, "pref_pos_identity_name")
        binding.etPosName.setText(if (TextUtils.isEmpty(savedPosName)) DEFAULT_POS_NAME else savedPosName)

        // Load auto-connect preference
        binding.cbAutoConnect.isChecked = PrefManager.getBoolean(context, "pref_auto_connect")

        // Check actual WebSocket connection state from MainActivity
        updateConnectionStatusFromMainActivity()
    }

    /**
     * Update connection status from MainActivity's WebSocket client
     */
    private fun updateConnectionStatusFromMainActivity() {
        // Access MainActivity's webSocketClient and check actual connection state
        val client = MainActivityKiosk.webSocketClient
        // A null client counts as disconnected, the same as a closed one.
        isConnected = client != null && client.isOpen()

        Apputils.logDebug(TAG, "Connection status check: isConnected = $isConnected")

        // Update UI based on actual connection state
        if (isConnected) {
            updateConnectionStatus(STATUS_CONNECTED, null)
        } else {
            updateConnectionStatus(STATUS_DISCONNECTED, null)
        }
    }

    /**
     * Setup all click listeners for buttons
     */
    private fun setupListeners() {
        // Connect Button - Save settings and connect
        binding.btnConnect.setOnClickListener {
            // Saving only after validation keeps invalid values from overwriting stored prefs.
            if (validateInput()) {
                saveSettings()
                connectToWebSocketServer()
            }
        }

        // Disconnect Button - Disconnect from server
        binding.btnDisconnect.setOnClickListener {
            disconnectFromWebSocketServer()
        }


        // Cancel Button - Save settings and dismiss
        binding.btnCancel.setOnClickListener {
            // Save settings (credentials + auto-connect preference) when closing
            if (validateInput()) {
                saveSettings()
            }
            dismiss()
        }
    }

    /**
     * Validate input fields
     */
    private fun validateInput(): Boolean {
        // Values are trimmed here and again in saveSettings, so what is stored matches what passed
        // validation.
        val serverUrl = binding.etServerUrl.text.toString().trim()
        val merchantName = binding.etMerchantName.text.toString().trim()
        val apiKey = binding.etApiKey.text.toString().trim()
        val posName = binding.etPosName.text.toString().trim()

        // Check if server URL is empty
        if (serverUrl.isEmpty()) {
            Toast.makeText(context, "Please enter server URL", Toast.LENGTH_SHORT).show()
            binding.etServerUrl.requestFocus()
            return false
        }

        // Check if server URL is valid WebSocket URL
        if (!Apputils.isValidWebSocketUrl(serverUrl)) {
            Toast.makeText(context, "Please enter a valid WebSocket URL (ws:// or wss://)", Toast.LENGTH_SHORT).show()
            binding.etServerUrl.requestFocus()
            return false
        }

        // Check if merchant name is empty
        if (merchantName.isEmpty()) {
            Toast.makeText(context, "Please enter merchant name", Toast.LENGTH_SHORT).show()
            binding.etMerchantName.requestFocus()
            return false
        }

        // Check if API key is empty
        if (apiKey.isEmpty()) {
            Toast.makeText(context, "Please enter API key", Toast.LENGTH_SHORT).show()
            binding.etApiKey.requestFocus()
            return false
        }

        // Check if POS name is empty
        if (posName.isEmpty()) {
            Toast.makeText(context, "Please enter POS name", Toast.LENGTH_SHORT).show()
            binding.etPosName.requestFocus()
            return false
        }

        return true
    }

    /**
     * Save settings to SharedPreferences
     */
    private fun saveSettings() {
        PrefManager.saveString(context, "pref_server_url", binding.etServerUrl.text.toString().trim())
        PrefManager.saveString(context, "pref_company_identity_name", binding.etMerchantName.text.toString().trim())
        PrefManager.saveString(context, "pref_token", binding.etApiKey.text.toString().trim())
        PrefManager.saveString(context, "pref_pos_identity_name", binding.etPosName.text.toString().trim())
        PrefManager.saveBoolean(context, "pref_auto_connect", binding.cbAutoConnect.isChecked)
    }

    /**
     * Connect to WebSocket server
     */
    private fun connectToWebSocketServer() {
        Apputils.logDebug(TAG, "Connect button clicked")

        // Check if already connected successfully
        if (MainActivityKiosk.webSocketClient != null && MainActivityKiosk.webSocketClient?.isOpen() == true) {
            Toast.makeText(context, "Already connected!", Toast.LENGTH_SHORT).show()
            return
        }
        // The one-second poll replaces this state with whatever isOpen() reports on its next tick.
        updateConnectionStatus(STATUS_CONNECTING, null)

        // Show connecting message
        Toast.makeText(context, "Connecting to server...", Toast.LENGTH_SHORT).show()

        if (MainActivityKiosk.webSocketClient != null) {
            MainActivityKiosk.webSocketClient?.shutdown()
        }
        // Cleared before reconnecting so the poll reports Disconnected, not a stale client, until
        // MainActivity sets a new one.
        MainActivityKiosk.webSocketClient = null

        // Trigger connection through MainActivity with small delay
        mainHandler.postDelayed({
            mainActivity.connectToWebSocketServer()

            // Check actual connection state after a brief delay
            mainHandler.postDelayed({
                updateConnectionStatusFromMainActivity()

                // If connected, create config and call callback (but keep dialog open)
                if (MainActivityKiosk.webSocketClient != null && MainActivityKiosk.webSocketClient?.isOpen() == true) {
                    // Built from the fields as they read at check time, so edits made after
                    // clicking Connect reach the callback although prefs hold the values saved at
                    // click time.
                    val config = ServerConfig(
                        serverUrl = binding.etServerUrl.text.toString().trim(),
                        merchantName = binding.etMerchantName.text.toString().trim(),
                        apiKey = binding.etApiKey.text.toString().trim(),
                        posName = binding.etPosName.text.toString().trim(),
                        autoConnect = binding.cbAutoConnect.isChecked
                    )
                    onConnectCallback?.invoke(config)
                    // Dialog stays OPEN - user must click Cancel to close
                }
            }, 3000) // Check status after 3 seconds for actual connection
        }, 500)
    }

    /**
     * Disconnect from WebSocket server
     */
    private fun disconnectFromWebSocketServer() {
        Apputils.logDebug(TAG, "Disconnect button clicked")

        // Acts on any non-null client, open or not; only this path writes pref_is_connected.
        if (MainActivityKiosk.webSocketClient != null) {
            MainActivityKiosk.webSocketClient?.shutdown()
            MainActivityKiosk.webSocketClient = null
            updateConnectionStatus(STATUS_DISCONNECTED, null)

            // Show disconnect message
            Toast.makeText(context, "Disconnected", Toast.LENGTH_SHORT).show()

            // Save POS connection state
            PrefManager.saveBoolean(context, "pref_is_connected", false)

            // Call disconnect callback
            onDisconnectCallback?.invoke()

        } else {
            Toast.makeText(context, "No active connection", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Update connection status UI
     */
    private fun updateConnectionStatus(status: String, errorMessage: String?) {
        // Posting keeps view updates on the main thread for any caller, and means the UI changes
        // after this call returns.
        mainHandler.post {
            try {
                // Append the message for connecting, error and disconnected states
                val displayStatus = if (errorMessage != null && status in listOf(STATUS_CONNECTING, STATUS_ERROR, STATUS_DISCONNECTED)) {
                    "$status: $errorMessage"
                } else {
                    status
                }
                binding.tvConnectionStatus.text = displayStatus

                // Connecting and Connected both disable Connect; Disconnected and Error enable it
                // and disable Disconnect.
                when (status) {
                    STATUS_CONNECTING -> {
                        binding.tvConnectionStatus.setTextColor(Color.parseColor("#FF9800")) // Orange
                        binding.statusIndicator.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF9800"))
                        binding.btnConnect.isEnabled = false
                        binding.btnConnect.alpha = 0.5f
                        binding.btnDisconnect.isEnabled = true
                        binding.btnDisconnect.alpha = 1.0f
                    }
                    STATUS_CONNECTED -> {
                        binding.tvConnectionStatus.setTextColor(Color.parseColor("#4CAF50")) // Green
                        binding.statusIndicator.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#4CAF50"))
                        binding.btnConnect.isEnabled = false
                        binding.btnConnect.alpha = 0.5f
                        binding.btnDisconnect.isEnabled = true
                        binding.btnDisconnect.alpha = 1.0f
                    }
                    STATUS_DISCONNECTED -> {
                        binding.tvConnectionStatus.setTextColor(Color.parseColor("#FF5252")) // Red
                        binding.statusIndicator.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF5252"))
                        binding.btnConnect.isEnabled = true
                        binding.btnConnect.alpha = 1.0f
                        binding.btnDisconnect.isEnabled = false
                        binding.btnDisconnect.alpha = 0.5f
                    }
                    STATUS_ERROR -> {
                        binding.tvConnectionStatus.setTextColor(Color.parseColor("#FF5252")) // Red
                        binding.statusIndicator.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF5252"))
                        binding.btnConnect.isEnabled = true
                        binding.btnConnect.alpha = 1.0f
                        binding.btnDisconnect.isEnabled = false
                        binding.btnDisconnect.alpha = 0.5f
                    }
                }

            } catch (e: Exception) {
                Apputils.logError(TAG, "Error updating connection status", e)
            }
        }
    }

    /**
     * Server configuration data class
     */
    data class ServerConfig(
        val serverUrl: String,
        val merchantName: String,
        val apiKey: String,
        val posName: String,
        val autoConnect: Boolean
    )

    /**
     * Only the dialog's own timers are stopped; the socket is not closed.
     */
    override fun dismiss() {
        Apputils.logDebug(TAG, "Dialog dismissing - keeping connection alive")

        // Stop real-time status updates
        mainHandler.removeCallbacks(statusUpdateRunnable)
        /**
         * Clearing every pending message also drops a queued connect or its 3 s status check, so
         * closing within about 3.5 s of Connect cancels the connect call or the onConnectCallback.
         */
        mainHandler.removeCallbacksAndMessages(null)

        // Don't disconnect WebSocket on dismiss - keep connection alive

        super.dismiss()
    }
}
