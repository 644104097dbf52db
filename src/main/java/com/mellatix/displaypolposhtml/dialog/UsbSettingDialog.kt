/*
 * Dialog for the USB serial link that pre-fills device, baud rate and auto-connect from prefs and
 * writes them back on Connect. Here the baud rate is stored as an int, not a string. Cancel stores
 * only the auto-connect checkbox. Device and baud rate are saved only after a Connect that passes
 * the check.
 */
package com.mellatix.displaypolposhtml.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.Toast
import com.mellatix.displaypolposhtml.connection.usb3.Usb3SerialController
import com.mellatix.displaypolposhtml.databinding.DialogUsbSettingBinding
import com.mellatix.displaypolposhtml.prefrence.PrefManager

/**
 * USB serial settings. The device, baud rate and auto-connect choice are saved where the
 * activity's auto-connect and resume reconnect read them.
 */
class UsbSettingDialog(
    context: Context,
    private val onConnect: (String, Int) -> Unit,
    private val onDisconnect: () -> Unit,
    private val isConnected: Boolean
) : Dialog(context) {

    private lateinit var binding: DialogUsbSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogUsbSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // An empty saved device falls back to /dev/ttyGS8, and a missing baud rate to
        // Usb3SerialController's default.
        binding.etDevice.setText(PrefManager.getString(context, "pref_usb_device").ifEmpty { "/dev/ttyGS8" })
        binding.etBaudrate.setText(PrefManager.getInt(context, "pref_usb_baudrate", Usb3SerialController.DEFAULT_BAUDRATE).toString())
        binding.cbUsbAutoConnect.isChecked = PrefManager.getBoolean(context, "pref_usb_auto_connect")

        binding.btnUsbConnect.setOnClickListener {
            val device = binding.etDevice.text.toString().trim()
            val baudrate = binding.etBaudrate.text.toString().trim().toIntOrNull()
            // The path must be non-blank and the baud rate a whole number above zero. For example,
            // "9600" passes, while "0" or an empty field shows the toast.
            if (device.isEmpty() || baudrate == null || baudrate <= 0) {
                Toast.makeText(context, "Enter a device path and baud rate", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            PrefManager.saveString(context, "pref_usb_device", device)
            PrefManager.saveInt(context, "pref_usb_baudrate", baudrate)
            // Auto-connect is saved on Connect as well as on Cancel, so the checkbox state sticks
            // either way.
            PrefManager.saveBoolean(context, "pref_usb_auto_connect", binding.cbUsbAutoConnect.isChecked)
            // Prefs are written before onConnect, so anything the callback reads from them is
            // already current.
            onConnect(device, baudrate)
            updateConnectionStatus(true)
        }
        binding.btnUsbDisconnect.setOnClickListener {
            onDisconnect()
            updateConnectionStatus(false)
        }
        binding.btnUsbCancel.setOnClickListener {
            PrefManager.saveBoolean(context, "pref_usb_auto_connect", binding.cbUsbAutoConnect.isChecked)
            dismiss()
        }

        updateConnectionStatus(isConnected)
    }

    /**
     * Status text and button states follow the last button press, starting from isConnected.
     */
    private fun updateConnectionStatus(connected: Boolean) {
        binding.tvUsbStatus.text = if (connected) "Connected" else "Disconnected"
        binding.btnUsbConnect.isEnabled = !connected
        binding.btnUsbDisconnect.isEnabled = connected
    }
}
