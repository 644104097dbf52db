/*
 * Shows a dialog for starting, stopping and opening a local web server run by MainActivityKiosk,
 * and for editing its port and auto-start choice. On creation it fills the fields from
 * PrefManager, then paints the status from the activity's running flag, then wires the buttons.
 * Start and stop only run the caller's callbacks; the dialog itself does not start or stop
 * anything. After either callback it waits 500 ms and reads the running flag again. saveSettings
 * writes the port only while the server is stopped, and the status URL always uses the saved port
 * rather than the text field.
 */
package com.mellatix.displaypolposhtml.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Window
import android.widget.Toast
import com.mellatix.displaypolposhtml.activity.MainActivityKiosk
import com.mellatix.displaypolposhtml.databinding.DialogWebsiteSettingBinding
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.AppUtilsCommon
import com.mellatix.displaypolposhtml.utils.Apputils

/**
 * onStartCallback receives the port after it passes validation; if either callback is null, its
 * button still saves settings and refreshes the status.
 */
class WebsiteSettingDialog(
  context: Context,
  private val mainActivity: MainActivityKiosk,
  private val onStartCallback: ((Int) -> Unit)? = null,
  private val onStopCallback: (() -> Unit)? = null
) : Dialog(context) {

  private lateinit var binding: DialogWebsiteSettingBinding
  
  companion object {
    private const val TAG = "WebsiteSettingDialog"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    
    binding = DialogWebsiteSettingBinding.inflate(layoutInflater)
    setContentView(binding.root)
    
    // Make dialog background transparent
    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    
    // The fields and status must be filled before the listeners are set up, because saveSettings
    // reads etPort and cbAutoStart directly.
    loadSavedSettings()
    updateServerStatus()
    setupListeners()
  }

  private fun loadSavedSettings() {
    val savedPort = PrefManager.getInt(context, "pref_website_server_port", 8080)
    binding.etPort.setText(savedPort.toString())
    
    val autoStart = PrefManager.getBoolean(context, "pref_website_auto_start")
    binding.cbAutoStart.isChecked = autoStart
  }

  private fun updateServerStatus() {
    val isRunning = mainActivity.isWebsiteServerRunning()
    
    if (isRunning) {
      val ip = AppUtilsCommon.getIpAddress()
      val port = PrefManager.getInt(context, "pref_website_server_port", 8080)
      val url = "http://$ip:$port"
      
      binding.tvAccessUrl.text = url
      binding.tvServerStatus.text = "Running"
      binding.tvServerStatus.setTextColor(Color.parseColor("#4CAF50"))
      binding.statusIndicator.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#4CAF50"))
      
      // Enable/disable buttons
      binding.btnStart.isEnabled = false
      binding.btnStart.alpha = 0.5f
      binding.btnStop.isEnabled = true
      binding.btnStop.alpha = 1.0f
      binding.btnOpenBrowser.isEnabled = true
      binding.btnOpenBrowser.alpha = 1.0f
    } else {
      binding.tvAccessUrl.text = "Not running"
      binding.tvServerStatus.text = "Stopped"
      binding.tvServerStatus.setTextColor(Color.parseColor("#FF5252"))
      binding.statusIndicator.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF5252"))
      
      // Enable/disable buttons
      binding.btnStart.isEnabled = true
      binding.btnStart.alpha = 1.0f
      binding.btnStop.isEnabled = false
      binding.btnStop.alpha = 0.5f
      binding.btnOpenBrowser.isEnabled = false
      binding.btnOpenBrowser.alpha = 0.5f
    }
  }

  private fun setupListeners() {
    binding.btnStart.setOnClickListener {
      val portStr = binding.etPort.text.toString().trim()
      if (portStr.isEmpty()) {
        Toast.makeText(context, "Please enter a port number", Toast.LENGTH_SHORT).show()
        return@setOnClickListener
      }
      
      val port = portStr.toIntOrNull()
      // For example, "80" and "70000" are rejected, "abc" gives null and is rejected, and "8080"
      // passes.
      if (port == null || port < 1024 || port > 65535) {
        Toast.makeText(context, "Port must be between 1024 and 65535", Toast.LENGTH_SHORT).show()
        return@setOnClickListener
      }

      // Save settings
      saveSettings()
      
      // Start server via callback
      onStartCallback?.invoke(port)
      
      // Update UI after a delay
      Handler(Looper.getMainLooper()).postDelayed({
        updateServerStatus()
      }, 500)
    }
    
    binding.btnStop.setOnClickListener {
      onStopCallback?.invoke()
      // Saving comes after stopping, so an edited port is stored only if the activity already
      // reports the server as stopped.
      saveSettings()
      Handler(Looper.getMainLooper()).postDelayed({
        updateServerStatus()
      }, 500)
    }
    
    binding.btnOpenBrowser.setOnClickListener {
      if (mainActivity.isWebsiteServerRunning()) {
        val ip = AppUtilsCommon.getIpAddress()
        // The address comes from the saved port, matching the text in tvAccessUrl.
        val port = PrefManager.getInt(context, "pref_website_server_port", 8080)
        val url = "http://$ip:$port"
        
        try {
          val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
          context.startActivity(intent)
        } catch (e: Exception) {
          Toast.makeText(context, "Cannot open browser", Toast.LENGTH_SHORT).show()
          Apputils.logError(TAG, "Error opening browser", e)
        }
      } else {
        Toast.makeText(context, "Server is not running", Toast.LENGTH_SHORT).show()
      }
    }
    
    binding.btnCancel.setOnClickListener {
      // Cancel still keeps the current port, when valid, and auto-start choice.
      saveSettings()
      dismiss()
    }
  }

  private fun saveSettings() {
    val portStr = binding.etPort.text.toString().trim()
    // Text that is not a number falls back to 8080, so with the server stopped "abc" stores 8080.
    val port = portStr.toIntOrNull() ?: 8080
    
    // A port outside 1024-65535, or a change while the server runs on the saved one, keeps the saved port.
    if (port in 1024..65535 && !mainActivity.isWebsiteServerRunning()) {
      PrefManager.saveInt(context, "pref_website_server_port", port)
    }
    // Auto-start is stored on every save, whether or not the port was stored.
    PrefManager.saveBoolean(context, "pref_website_auto_start", binding.cbAutoStart.isChecked)
  }
}
