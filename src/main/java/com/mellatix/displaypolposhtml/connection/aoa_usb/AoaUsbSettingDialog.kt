/*
 * A dialog for connecting or disconnecting a USB accessory link and for turning auto-connect on or
 * off, stored as the boolean preference "pref_aoa_auto_connect". The connect and disconnect work
 * is done by the two callbacks the caller passes in. After calling one of them, the dialog sets
 * its status view straight to the requested state. onCreate inflates the binding first, then loads
 * the preference, attaches the listeners and draws the initial status from isConnected, because
 * each of those steps uses the binding.
 */
package com.mellatix.displaypolposhtml.connection.aoa_usb

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import androidx.core.content.ContextCompat
import com.mellatix.displaypolposhtml.databinding.DialogAoaUsbSettingBinding
import com.mellatix.displaypolposhtml.prefrence.PrefManager

class AoaUsbSettingDialog(
    context: Context,
    private val onConnectCallback: () -> Unit,
    private val onDisconnectCallback: () -> Unit,
    private val isConnected: Boolean
) : Dialog(context) {

    /**
     * Set in onCreate. updateConnectionStatus is public, and Kotlin throws
     * UninitializedPropertyAccessException if it is called before the dialog has been created.
     */
    private lateinit var binding: DialogAoaUsbSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogAoaUsbSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Load current settings
        loadSettings()

        // Setup listeners
        setupListeners()

        // Update connection status
        updateConnectionStatus(isConnected)
    }

    private fun loadSettings() {
        // Load auto-connect preference
        val autoConnect = PrefManager.getBoolean(context, "pref_aoa_auto_connect")
        // This runs before setupListeners attaches the checked-change listener, so loading the
        // value does not write it back.
        binding.cbAoaAutoConnect.isChecked = autoConnect
    }

    private fun setupListeners() {
        // Connect button
        binding.btnAoaConnect.setOnClickListener {
            // The checkbox listener already saves every change. Saving again here makes sure the
            // stored value matches the box when Connect is pressed.
            saveSettings()
            onConnectCallback()
            updateConnectionStatus(true)
        }

        // Disconnect button
        binding.btnAoaDisconnect.setOnClickListener {
            onDisconnectCallback()
            updateConnectionStatus(false)
        }

        // Cancel/Close button
        binding.btnAoaCancel.setOnClickListener {
            dismiss()
        }

        // Checkbox listener
        binding.cbAoaAutoConnect.setOnCheckedChangeListener { _, isChecked ->
            PrefManager.saveBoolean(context, "pref_aoa_auto_connect", isChecked)
        }
    }

    private fun saveSettings() {
        // Save auto-connect preference
        PrefManager.saveBoolean(context, "pref_aoa_auto_connect", binding.cbAoaAutoConnect.isChecked)
    }

    /**
     * Exactly one of Connect and Disconnect is enabled at a time, and the other is dimmed to half
     * opacity. The indicator is tinted green when connected and red otherwise.
     */
    fun updateConnectionStatus(connected: Boolean) {
        if (connected) {
            binding.tvAoaStatus.text = "Connected"
            binding.aoaStatusIndicator.backgroundTintList =
                ContextCompat.getColorStateList(context, android.R.color.holo_green_light)
            binding.btnAoaConnect.isEnabled = false
            binding.btnAoaConnect.alpha = 0.5f
            binding.btnAoaDisconnect.isEnabled = true
            binding.btnAoaDisconnect.alpha = 1.0f
        } else {
            binding.tvAoaStatus.text = "Disconnected"
            binding.aoaStatusIndicator.backgroundTintList =
                ContextCompat.getColorStateList(context, android.R.color.holo_red_light)
            binding.btnAoaConnect.isEnabled = true
            binding.btnAoaConnect.alpha = 1.0f
            binding.btnAoaDisconnect.isEnabled = false
            binding.btnAoaDisconnect.alpha = 0.5f
        }
    }
}
