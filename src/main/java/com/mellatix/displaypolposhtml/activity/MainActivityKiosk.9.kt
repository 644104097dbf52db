package com.mellatix.displaypolposhtml.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.InputFilter
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.mellatix.displaypolposhtml.connection.aoa_usb.AoaUsbSettingDialog
import com.mellatix.displaypolposhtml.databinding.ActivityMainKioskBinding
import com.mellatix.displaypolposhtml.dialog.AppLogViewerDialog
import com.mellatix.displaypolposhtml.dialog.DebugLogDialog
import com.mellatix.displaypolposhtml.dialog.Dqr111SettingDialog
import com.mellatix.displaypolposhtml.dialog.ExitKioskDialog
import com.mellatix.displaypolposhtml.dialog.ServerSettingsDialog
import com.mellatix.displaypolposhtml.dialog.SocketSettingDialog
import com.mellatix.displaypolposhtml.dialog.Usb2SettingDialog
import com.mellatix.displaypolposhtml.dialog.UsbSettingDialog
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.service.ConnectionService
import com.mellatix.displaypolposhtml.utils.AppUtilsCommon
import com.mellatix.displaypolposhtml.utils.Apputils
import com.mellatix.displaypolposhtml.utils.DebugLogManager
import com.mellatix.displaypolposhtml.utils.MenuTouchListener

class MainActivityKiosk : Activity(), MenuTouchListener {
    private lateinit var binding: ActivityMainKioskBinding
    private var connectionService: ConnectionService? = null
    
    // AOA USB state
    private var isAoaConnected: Boolean = false
    private var isUsbConnected: Boolean = false
    private var lastReceivedBinaryBytes: ByteArray? = null
    private var savedWelcomeBytes: ByteArray? = null

    // Auto-hide of the control menu; runnable and delay are set in the initializer
    private val hideMenuHandler = Handler(Looper.getMainLooper())
    private val hideMenuRunnable: Runnable
    private val MENU_HIDE_DELAY: Long
    
    private fun setupMenuListeners() {
        // Populate Version Number dynamically (tap 3× to open the app log viewer)
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            binding.tvAppVersion.text = "Version ${pInfo.versionName}"
        } catch (e: PackageManager.NameNotFoundException) {
            binding.tvAppVersion.text = "Version 1.0"
        }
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
            if (PrefManager.getKioskMode(this)) {
                Toast.makeText(this, "Screen is already locked", Toast.LENGTH_SHORT).show()
            } else {
                startKioskMode()
            }
        }
        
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
        binding.btnServerSetting.setOnClickListener { showServerSettingDialog() }
        binding.btnUsbSetting.setOnClickListener { showUsbSettingDialog() }
        binding.btnUsb2Setting.setOnClickListener { showUsb2SettingDialog() }
        binding.btnAoaUsbSetting.setOnClickListener { showAoaUsbSettingDialog() }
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
        DebugLogManager.setDebugEnabled(isDebugEnabled)
        binding.switchDebugMode.isChecked = isDebugEnabled
        
        // Debug Mode
        binding.switchDebugMode.setOnCheckedChangeListener { _, isChecked ->
            DebugLogManager.setDebugEnabled(isChecked)
            PrefManager.saveBoolean(this, "pref_debug_mode", isChecked)
        }
        binding.btnDebugLog.setOnClickListener { 
            showDebugLogDialog()
            resetMenuHideTimer()
        }
    }
    
    private fun showDebugLogDialog() {
        DebugLogDialog(this) { enabled ->
            DebugLogManager.setDebugEnabled(enabled)
            PrefManager.saveBoolean(this, "pref_debug_mode", enabled)
            binding.switchDebugMode.isChecked = enabled
        }.show()
    }
    
    private fun showWifiPinDialog() {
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
        forgotLink.setOnClickListener {
            dialog.dismiss()
            showSetNewPinDialog()
        }
    }

    private fun showSetNewPinDialog() {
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
        binding.menuContainer.bringToFront()
        binding.menuContainer.visibility = View.VISIBLE
        binding.menuContainer.animate().alpha(1f).setDuration(200).start()
        resetMenuHideTimer()
    }
    
    private fun hideMenu() {
        binding.menuContainer.animate().alpha(0f).setDuration(200).withEndAction {
            binding.menuContainer.visibility = View.GONE
        }.start()
    }
    
    private fun resetMenuHideTimer() {
        hideMenuHandler.removeCallbacks(hideMenuRunnable)
        hideMenuHandler.postDelayed(hideMenuRunnable, MENU_HIDE_DELAY)
    }

    private fun hideSystemUI() {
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
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onRecyclerViewLongPressed() {
        openControlPanel()
    }

    private fun showSocketSettingDialog() {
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
        val dialog = ServerSettingsDialog(
            context = this,
            baseActivity = this,
            onConnect = { serverConfig ->
                Apputils.logDebug("MainActivityKiosk", "Server connected with config: $serverConfig")
            },
            onDisconnect = {
                Apputils.logDebug("MainActivityKiosk", "Server disconnected")
            }
        )
        dialog.show()
    }

    private fun showUsbSettingDialog() {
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
        val dialog = AoaUsbSettingDialog(
            context = this,
            onConnect = {
                Apputils.logDebug("MainActivityKiosk", "AOA USB connect callback")
                connectToAoaUsb()
            },
            onDisconnect = {
                Apputils.logDebug("MainActivityKiosk", "AOA USB disconnect callback")
                disconnectAoaUsb()
            },
            isConnected = isAoaConnected
        )
        dialog.show()
    }

    private fun showDqr111SettingDialog() {
        val dialog = Dqr111SettingDialog(
            context = this,
            onImageScaled = {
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
}
