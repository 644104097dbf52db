/*
 * Routes each USB serial event to state updates and logging. Opened and Closed keep the
 * isUsbConnected field and the "pref_usb_is_connected" preference in step. DataReceived is the
 * only case that passes data on, to handleUsbSerialData; every other case only logs.
 */
package com.mellatix.displaypolposhtml.activity

import com.mellatix.displaypolposhtml.connection.usb3.Usb3SerialMessage
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.Apputils

internal suspend fun MainActivityKiosk.handleSerialMessage(msg: Usb3SerialMessage) {
    when (msg) {
        is Usb3SerialMessage.Opened -> {
            // The field and the stored flag are set together, so both report the same connection
            // state.
            isUsbConnected = true
            PrefManager.saveBoolean(this@handleSerialMessage, "pref_usb_is_connected", true)
            Apputils.logDebug("MainActivityKiosk", "USB Serial opened: ${msg.device}")
        }
        is Usb3SerialMessage.Closed -> {
            isUsbConnected = false
            PrefManager.saveBoolean(this@handleSerialMessage, "pref_usb_is_connected", false)
            Apputils.logDebug("MainActivityKiosk", "USB Serial closed: ${msg.msg}")
        }
        is Usb3SerialMessage.DataReceived -> {
            // Each byte becomes two uppercase hex digits separated by spaces, and negative bytes
            // print as their unsigned value; for example, bytes 0x48 0x69 give "48 69" and -1
            // gives "FF".
            val hex = msg.data.joinToString(" ") { "%02X".format(it) }
            // The bytes are decoded with the platform default charset, so 0x48 0x69 becomes "Hi".
            val ascii = String(msg.data)
            Apputils.logDebug("MainActivityKiosk", "USB Serial received - HEX: $hex")
            Apputils.logDebug("MainActivityKiosk", "USB Serial received - ASCII: $ascii")
            handleUsbSerialData(ascii)
        }
        is Usb3SerialMessage.DataSend -> {
            val hex = msg.data.joinToString(" ") { "%02X".format(it) }
            val ascii = String(msg.data)
            Apputils.logDebug("MainActivityKiosk", "USB Serial sent - HEX: $hex")
            Apputils.logDebug("MainActivityKiosk", "USB Serial sent - ASCII: $ascii")
        }
        is Usb3SerialMessage.Info -> {
            Apputils.logDebug("MainActivityKiosk", "USB Serial info: ${msg.msg}")
        }
        is Usb3SerialMessage.Error -> {
            Apputils.logError("MainActivityKiosk", "USB Serial error: ${msg.msg}")
        }
    }
}
