/*
 * Shows a dialog with three tabs: status, configuration and logs. It edits the stored connection
 * settings, opens or closes the shared WebSocket client held on MainActivityKiosk, and records
 * each step in an on-screen log. onCreate loads the saved preferences into the fields, wires each
 * tab, then starts a one-second poll that redraws the status from whether that shared client is
 * open. Connecting validates and saves the fields, shuts the old client, starts ConnectionService
 * and builds a new client from the saved preferences after short delays. All view updates run
 * through the main-thread handler, and dismiss drops whatever is still queued on it.
 */
package com.mellatix.displaypolposhtml.dialog.controlpanel

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.mellatix.displaypolposhtml.R
import com.mellatix.displaypolposhtml.activity.MainActivityKiosk
import com.mellatix.displaypolposhtml.connection.server.ServerWebSocketClient
import com.mellatix.displaypolposhtml.databinding.DialogTmsServerBinding
import com.mellatix.displaypolposhtml.network.RemoteConfigManager
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.service.ConnectionService
import com.mellatix.displaypolposhtml.utils.AppUtilsCommon
import com.mellatix.displaypolposhtml.utils.Apputils

import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * TmsServerDialog
 * ---------------
 * 3-tab dialog for configuring and monitoring the TMS server.
 */
class TmsServerDialog(context: Context) : Dialog(context) {

    /**
     * DEFAULT_SERVER_URL is a computed getter, so each read calls RemoteConfigManager again
     * instead of keeping one value.
     */
    companion object {
        private const val TAG = "TmsServerDialog"

        // Default server URL, taken from remote config
        private val DEFAULT_SERVER_URL: String
            get() = RemoteConfigManager.tmsServerUrl()
    }

    /**
     * Assigned in onCreate, so any method that touches a view before onCreate has run would throw
     * for an uninitialized lateinit.
     */
    private lateinit var binding: DialogTmsServerBinding
    /**
     * Every delayed step, the status poll and each log write go through this handler, which is
     * what lets dismiss cancel them together.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the flipper child last shown by switchTab: 0 is status, 1 is config and 2 is logs.
     */
    private var currentTab = 0
    /**
     * Accumulates every log entry; the logs view is reset to the whole buffer on each append, and
     * only the Clear button empties it.
     */
    private val logBuilder = StringBuilder()
    /**
     * Flipped by the toggle button; false selects password masking for the API key field.
     */
    private var isApiKeyVisible = false

    /**
     * Reschedules itself after each run, so once posted it redraws the status every second until
     * dismiss removes it.
     */
    private val statusPollRunnable = object : Runnable {
        override fun run() {
            refreshStatus()
            mainHandler.postDelayed(this, 1_000)
        }
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Relaxes StrictMode's thread policy for the whole main thread, so disk or network work
        // done there is not flagged.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

        binding = DialogTmsServerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The dialog is 92% of the screen width, truncated, with wrapped height; a 1080 px wide
        // screen gives 993 px, since 993.6 becomes 993.
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.92).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // loadConfig fills the fields before the tabs are wired, and setupStatusTab immediately
        // draws the first status from the shared client.
        loadConfig()
        setupTabs()
        setupStatusTab()
        setupConfigTab()
        setupLogsTab()

        binding.btnClose.setOnClickListener { dismiss() }

