/*
 * Shows a full-screen dialog for choosing and controlling one of three connections run by
 * ConnectionService: a local network server, a USB serial link or USB MTP folder monitoring.
 * onCreate fills the fields from PrefManager, wires the listeners, registers a local broadcast
 * receiver for status actions, then starts and binds the service; once bound, syncFromService
 * picks the selected row unless the user has already acted. Connect, disconnect and disconnect-all
 * validate input, store preferences and reach the service through ensureServiceThen, which waits
 * for the binding. The status label text drives which buttons are enabled, and label updates are
 * posted to the main looper. dismiss stores the valid field values, cancels pending posts,
 * unregisters the receiver and unbinds.
 */
package com.mellatix.displaypolposhtml.dialog.controlpanel

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mellatix.displaypolposhtml.R
import com.mellatix.displaypolposhtml.databinding.DialogConnectionSettingsBinding
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.service.ConnectionService
import com.mellatix.displaypolposhtml.utils.AppUtilsCommon
import com.google.android.material.card.MaterialCardView

import java.io.File

/**
 * The optional onUsbMtpBrowseCallback runs when the browse button is pressed; a chosen folder can
 * be handed back through updateMtpFolderPath.
 */
class ConnectionSettingsDialog(
    context: Context,
    private val onUsbMtpBrowseCallback: (() -> Unit)? = null
) : Dialog(context) {

    /**
     * Assigned in onCreate; every method that touches a view goes through it, so those methods
     * need onCreate to have run first.
     */
    private lateinit var binding: DialogConnectionSettingsBinding
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; ensureServiceThen checks
     * it before calling into the service.
     */
    private var connectionService: ConnectionService? = null
    private var isServiceBound = false

    /**
     * These two hold the stored spinner values, because loadSavedValues runs before the spinners
     * and their adapters exist.
     */
    private var savedBaudrateValue = DEFAULT_BAUDRATE
    private var savedUsbPathValue = DEFAULT_USB_PATH
    /**
     * Runs status updates, toasts and the service polling on the main thread; dismiss clears every
     * pending message on it at once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set by any row tap, connect, disconnect or disconnect-all. Once it is true, a late
     * onServiceConnected no longer overrides the selection the user made.
     */
    private var hasUserInteracted = false
    /**
     * True only while setActiveConnection writes the radio states; onRowTapped ignores taps that
     * arrive during that window.
     */
    private var isSwitchingConnection = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast expects the binder returned by ConnectionService to be its LocalBinder.
            connectionService = (service as ConnectionService.LocalBinder).getService()
            isServiceBound = true
            syncFromService()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            connectionService = null
            isServiceBound = false
        }
    }

    /**
     * Maps each action to one status label. Error actions also clear the selection if that
     * connection was the selected one.
     */
    private val connectionReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            val action = intent.action ?: return
            // A missing extra becomes an empty string, which never equals "usb2", so the USB
            // serial actions without it change nothing.
            val source = intent.getStringExtra("source") ?: ""
            when (action) {
                "com.mellatix.eventum.WIFI_STARTED" -> setStatusLabel(CONN_LOCAL_HOST, connected = true)
                "com.mellatix.eventum.WIFI_STOPPED" -> setStatusLabel(CONN_LOCAL_HOST, connected = false)
                "com.mellatix.eventum.WIFI_ERROR" -> {
                    setStatusLabel(CONN_LOCAL_HOST, connected = false)
                    if (activeConn == CONN_LOCAL_HOST) setActiveConnection(CONN_NONE)
                }
                "com.mellatix.eventum.USB_CONNECTED" -> {
                    if (source == "usb2") setStatusLabel(CONN_USB_SERIAL, connected = true)
                }
                "com.mellatix.eventum.USB_DISCONNECTED" -> {
                    if (source == "usb2") setStatusLabel(CONN_USB_SERIAL, connected = false)
                }
                "com.mellatix.eventum.USB_ERROR" -> {
                    if (source == "usb2") {
                        setStatusLabel(CONN_USB_SERIAL, connected = false)
                        if (activeConn == CONN_USB_SERIAL) setActiveConnection(CONN_NONE)
                    }
                }
                "com.mellatix.eventum.USB3_CONNECTED" -> setStatusLabel(CONN_USB_MTP, connected = true)
                "com.mellatix.eventum.USB3_DISCONNECTED" -> setStatusLabel(CONN_USB_MTP, connected = false)
                "com.mellatix.eventum.USB3_ERROR" -> {
                    setStatusLabel(CONN_USB_MTP, connected = false)
                    if (activeConn == CONN_USB_MTP) setActiveConnection(CONN_NONE)
                    val msg = intent.getStringExtra("error") ?: "USB MTP error"
                    // Uses the "error" extra when present and a fixed fallback text otherwise.
                    mainHandler.post { Toast.makeText(context, msg, Toast.LENGTH_LONG).show() }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A window feature has to be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogConnectionSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With the transparent background set just above, the layout fills the whole screen.
        window?.setLayout(
            android.view.WindowManager.LayoutParams.MATCH_PARENT,
            android.view.WindowManager.LayoutParams.MATCH_PARENT
        )
        // Resizing lets the soft keyboard shrink the window, so the lower fields stay reachable.
        window?.setSoftInputMode(
            android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        // The order matters: loadSavedValues fills the saved values before the spinners read them,
        // and the text watchers are added after the first setText calls, so filling the fields
        // does not write back to preferences. updateManualButtonStates comes last and reads the
        // initial label text.
        loadSavedValues()
        setupDevicePathSpinner()
        setupBaudrateSpinner()
        setupTextWatchers()
        setupActionButtons()
        setupManualConnectionButtons()
        setupRadioGuards()
        setupRowClicks()
        setupDisconnectAll()
        updateManualButtonStates()

        binding.btnBack.setOnClickListener { dismiss() }

        val filter = IntentFilter().apply {
            addAction("com.mellatix.eventum.WIFI_STARTED")
            addAction("com.mellatix.eventum.WIFI_STOPPED")
            addAction("com.mellatix.eventum.WIFI_ERROR")
            addAction("com.mellatix.eventum.USB_CONNECTED")
            addAction("com.mellatix.eventum.USB_DISCONNECTED")
            addAction("com.mellatix.eventum.USB_ERROR")
            addAction("com.mellatix.eventum.USB3_CONNECTED")
            addAction("com.mellatix.eventum.USB3_DISCONNECTED")
            addAction("com.mellatix.eventum.USB3_ERROR")
        }
        // The receiver is registered before the service is started, so status broadcasts sent once
        // the service is running reach this dialog.
        LocalBroadcastManager.getInstance(context).registerReceiver(connectionReceiver, filter)

        // On Android O and later the service is started as a foreground service and otherwise as a
        // plain started service. It is then bound with BIND_AUTO_CREATE, and onServiceConnected
        // triggers syncFromService.
        Intent(context, ConnectionService::class.java).also { intent ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    private fun loadSavedValues() {
        val savedIp = PrefManager.getString(context, "pref_server_ip")
        // When no IP is stored, the device's current address is shown instead and is not written
        // back here. The hint is built from whatever the field ends up holding.
        binding.etHostIp.setText(savedIp.ifEmpty { AppUtilsCommon.getIpAddress() })
        binding.tvHostIpHint.text = buildLocalHostHint(binding.etHostIp.text.toString().trim())

        val savedPort = PrefManager.getString(context, "pref_server_port")
        binding.etHostPort.setText(savedPort.ifEmpty { DEFAULT_PORT })
        // Only the port default is persisted on first load. The USB path and baud rate defaults
        // stay in memory until a connect call or dismiss saves them.
        if (savedPort.isEmpty()) {
            PrefManager.saveString(context, "pref_server_port", DEFAULT_PORT)
        }

        val savedDevice = PrefManager.getString(context, "pref_usb2_device")
        savedUsbPathValue = savedDevice.ifEmpty { DEFAULT_USB_PATH }

        val savedBaud = PrefManager.getString(context, "pref_usb2_baudrate")
        savedBaudrateValue = savedBaud.ifEmpty { DEFAULT_BAUDRATE }

        val savedMtpPath = PrefManager.getString(context, "pref_usb3_folder_path")
        binding.etMtpFolderPath.setText(savedMtpPath.ifEmpty { DEFAULT_MTP_FOLDER })
    }

    private fun setupTextWatchers() {
        binding.etHostIp.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // An empty IP is saved as well, so on the next load the field falls back to the device
            // address. A partial entry such as "192.168." is not saved, and the stored IP stays as
            // it was.
            override fun afterTextChanged(s: Editable?) {
                val ip = s.toString().trim()
                binding.tvHostIpHint.text = buildLocalHostHint(ip)
                if (ip.isEmpty() || isValidIpAddress(ip)) {
                    PrefManager.saveString(context, "pref_server_ip", ip)
                }
            }
        })
        binding.etHostPort.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val port = s.toString().trim()
                // An empty port is ignored, so clearing the field keeps the stored value. Values
                // such as "0" or "70000" fail the range check and are not saved either.
                if (port.isEmpty()) return
                val portInt = port.toIntOrNull()
                if (portInt != null && portInt in 1..65535) {
                    PrefManager.saveString(context, "pref_server_port", port)
                }
            }
        })
    }

    private fun setupActionButtons() {
        binding.btnRefreshHostIp.setOnClickListener {
            refreshLocalHostIp(showToast = true)
        }
        // The browse button does nothing when no callback was passed in.
        binding.btnBrowseMtpFolder.setOnClickListener { onUsbMtpBrowseCallback?.invoke() }
    }

    // ── Service Sync ─────────────────────────────────────────────────────────

    private fun syncFromService() {
        // The selection follows the service state in priority order: local host, then USB serial,
        // then USB MTP, then the stored preference. For example, if the local host server and USB
        // serial both run, the local host row is selected, but each of the three labels still
        // shows its own state.
        val svc = connectionService ?: return
        if (hasUserInteracted) return

        val wifiRunning   = svc.isWifiServerRunning()
        val usb2Connected = svc.isUsb2Running()
        val usb3Running   = svc.isUsb3FolderRunning()

        val detected = when {
            wifiRunning   -> CONN_LOCAL_HOST
            usb2Connected -> CONN_USB_SERIAL
            usb3Running   -> CONN_USB_MTP
            else          -> PrefManager.getInt(context, "pref_active_connection", CONN_NONE)
        }
        setActiveConnection(detected)
        setStatusLabel(CONN_LOCAL_HOST, wifiRunning)
        setStatusLabel(CONN_USB_SERIAL, usb2Connected)
        setStatusLabel(CONN_USB_MTP, usb3Running)
    }

    // ── Active connection ─────────────────────────────────────────────────────

    private var activeConn = CONN_NONE

    // ── Tap guards ────────────────────────────────────────────────────────────

    private fun setupRadioGuards() {
        // Each radio consumes every touch event, returning true, so it never toggles by itself.
        // ACTION_UP is forwarded to its row, so a selection change always goes through
        // onRowTapped.
        binding.radioLocalHost.setOnTouchListener { _, ev ->
            if (ev.action == MotionEvent.ACTION_UP) { binding.rowLocalHost.performClick() }; true
        }
        binding.radioUsbSerial.setOnTouchListener { _, ev ->
            if (ev.action == MotionEvent.ACTION_UP) { binding.rowUsbSerial.performClick() }; true
        }
        binding.radioUsbMtp.setOnTouchListener { _, ev ->
            if (ev.action == MotionEvent.ACTION_UP) { binding.rowUsbMtp.performClick() }; true
        }
    }

    /**
     * This is the only place in the dialog that assigns activeConn. It checks at most one radio
     * and then refreshes the card highlights. It neither persists the choice nor calls the
     * service; its callers handle that.
     */
    private fun setActiveConnection(conn: Int) {
        activeConn = conn
        isSwitchingConnection = true
        binding.radioLocalHost.isChecked = (conn == CONN_LOCAL_HOST)
        binding.radioUsbSerial.isChecked = (conn == CONN_USB_SERIAL)
        binding.radioUsbMtp.isChecked    = (conn == CONN_USB_MTP)
        isSwitchingConnection = false
        updateCardHighlights()
    }

    private fun setupRowClicks() {
        binding.rowLocalHost.setOnClickListener { onRowTapped(CONN_LOCAL_HOST) }
        binding.rowUsbSerial.setOnClickListener { onRowTapped(CONN_USB_SERIAL) }
        binding.rowUsbMtp.setOnClickListener    { onRowTapped(CONN_USB_MTP) }
    }

    private fun setupManualConnectionButtons() {
        binding.btnLocalHostConnect.setOnClickListener { connectConnection(CONN_LOCAL_HOST) }
        binding.btnLocalHostDisconnect.setOnClickListener { disconnectConnection(CONN_LOCAL_HOST) }
        binding.btnUsbSerialConnect.setOnClickListener { connectConnection(CONN_USB_SERIAL) }
        binding.btnUsbSerialDisconnect.setOnClickListener { disconnectConnection(CONN_USB_SERIAL) }
        binding.btnUsbMtpConnect.setOnClickListener { connectConnection(CONN_USB_MTP) }
        binding.btnUsbMtpDisconnect.setOnClickListener { disconnectConnection(CONN_USB_MTP) }
    }

    /**
     * Tapping the selected row clears the selection and stores CONN_NONE. Tapping another row only
     * selects it. For example, with local host selected, tapping USB serial sets activeConn to 1
     * but leaves the stored preference and the service unchanged until Connect is pressed.
     */
    private fun onRowTapped(tapped: Int) {
        hasUserInteracted = true
        if (isSwitchingConnection) return
        if (activeConn == tapped) {
            setActiveConnection(CONN_NONE)
            PrefManager.saveInt(context, "pref_active_connection", CONN_NONE)
            return
        }
        setActiveConnection(tapped)
    }

    /**
     * Validation runs first. A failing field shows a toast and leaves the selection, the labels
     * and the preferences untouched.
     */
    private fun connectConnection(conn: Int, showToast: Boolean = true) {
        hasUserInteracted = true
        if (!validateFields(conn)) return

        setActiveConnection(conn)
        // All three labels reset to disconnected. The receiver marks the new connection as
        // connected when the service broadcasts it.
        setStatusLabel(CONN_LOCAL_HOST, connected = false)
        setStatusLabel(CONN_USB_SERIAL, connected = false)
        setStatusLabel(CONN_USB_MTP, connected = false)

        val port = binding.etHostPort.text.toString().trim()
        // With no spinner selection, the default device path is used.
        val path = binding.spinnerUsbDevicePath.selectedItem?.toString()?.trim()
            .orEmpty()
            .ifEmpty { DEFAULT_USB_PATH }
        // Every baud option parses as an integer, so the 115200 fallback applies only when nothing
        // is selected.
        val baudRate = binding.spinnerUsbBaudrate.selectedItem?.toString()?.toIntOrNull() ?: 115_200
        val mtpPath = binding.etMtpFolderPath.text.toString().trim()
            .ifEmpty { DEFAULT_MTP_FOLDER }

        // Preferences are written before the service call, so they hold the chosen connection even
        // if the service is not bound yet.
        savePrefsForConn(conn, port, path, baudRate.toString(), mtpPath)

        // Every connect first stops all three connections and then starts only the chosen one, so
        // at most one runs after this block.
        ensureServiceThen { svc ->
            svc.stopWifiServer()
            svc.disconnectUsb2Serial()
            svc.stopUsb3FolderMonitoring()
            when (conn) {
                CONN_LOCAL_HOST  -> svc.startWifiServer(port)
                CONN_USB_SERIAL  -> svc.connectUsb2Serial(path, baudRate)
                CONN_USB_MTP     -> svc.startUsb3FolderMonitoring(mtpPath)
            }
            if (showToast) {
                val label = when (conn) {
                    CONN_LOCAL_HOST -> "Local Host"
                    CONN_USB_SERIAL -> "USB Serial"
                    CONN_USB_MTP    -> "USB MTP"
                    else            -> "Connection"
                }
                Toast.makeText(context, "$label connecting...", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun disconnectConnection(conn: Int, showToast: Boolean = true) {
        hasUserInteracted = true
        // The label changes at once, before the service confirms. Only disconnecting the selected
        // connection clears the selection and both auto-connect flags.
        setStatusLabel(conn, connected = false)
        if (activeConn == conn) {
            setActiveConnection(CONN_NONE)
            PrefManager.saveInt(context, "pref_active_connection", CONN_NONE)
            PrefManager.saveBoolean(context, "pref_usb2_auto_connect", false)
            PrefManager.saveBoolean(context, "pref_usb3_auto_connect", false)
        } else {
            updateManualButtonStates()
        }
        ensureServiceThen { svc ->
            when (conn) {
                CONN_LOCAL_HOST -> svc.stopWifiServer()
                CONN_USB_SERIAL -> svc.disconnectUsb2Serial()
                CONN_USB_MTP    -> svc.stopUsb3FolderMonitoring()
            }
            if (showToast) {
                val label = when (conn) {
                    CONN_LOCAL_HOST -> "Local Host"
                    CONN_USB_SERIAL -> "USB Serial"
                    CONN_USB_MTP    -> "USB MTP"
                    else            -> "Connection"
                }
                Toast.makeText(context, "$label disconnected", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // ── Validation ────────────────────────────────────────────────────────────

    private fun validateFields(conn: Int): Boolean {
        // Each branch stops at the first failing check and shows one toast for it. CONN_NONE and
        // unknown values have no branch and pass.
        when (conn) {
            CONN_LOCAL_HOST -> {
                val ip = binding.etHostIp.text.toString().trim()
                val portInt = binding.etHostPort.text.toString().trim().toIntOrNull()
                if (ip.isEmpty()) { Toast.makeText(context, "Enter Host IP Address", Toast.LENGTH_SHORT).show(); return false }
                if (!isValidIpAddress(ip)) { Toast.makeText(context, "Enter a valid IP address", Toast.LENGTH_SHORT).show(); return false }
                if (portInt == null || portInt !in 1..65535) { Toast.makeText(context, "Enter a valid port (1–65535)", Toast.LENGTH_SHORT).show(); return false }
            }
            CONN_USB_SERIAL -> {
                if (binding.spinnerUsbDevicePath.selectedItem?.toString()?.trim().isNullOrEmpty()) {
                    Toast.makeText(context, "Select USB Device Path", Toast.LENGTH_SHORT).show(); return false
                }
            }
            CONN_USB_MTP -> {
                // On Android R and later, folder monitoring needs the all-files access permission.
                // This is checked before the path itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    Toast.makeText(context, "Allow 'All files access' permission for USB MTP folder monitoring", Toast.LENGTH_LONG).show(); return false
                }
                val path = binding.etMtpFolderPath.text.toString().trim()
                val folder = File(path)
                if (path.isEmpty()) { Toast.makeText(context, "Enter folder path", Toast.LENGTH_SHORT).show(); return false }
                if (!folder.exists()) { Toast.makeText(context, "Folder does not exist", Toast.LENGTH_SHORT).show(); return false }
                if (!folder.isDirectory) { Toast.makeText(context, "Path is not a folder", Toast.LENGTH_SHORT).show(); return false }
                if (!folder.canRead()) { Toast.makeText(context, "Cannot read folder. Check permissions.", Toast.LENGTH_SHORT).show(); return false }
            }
        }
        return true
    }

    private fun isValidIpAddress(ip: String): Boolean =
        ip.matches(Regex("^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$"))

    private fun refreshLocalHostIp(showToast: Boolean = false) {
        val currentIp = AppUtilsCommon.getIpAddress().trim()
        // When no address is available, the field keeps its current text.
        if (currentIp.isEmpty()) {
            if (showToast) {
                Toast.makeText(context, "Current IP address is unavailable", Toast.LENGTH_SHORT).show()
            }
            return
        }

        // setText also fires the IP watcher, which saves the address again.
        binding.etHostIp.setText(currentIp)
        PrefManager.saveString(context, "pref_server_ip", currentIp)
        binding.tvHostIpHint.text = buildLocalHostHint(currentIp)

        if (showToast) {
            Toast.makeText(context, "Current IP loaded", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The hint names the address only when it passes the same IP check used for saving.
     */
    private fun buildLocalHostHint(ip: String): String =
        if (ip.isNotEmpty() && isValidIpAddress(ip)) {
            "Use $ip from the sender device to connect over the same network"
        } else {
            "Use the device IP shown here for local network connections"
        }

    // ── Prefs ─────────────────────────────────────────────────────────────────

    private fun savePrefsForConn(conn: Int, port: String, usbPath: String, baudRate: String, mtpPath: String) {
        // Only the fields of the chosen connection are saved, and the IP is read from the field
        // rather than passed in. Every call also stores the active connection and turns off both
        // auto-connect flags.
        when (conn) {
            CONN_LOCAL_HOST -> {
                PrefManager.saveString(context, "pref_server_ip", binding.etHostIp.text.toString().trim())
                PrefManager.saveString(context, "pref_server_port", port)
            }
            CONN_USB_SERIAL -> {
                PrefManager.saveString(context, "pref_usb2_device", usbPath)
                PrefManager.saveString(context, "pref_usb2_baudrate", baudRate)
            }
            CONN_USB_MTP -> {
                PrefManager.saveString(context, "pref_usb3_folder_path", mtpPath)
            }
        }
        PrefManager.saveInt(context, "pref_active_connection", conn)
        PrefManager.saveBoolean(context, "pref_usb2_auto_connect", false)
        PrefManager.saveBoolean(context, "pref_usb3_auto_connect", false)
    }

    // ── Status ────────────────────────────────────────────────────────────────

    private fun setStatusLabel(conn: Int, connected: Boolean) {
        // The update is posted, so it runs on the main thread after the current work. An unknown
        // connection value returns from the posted block without changing anything.
        mainHandler.post {
            val tv = when (conn) {
                CONN_LOCAL_HOST -> binding.tvLocalHostStatus
                CONN_USB_SERIAL -> binding.tvUsbSerialStatus
                CONN_USB_MTP    -> binding.tvUsbMtpStatus
                else            -> return@post
            }
            if (connected) {
                // updateManualButtonStates compares against this exact text, so both places must
                // change together.
                tv.text = "CONNECTED"
                tv.setTextColor(android.graphics.Color.parseColor("#2E7D32"))
            } else {
                tv.text = "DISCONNECTED"
                tv.setTextColor(context.getColor(R.color.cp_section_label))
            }
            // The button states are derived from the label text, so they are refreshed after each
            // label change.
            updateManualButtonStates()
        }
    }

    // ── Card highlights ───────────────────────────────────────────────────────

    private fun updateCardHighlights() {
        // The selected card gets a 3-pixel stroke in the toolbar color at full opacity; the others
        // get a 1-pixel divider stroke at 0.55 opacity.
        val activeColor   = context.getColor(R.color.cp_toolbar_bg)
        val inactiveColor = context.getColor(R.color.cp_divider)
        // This local extension takes a Boolean, so the calls below resolve to it rather than to
        // the standard apply scope function.
        fun MaterialCardView.apply(active: Boolean) {
            strokeColor = if (active) activeColor else inactiveColor
            strokeWidth = if (active) 3 else 1
            alpha       = if (active) 1f else 0.55f
        }
        binding.cardLocalHost.apply(activeConn == CONN_LOCAL_HOST)
        binding.cardUsbSerial.apply(activeConn == CONN_USB_SERIAL)
        binding.cardUsbMtp.apply(activeConn == CONN_USB_MTP)
        updateManualButtonStates()
    }

    private fun updateManualButtonStates() {
        // The button state follows the last posted label, not activeConn. A selected row can
        // therefore still show Connect enabled while it is disconnected.
        val localHostConnected = binding.tvLocalHostStatus.text == "CONNECTED"
        val usbSerialConnected = binding.tvUsbSerialStatus.text == "CONNECTED"
        val usbMtpConnected = binding.tvUsbMtpStatus.text == "CONNECTED"

        binding.btnLocalHostConnect.isEnabled = !localHostConnected
        binding.btnLocalHostConnect.alpha = if (localHostConnected) 0.5f else 1f
        binding.btnLocalHostDisconnect.isEnabled = localHostConnected
        binding.btnLocalHostDisconnect.alpha = if (localHostConnected) 1f else 0.5f

        binding.btnUsbSerialConnect.isEnabled = !usbSerialConnected
        binding.btnUsbSerialConnect.alpha = if (usbSerialConnected) 0.5f else 1f
        binding.btnUsbSerialDisconnect.isEnabled = usbSerialConnected
        binding.btnUsbSerialDisconnect.alpha = if (usbSerialConnected) 1f else 0.5f

        binding.btnUsbMtpConnect.isEnabled = !usbMtpConnected
        binding.btnUsbMtpConnect.alpha = if (usbMtpConnected) 0.5f else 1f
        binding.btnUsbMtpDisconnect.isEnabled = usbMtpConnected
        binding.btnUsbMtpDisconnect.alpha = if (usbMtpConnected) 1f else 0.5f
    }

    // ── Spinner setup ─────────────────────────────────────────────────────────

    private fun setupDevicePathSpinner() {
        // This is an opaque near-black color as an ARGB integer. Both adapters force it and a 14sp
        // size on the closed view and on the dropdown rows.
        val black = 0xFF1A1A1A.toInt()
        val adapter = object : ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, USB_DEVICE_PATH_OPTIONS) {
            override fun getView(pos: Int, v: View?, p: android.view.ViewGroup) =
                (super.getView(pos, v, p) as TextView).apply { setTextColor(black); textSize = 14f }
            override fun getDropDownView(pos: Int, v: View?, p: android.view.ViewGroup) =
                (super.getDropDownView(pos, v, p) as TextView).apply { setTextColor(black); textSize = 14f }
        }.also { it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        binding.spinnerUsbDevicePath.adapter = adapter
        // A stored path that is not in the options falls back to the default. For example,
        // "/dev/ttyUSB0" gives an index of -1, so index 0 ("/dev/ttyS2") is selected.
        val pos = USB_DEVICE_PATH_OPTIONS.indexOf(savedUsbPathValue)
        binding.spinnerUsbDevicePath.setSelection(if (pos >= 0) pos else USB_DEVICE_PATH_OPTIONS.indexOf(DEFAULT_USB_PATH))
    }

    private fun setupBaudrateSpinner() {
        val black = 0xFF1A1A1A.toInt()
        val adapter = object : ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, BAUDRATE_OPTIONS) {
            override fun getView(pos: Int, v: View?, p: android.view.ViewGroup) =
                (super.getView(pos, v, p) as TextView).apply { setTextColor(black); textSize = 14f }
            override fun getDropDownView(pos: Int, v: View?, p: android.view.ViewGroup) =
                (super.getDropDownView(pos, v, p) as TextView).apply { setTextColor(black); textSize = 14f }
        }.also { it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        binding.spinnerUsbBaudrate.adapter = adapter
        // For example, the stored value "115200" selects index 4. An unknown value falls back to
        // the same index.
        val pos = BAUDRATE_OPTIONS.indexOf(savedBaudrateValue)
        binding.spinnerUsbBaudrate.setSelection(if (pos >= 0) pos else BAUDRATE_OPTIONS.indexOf(DEFAULT_BAUDRATE))
    }

    // ── Disconnect All ────────────────────────────────────────────────────────

    private fun setupDisconnectAll() {
        binding.btnDisconnectAll.setOnClickListener {
            hasUserInteracted = true
            // With no row selected, nothing is stopped. The toast shows even if the service still
            // runs a connection.
            if (activeConn == CONN_NONE) {
                Toast.makeText(context, "No active connection", Toast.LENGTH_SHORT).show(); return@setOnClickListener
            }
            setActiveConnection(CONN_NONE)
            PrefManager.saveInt(context, "pref_active_connection", CONN_NONE)
            PrefManager.saveBoolean(context, "pref_usb2_auto_connect", false)
            PrefManager.saveBoolean(context, "pref_usb3_auto_connect", false)
            setStatusLabel(CONN_LOCAL_HOST, false)
            setStatusLabel(CONN_USB_SERIAL, false)
            setStatusLabel(CONN_USB_MTP, false)
            // The "Disconnected" toast below shows right away, without waiting for the service to
            // be bound.
            ensureServiceThen { svc ->
                svc.stopWifiServer()
                svc.disconnectUsb2Serial()
                svc.stopUsb3FolderMonitoring()
            }
            Toast.makeText(context, "Disconnected", Toast.LENGTH_SHORT).show()
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private fun ensureServiceThen(block: (ConnectionService) -> Unit) {
        // If the service is bound, the block runs at once. Otherwise the first retry is scheduled
        // 200 ms later.
        connectionService?.let { block(it); return }
        // Poll every 200 ms for up to 3 s until the service is bound
        val startTime = System.currentTimeMillis()
        mainHandler.postDelayed({
            retryEnsureServiceThen(block, startTime)
        }, 200)
    }

    private fun retryEnsureServiceThen(block: (ConnectionService) -> Unit, startTime: Long) {
        connectionService?.let { block(it); return }
        // The check repeats every 200 ms until 3000 ms have passed since the first call, which
        // gives about fifteen checks. After that the block is dropped and only a toast remains.
        if (System.currentTimeMillis() - startTime < 3_000) {
            mainHandler.postDelayed({ retryEnsureServiceThen(block, startTime) }, 200)
        } else {
            mainHandler.post {
                Toast.makeText(context, "Service not ready. Try again.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Values are saved first, while the binding and views are still in use. Removing all handler
     * messages also drops pending label updates and any block still waiting in ensureServiceThen.
     * Exceptions from unregistering are swallowed, so dismiss completes anyway.
     */
    override fun dismiss() {
        saveCurrentValues()
        mainHandler.removeCallbacksAndMessages(null)
        try { LocalBroadcastManager.getInstance(context).unregisterReceiver(connectionReceiver) } catch (e: Exception) { }
        // Bound in onCreate whether or not onServiceConnected came yet: always unbound here.
        try { context.unbindService(serviceConnection) } catch (e: Exception) { }
        super.dismiss()
    }

    private fun saveCurrentValues() {
        val ip       = binding.etHostIp.text.toString().trim()
        val port     = binding.etHostPort.text.toString().trim()
        val usbPath  = binding.spinnerUsbDevicePath.selectedItem?.toString()?.trim().orEmpty()
        val baudRate = binding.spinnerUsbBaudrate.selectedItem?.toString() ?: DEFAULT_BAUDRATE
        val mtpPath  = binding.etMtpFolderPath.text.toString().trim()
        // Only what the watchers would save: a partial IP or an out-of-range port keeps the stored one.
        if (ip.isNotEmpty() && isValidIpAddress(ip)) PrefManager.saveString(context, "pref_server_ip", ip)
        // An empty or non-numeric port gives null, and a null value is not in the range, so
        // nothing is saved.
        if (port.toIntOrNull() in 1..65535) PrefManager.saveString(context, "pref_server_port", port)
        if (usbPath.isNotEmpty()) PrefManager.saveString(context, "pref_usb2_device", usbPath)
        // The baud rate is always saved; the spinner supplies a value, or the default if nothing
        // is selected.
        PrefManager.saveString(context, "pref_usb2_baudrate", baudRate)
        if (mtpPath.isNotEmpty()) PrefManager.saveString(context, "pref_usb3_folder_path", mtpPath)
    }

    /**
     * The MTP folder field has no text watcher, so this method saves the path itself. The path is
     * saved without checks; validateFields checks it when Connect is pressed.
     */
    fun updateMtpFolderPath(path: String) {
        binding.etMtpFolderPath.setText(path)
        PrefManager.saveString(context, "pref_usb3_folder_path", path)
    }

    /**
     * CONN_NONE (-1) means no selection and is the default when reading the stored active
     * connection. The other three values index the connections used across the dialog.
     */
    companion object {
        const val CONN_NONE       = -1
        const val CONN_LOCAL_HOST = 0
        const val CONN_USB_SERIAL = 1
        const val CONN_USB_MTP    = 2

        private const val DEFAULT_PORT         = "8080"
        private const val DEFAULT_USB_PATH     = "/dev/ttyS2"
        private const val DEFAULT_BAUDRATE     = "115200"
        private const val DEFAULT_MTP_FOLDER   = "/storage/emulated/0/Download"

        /**
         * The default baud rate appears in this list, so the spinner fallback always finds a valid
         * index.
         */
        private val BAUDRATE_OPTIONS = listOf(
            "9600", "19200", "38400", "57600", "115200", "230400", "460800", "921600"
        )

        /**
         * The default device path is the first entry, so the fallback selection is index 0.
         */
        private val USB_DEVICE_PATH_OPTIONS = listOf(
            "/dev/ttyS2",
            "/dev/ttyGS0",
        )
    }
}
