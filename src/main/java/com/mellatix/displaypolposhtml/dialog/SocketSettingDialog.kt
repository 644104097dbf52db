/*
 * Dialog that pre-fills the server IP and port. Connect saves both and passes them to onConnect,
 * and Disconnect calls onDisconnect. The status label and the enabled button follow the
 * isConnected flag given at creation and then each button press. The dialog never queries the
 * server itself.
 */
package com.mellatix.displaypolposhtml.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.Toast
import com.mellatix.displaypolposhtml.databinding.DialogSocketSettingBinding
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.AppUtilsCommon

/**
 * Wi-Fi socket server settings. Connect saves the IP and port first, because the caller starts
 * the server from the saved pref_server_port.
 */
class SocketSettingDialog(
    context: Context,
    private val onConnect: (String, String) -> Unit,
    private val onDisconnect: () -> Unit,
    private val isConnected: Boolean
) : Dialog(context) {

    private lateinit var binding: DialogSocketSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogSocketSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // An empty saved IP is replaced with the device's current address from AppUtilsCommon, and
        // an empty port with 8080.
        binding.etServerIp.setText(PrefManager.getString(context, "pref_server_ip").ifEmpty { AppUtilsCommon.getIpAddress() })
        binding.etServerPort.setText(PrefManager.getString(context, "pref_server_port").ifEmpty { "8080" })

        binding.btnConnect.setOnClickListener {
            val ip = binding.etServerIp.text.toString().trim()
            val port = binding.etServerPort.text.toString().trim()
            // Only the port is checked; the IP is saved as typed. For example, "80" passes, while
            // "0", "70000" or "abc" shows the toast and saves nothing.
            val portInt = port.toIntOrNull()
            if (portInt == null || portInt !in 1..65535) {
                Toast.makeText(context, "Enter a valid port (1–65535)", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            PrefManager.saveString(context, "pref_server_ip", ip)
            // The port is saved as the trimmed text, not the parsed number, so "080" passes the
            // check and is stored as "080".
            PrefManager.saveString(context, "pref_server_port", port)
            onConnect(ip, port)
            // The label follows the button press, not a state reported by the server.
            updateConnectionStatus(true)
        }
        binding.btnDisconnect.setOnClickListener {
            onDisconnect()
            updateConnectionStatus(false)
        }
        binding.btnCancel.setOnClickListener { dismiss() }

        updateConnectionStatus(isConnected)
    }

    /**
     * Connect and Disconnect are enabled as opposites, so only the action that changes the state
     * can be pressed.
     */
    private fun updateConnectionStatus(connected: Boolean) {
        binding.tvConnectionStatus.text = if (connected) "Connected" else "Disconnected"
        binding.btnConnect.isEnabled = !connected
        binding.btnDisconnect.isEnabled = connected
    }
}