        mainHandler.post(statusPollRunnable)
    }

    private fun loadConfig() {
        // An empty saved URL falls back to the remote default, which then appears in both the edit
        // field and the info label, but it is stored only when saveConfig runs.
        val url = PrefManager.getString(context, "pref_server_url").ifEmpty { DEFAULT_SERVER_URL }
        val mid = PrefManager.getString(context, "pref_company_identity_name")
        val posId = PrefManager.getString(context, "pref_pos_identity_name")
        val apiKey = PrefManager.getString(context, "pref_token")
        val storeId = PrefManager.getString(context, "pref_store_identity_name")
        val autoConnect = PrefManager.getBoolean(context, "pref_auto_connect")

        binding.etServerUrl.setText(url)
        binding.etMerchantId.setText(mid)
        binding.etPosId.setText(posId)
        binding.etApiKey.setText(apiKey)
        binding.etStoreId.setText(storeId)
        binding.switchAutoConnect.isChecked = autoConnect
        // The info labels show "—" for empty values; the store ID is optional, so its label often
        // shows this.
        binding.tvInfoUrl.text = url.ifEmpty { "—" }
        binding.tvInfoMid.text = mid.ifEmpty { "—" }
        binding.tvInfoPosId.text = posId.ifEmpty { "—" }
        binding.tvInfoStoreId.text = storeId.ifEmpty { "—" }
    }

    // ── Tab setup ─────────────────────────────────────────────────────────────

    private fun setupTabs() {
        binding.tabStatus.setOnClickListener { switchTab(0) }
        binding.tabConfig.setOnClickListener { switchTab(1) }
        binding.tabLogs.setOnClickListener { switchTab(2) }
        switchTab(0)
    }

    /**
     * The tab whose index matches gets the toolbar colour and a bold label, and the other two get
     * the section-label colour and normal weight; callers pass only 0, 1 or 2.
     */
    private fun switchTab(index: Int) {
        currentTab = index
        binding.viewFlipper.displayedChild = index

        val tint = ContextCompat.getColor(context, R.color.cp_toolbar_bg)
        val inactive = ContextCompat.getColor(context, R.color.cp_section_label)

        // Tint icons and bold active label
        binding.tabStatusIcon.imageTintList = android.content.res.ColorStateList.valueOf(if (index == 0) tint else inactive)
        binding.tabStatusLabel.setTextColor(if (index == 0) tint else inactive)
        binding.tabStatusLabel.typeface = if (index == 0) android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT

        binding.tabConfigIcon.imageTintList = android.content.res.ColorStateList.valueOf(if (index == 1) tint else inactive)
        binding.tabConfigLabel.setTextColor(if (index == 1) tint else inactive)
        binding.tabConfigLabel.typeface = if (index == 1) android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT

        binding.tabLogsIcon.imageTintList = android.content.res.ColorStateList.valueOf(if (index == 2) tint else inactive)
        binding.tabLogsLabel.setTextColor(if (index == 2) tint else inactive)
        binding.tabLogsLabel.typeface = if (index == 2) android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT
    }

    // ── Status tab ────────────────────────────────────────────────────────────

    private fun setupStatusTab() {
        binding.btnConnect.setOnClickListener { handleConnect() }
        binding.btnDisconnect.setOnClickListener { handleDisconnect() }
        binding.btnTestConnection.setOnClickListener { testConnection() }
        refreshStatus()
    }

    /**
     * The state counts as connected only when the shared client exists and reports open, since a
     * null client makes the comparison false. While connected, "Last sync" shows the current time,
     * so it moves forward on every one-second poll.
     */
    private fun refreshStatus() {
        val isConnected = MainActivityKiosk.webSocketClient?.isOpen == true

        if (isConnected) {
            binding.statusDot.backgroundTintList = android.content.res.ColorStateList.valueOf(
                Color.parseColor("#4CAF50"))
            binding.tvStatus.text = "Connected"
            binding.tvStatus.setTextColor(Color.parseColor("#2E7D32"))
            binding.tvStatusBadge.visibility = View.VISIBLE
            binding.tvLastSync.text = "Last sync: ${currentTime()}"
            binding.btnConnect.visibility = View.GONE
            binding.btnDisconnect.visibility = View.VISIBLE
        } else {
            binding.statusDot.backgroundTintList = android.content.res.ColorStateList.valueOf(
                Color.parseColor("#9E9E9E"))
            binding.tvStatus.text = "Disconnected"
            binding.tvStatus.setTextColor(Color.parseColor("#757575"))
            binding.tvStatusBadge.visibility = View.GONE
            binding.tvLastSync.text = "Not connected"
            binding.btnConnect.visibility = View.VISIBLE
            binding.btnDisconnect.visibility = View.GONE
        }
    }

    /**
     * Timeline from the click: the client is shut at 0 ms, ConnectionService starts at 500 ms, and
     * the new client is built and connected at about 800 ms. The result is checked at 3500 ms.
     * Meanwhile the one-second poll can replace the orange "Connecting..." state with
     * "Disconnected" until the new client is open.
     */
    private fun handleConnect() {
        if (!validateConfig()) return
        // Saving comes first because connectViaService reads the values back from preferences, not
        // from the fields.
        saveConfig()
        appendLog("Connecting to ${binding.etServerUrl.text}...")

        binding.statusDot.backgroundTintList = android.content.res.ColorStateList.valueOf(
            Color.parseColor("#FF9800"))
        binding.tvStatus.text = "Connecting..."
        binding.tvStatus.setTextColor(Color.parseColor("#FF9800"))
        binding.btnConnect.visibility = View.GONE
        binding.btnDisconnect.visibility = View.GONE

        MainActivityKiosk.webSocketClient?.shutdown()
        MainActivityKiosk.webSocketClient = null

        mainHandler.postDelayed({
            connectViaService()
            mainHandler.postDelayed({
                refreshStatus()
                val connected = MainActivityKiosk.webSocketClient?.isOpen == true
                appendLog(if (connected) "✓ Connected successfully" else "✗ Connection failed")
            }, 3_000)
        }, 500)
    }

    /**
     * Besides closing and clearing the shared client, this stores pref_is_connected as false; the
     * status redraw that follows then shows the Connect button again.
     */
    private fun handleDisconnect() {
        MainActivityKiosk.webSocketClient?.shutdown()
        MainActivityKiosk.webSocketClient = null
        PrefManager.saveBoolean(context, "pref_is_connected", false)
        appendLog("Disconnected")
        refreshStatus()
        Toast.makeText(context, "Disconnected from server", Toast.LENGTH_SHORT).show()
    }

    /**
     * Each of the URL, merchant, token and POS preferences, when empty, makes the ifEmpty block
     * return from this method with nothing logged; the store ID may be empty. On API 26 and later
     * the service is started as a foreground service.
     */
    private fun connectViaService() {
        val savedUrl = PrefManager.getString(context, "pref_server_url").ifEmpty { return }
        val savedMid = PrefManager.getString(context, "pref_company_identity_name").ifEmpty { return }
        val savedApiKey = PrefManager.getString(context, "pref_token").ifEmpty { return }
        val savedPosId = PrefManager.getString(context, "pref_pos_identity_name").ifEmpty { return }
        val savedStoreId = PrefManager.getString(context, "pref_store_identity_name")
        val deviceInfo = Apputils.getDeviceInfo(context)

        val intent = Intent(context, ConnectionService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent)
        else context.startService(intent)

        mainHandler.postDelayed({
            // Any client present when the 300 ms delay ends is closed and replaced, so only the
            // client built here stays in the shared field.
            MainActivityKiosk.webSocketClient?.close()
            MainActivityKiosk.webSocketClient = null
            try {
                val serialNo = AppUtilsCommon.getSerialNumber(context)
                // The connect URI is built from the saved URL, the API key and this device's
                // serial number.
                val connectUri = ServerWebSocketClient.buildConnectUri(savedUrl, savedApiKey, serialNo)
                // 60_000 and the listener are passed through positionally to ServerWebSocketClient, so
                // argument order matters. The service's broadcaster gives this client the same WS_* broadcasts.
                MainActivityKiosk.webSocketClient = ServerWebSocketClient(
                    connectUri, savedMid, savedApiKey, savedPosId, context, 60_000, deviceInfo,
                    ConnectionService.WebSocketBroadcaster(context), savedStoreId
                )
                MainActivityKiosk.webSocketClient?.connect()
                appendLog("Connection attempt started")
            } catch (e: Exception) {
                // Failures from building the URI, constructing the client or starting the
                // connection are only logged here; the 3 s check in handleConnect then reports the
                // attempt as failed.
                appendLog("✗ Error: ${e.message}")
            }
        }, 300)
    }

    /**
     * Unlike handleConnect, this checks only that the URL is non-empty, so any scheme is accepted
     * and nothing is saved.
     */
    private fun testConnection() {
        val url = binding.etServerUrl.text.toString().trim()
        if (url.isEmpty()) {
            Toast.makeText(context, "Enter a server URL first", Toast.LENGTH_SHORT).show()
            switchTab(1)
            return
        }
        appendLog("Testing connection to $url...")
        Toast.makeText(context, "Testing connection...", Toast.LENGTH_SHORT).show()

        // The result comes from a TCP connect to the entered URL's host and port, off the main
        // thread, given up after 2 s.
        Thread {
            val reachable = try {
                val uri = URI(url)
                Socket().use { it.connect(InetSocketAddress(uri.host, if (uri.port > 0) uri.port else if (uri.scheme == "wss") 443 else 80), 2_000) }
                true
            } catch (e: Exception) {
                false
            }
            // The result is posted back to the main thread because the log view and Toast must be
            // touched there.
            mainHandler.post {
                val result = if (reachable) "✓ Server is reachable" else "✗ Server unreachable"
                appendLog(result)
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show()
            }
        }.start()
    }

    // ── Config tab ────────────────────────────────────────────────────────────

    private fun setupConfigTab() {
        // Toggle API key visibility (show / hide)
        binding.btnToggleApiKey.setOnClickListener {
            isApiKeyVisible = !isApiKeyVisible
            // Switching between the plain-text and password transformations shows or masks the key
            // without changing its stored text.
            binding.etApiKey.transformationMethod = if (isApiKeyVisible)
                HideReturnsTransformationMethod.getInstance()
            else
                PasswordTransformationMethod.getInstance()
            // Move cursor to end
            binding.etApiKey.setSelection(binding.etApiKey.text?.length ?: 0)
            binding.btnToggleApiKey.setImageResource(
                if (isApiKeyVisible) R.drawable.ic_eye_on else R.drawable.ic_eye_off
            )
        }

        // Saves and mirrors the fields into the info labels, then returns to the status tab; it
        // does not reconnect.
        binding.btnRefreshSettings.setOnClickListener {
            if (!validateConfig()) return@setOnClickListener
            saveConfig()
            binding.tvInfoUrl.text = binding.etServerUrl.text.toString().ifEmpty { "—" }
            binding.tvInfoMid.text = binding.etMerchantId.text.toString().ifEmpty { "—" }
            binding.tvInfoPosId.text = binding.etPosId.text.toString().ifEmpty { "—" }
            binding.tvInfoStoreId.text = binding.etStoreId.text.toString().ifEmpty { "—" }
            appendLog("Settings saved at ${currentTime()}")
            Toast.makeText(context, "Settings saved", Toast.LENGTH_SHORT).show()
            switchTab(0)
        }
    }

    /**
     * The checks run in a fixed order: URL present, URL form, merchant, API key, then POS. The
     * first failure shows a Toast, opens the config tab, focuses that field and returns false.
     * Values are trimmed, so whitespace-only input counts as empty; the store ID is never
     * required.
     */
    private fun validateConfig(): Boolean {
        val url = binding.etServerUrl.text.toString().trim()
        val mid = binding.etMerchantId.text.toString().trim()
        val apiKey = binding.etApiKey.text.toString().trim()
        val posId = binding.etPosId.text.toString().trim()

        if (url.isEmpty()) {
            Toast.makeText(context, "Server URL is required", Toast.LENGTH_SHORT).show()
            switchTab(1)
            binding.etServerUrl.requestFocus()
            return false
        }
        if (!Apputils.isValidWebSocketUrl(url)) {
            Toast.makeText(context, "URL must start with ws:// or wss://", Toast.LENGTH_SHORT).show()
            switchTab(1)
            binding.etServerUrl.requestFocus()
            return false
        }
        if (mid.isEmpty()) {
            Toast.makeText(context, "Merchant ID is required", Toast.LENGTH_SHORT).show()
            switchTab(1)
            binding.etMerchantId.requestFocus()
            return false
        }
        if (apiKey.isEmpty()) {
            Toast.makeText(context, "API Key is required", Toast.LENGTH_SHORT).show()
            switchTab(1)
            binding.etApiKey.requestFocus()
            return false
        }
        if (posId.isEmpty()) {
            Toast.makeText(context, "POS ID is required", Toast.LENGTH_SHORT).show()
            switchTab(1)
            binding.etPosId.requestFocus()
            return false
        }
        return true
    }

    /**
     * Trimmed values are stored, so the preferences match exactly what validateConfig checked; the
     * auto-connect flag is saved here but not read anywhere else in this dialog.
     */
    private fun saveConfig() {
        PrefManager.saveString(context, "pref_server_url", binding.etServerUrl.text.toString().trim())
        PrefManager.saveString(context, "pref_company_identity_name", binding.etMerchantId.text.toString().trim())
        PrefManager.saveString(context, "pref_pos_identity_name", binding.etPosId.text.toString().trim())
        PrefManager.saveString(context, "pref_store_identity_name", binding.etStoreId.text.toString().trim())
        PrefManager.saveString(context, "pref_token", binding.etApiKey.text.toString().trim())
        PrefManager.saveBoolean(context, "pref_auto_connect", binding.switchAutoConnect.isChecked)
    }

    // ── Logs tab ──────────────────────────────────────────────────────────────

    private fun setupLogsTab() {
        binding.btnClearLogs.setOnClickListener {
            // The "Logs cleared." text is not added to the buffer, so the next appended entry
            // replaces it on screen.
            logBuilder.clear()
            binding.tvLogs.text = "Logs cleared."
        }
    }

    /**
     * Posting to the main handler lets this be called from any thread, and entries appear in
     * posting order. An entry still queued when the dialog is dismissed is dropped.
     */
    private fun appendLog(message: String, addTimestamp: Boolean = true) {
        mainHandler.post {
            val entry = if (addTimestamp) "[${currentTime()}] $message" else message
            logBuilder.append(entry).append('\n')
            binding.tvLogs.text = logBuilder.toString()
        }
    }

    /**
     * Uses a 24-hour clock, for example "14:05:09"; a new formatter is created on each call.
     */
    private fun currentTime(): String =
        SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())

    override fun dismiss() {
        mainHandler.removeCallbacks(statusPollRunnable)
        // Passing null clears everything queued on the handler, including the connect delays and
        // log posts that are still waiting, besides the status poll removed just above.
        mainHandler.removeCallbacksAndMessages(null)
        super.dismiss()
    }
}
