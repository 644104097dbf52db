/*
 * Dialog that pre-fills the serial device path, baud rate and three option checkboxes from prefs.
 * Connect checks the path and baud rate, saves them with the options and then calls onConnect.
 * Cancel saves only the options before closing, so checkbox changes persist even without
 * connecting. Disconnect calls onDisconnect and flips the status label and buttons.
 */
package com.mellatix.displaypolposhtml.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.Toast
import com.mellatix.displaypolposhtml.databinding.DialogUsb2SettingBinding
import com.mellatix.displaypolposhtml.prefrence.PrefManager

/**
 * USB2 serial settings. Connect saves the device, baud rate and frame mode before the caller
 * opens the port, since the port reads pref_usb2_use_dqr111 when it starts reading.
 */
class Usb2SettingDialog(
    context: Context,
    private val onConnect: (String, Int) -> Unit,
    private val onDisconnect: () -> Unit,
    private val isConnected: Boolean
) : Dialog(context) {

    private lateinit var binding: DialogUsb2SettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogUsb2SettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Empty saved values fall back to /dev/ttyS2 and 115200; this dialog stores the baud rate
        // as a string.
        binding.etUsb2Device.setText(PrefManager.getString(context, "pref_usb2_device").ifEmpty { "/dev/ttyS2" })
        binding.etUsb2Baudrate.setText(PrefManager.getString(context, "pref_usb2_baudrate").ifEmpty { "115200" })
        binding.cbUsb2AutoConnect.isChecked = PrefManager.getBoolean(context, "pref_usb2_auto_connect")
        binding.cbUsb2UseDqr111.isChecked = PrefManager.getBoolean(context, "pref_usb2_use_dqr111")
        binding.cbUsb2UseIndianRailway.isChecked = PrefManager.getBoolean(context, "pref_usb2_use_indian_railway")

        binding.btnUsb2Connect.setOnClickListener {
            val device = binding.etUsb2Device.text.toString().trim()
            val baudrate = binding.etUsb2Baudrate.text.toString().trim().toIntOrNull()
            // A blank path, a non-numeric baud rate such as "115k", or a value of zero or less is
            // rejected. In that case nothing is saved and no callback runs.
            if (device.isEmpty() || baudrate == null || baudrate <= 0) {
                Toast.makeText(context, "Enter a device path and baud rate", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            PrefManager.saveString(context, "pref_usb2_device", device)
            // Saving baudrate.toString() normalises the typed text, so "0115200" is stored as
            // "115200".
            PrefManager.saveString(context, "pref_usb2_baudrate", baudrate.toString())
            // The options are written before onConnect, so the port reads the current frame mode
            // when it opens.
            saveOptions()
            onConnect(device, baudrate)
            updateConnectionStatus(true)
        }
        binding.btnUsb2Disconnect.setOnClickListener {
            onDisconnect()
            updateConnectionStatus(false)
        }
        binding.btnUsb2Cancel.setOnClickListener {
            saveOptions()
            dismiss()
        }

        updateConnectionStatus(isConnected)
    }

    /**
     * Connect and Cancel both call this, so both paths store the same three flags.
     */
    private fun saveOptions() {
        PrefManager.saveBoolean(context, "pref_usb2_auto_connect", binding.cbUsb2AutoConnect.isChecked)
        PrefManager.saveBoolean(context, "pref_usb2_use_dqr111", binding.cbUsb2UseDqr111.isChecked)
        PrefManager.saveBoolean(context, "pref_usb2_use_indian_railway", binding.cbUsb2UseIndianRailway.isChecked)
    }

    /**
     * Status text and button states follow the last button press, starting from isConnected.
     */
    private fun updateConnectionStatus(connected: Boolean) {
        binding.tvUsb2Status.text = if (connected) "Connected" else "Disconnected"
        binding.btnUsb2Connect.isEnabled = !connected
        binding.btnUsb2Disconnect.isEnabled = connected
    }
}
