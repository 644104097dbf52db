package com.mellatix.displaypolposhtml.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.mellatix.displaypolposhtml.connection.server.ServerWebSocketClient
import com.mellatix.displaypolposhtml.connection.usb3.Usb3SerialController
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.Apputils
import com.mellatix.displaypolposhtml.utils.MenuTouchListener
import com.melvelia.basesdk.device.printer.PrinterDevice
import com.melvelia.basesdk.device.printer.format.TextFormat
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class MainActivityKiosk : Activity(), MenuTouchListener {

    companion object {
        var webSocketClient: ServerWebSocketClient? = null
        var KIOSK_MODE_ACTIVE = false
    }

    private var serialController: Usb3SerialController? = null
    private var isAoaConnected: Boolean = false

    private fun printItems(printerDevice: Any?, items: JSONArray, itemFormat: TextFormat) {
        // A null or non-PrinterDevice argument throws ClassCastException here, before anything is
        // printed.
        val printer = printerDevice as PrinterDevice
        printer.printText(itemFormat, "Item           Qty    Price    Total\n")
        printer.printDottedLines(null, 1)

        // Missing fields fall back to an empty name, quantity 0 and price 0.0 rather than failing
        // the receipt.
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            val itemName = item.optString("itemName", "")
            val quantity = item.optInt("quantity", 0)
            val pricePerUnit = item.optDouble("pricePerUnit", 0.0)
            // The line total is taken from the JSON as given, not computed from quantity times
            // price.
            val total = item.optDouble("total", 0.0)

            printer.printText(itemFormat, "$itemName\n")
            // For example, quantity 2, price 1.5 and total 3.0 print "  2 x 1.50 = 3.00".
            // String.format uses the default locale, so the decimal separator can differ by
            // device.
            val itemDetails = String.format("  %d x %.2f = %.2f\n", quantity, pricePerUnit, total)
            printer.printText(itemFormat, itemDetails)
        }
    }

    private fun printTotals(
        printerDevice: Any?,
        totals: JSONObject,
        totalFormat: TextFormat,
        leftFormat: TextFormat,
        headerFormat: TextFormat
    ) {
        val printer = printerDevice as PrinterDevice
        val subTotal = totals.optDouble("subTotal", 0.0)
        val tax = totals.optDouble("tax", 0.0)
        val discount = totals.optDouble("discount", 0.0)
        val totalAmount = totals.optDouble("totalAmount", 0.0)
        val amountPaid = totals.optDouble("amountPaid", 0.0)
        val paymentMethod = totals.optString("paymentMethod", "")

        // Sub Total always prints, even as 0.00 when the field is absent.
        printer.printText(totalFormat, String.format("Sub Total: %.2f\n", subTotal))
        // Tax and discount lines print only for positive values, so zero or negative amounts are
        // skipped.
        if (tax > 0) {
            printer.printText(totalFormat, String.format("Tax: %.2f\n", tax))
        }
        if (discount > 0) {
            printer.printText(totalFormat, String.format("Discount: %.2f\n", discount))
        }

        printer.printDottedLines(null, 1)
        printer.printText(headerFormat, String.format("Total: %.2f\n", totalAmount))
        printer.printDottedLines(null, 1)
        printer.printText(leftFormat, String.format("Amount Paid: %.2f\n", amountPaid))
        if (paymentMethod.isNotEmpty()) {
            printer.printText(leftFormat, "Payment Method: $paymentMethod\n")
        }
    }

    private fun printFooter(printerDevice: Any?, footer: JSONObject, headerFormat: TextFormat, storeFormat: TextFormat) {
        val printer = printerDevice as PrinterDevice
        val message = footer.optString("message", "")
        val website = footer.optString("website", "")

        if (message.isNotEmpty()) {
            printer.printText(headerFormat, "$message\n")
        }
        if (website.isNotEmpty()) {
            printer.printText(storeFormat, "$website\n")
        }
        // This closing line prints even when the footer object has no fields.
        printer.printText(headerFormat, "Thanks for shopping with us!\n")
    }

    private fun performResumeAutoReconnections() {
        // A null client also fails the isOpen check, so both cases lead to a reconnect.
        if (webSocketClient == null || webSocketClient?.isOpen != true) {
            val autoConnect = PrefManager.getBoolean(this, "pref_auto_connect")
            if (autoConnect) {
                Apputils.logDebug("MainActivity", "Connection lost on resume, attempting auto-reconnect")
                // Each of the three channels is checked on its own and schedules a separate 1000
                // ms retry on the main thread, so several reconnects can start from one resume.
                Handler(Looper.getMainLooper()).postDelayed({
                    connectToWebSocketServer()
                }, 1000)
            }
        }

        // USB Serial Auto Reconnect
        if (serialController == null || !serialController!!.isConnected) {
            val usbAutoConnect = PrefManager.getBoolean(this, "pref_usb_auto_connect")
            if (usbAutoConnect) {
                Apputils.logDebug("MainActivityKiosk", "USB Serial disconnected on resume, attempting auto-reconnect")
                Handler(Looper.getMainLooper()).postDelayed({
                    // Device name and baud rate are read when the delayed task runs, not at resume
                    // time. An empty name skips the attempt, and the baud rate defaults to 115200.
                    val deviceName = PrefManager.getString(this, "pref_usb_device")
                    val baudrate = PrefManager.getInt(this, "pref_usb_baudrate", 115200)
                    if (deviceName.isNotEmpty()) {
                        connectToUsbSerial(deviceName, baudrate)
                    }
                }, 1000)
            }
        }

        // AOA USB Auto Reconnect
        if (!isAoaConnected) {
            val aoaAutoConnect = PrefManager.getBoolean(this, "pref_aoa_auto_connect")
            if (aoaAutoConnect) {
                Apputils.logDebug("MainActivityKiosk", "AOA USB disconnected on resume, attempting auto-reconnect")
                Handler(Looper.getMainLooper()).postDelayed({
                    connectToAoaUsb()
                }, 1000)
            }
        }
    }

    /**
     * Debug method to list all folders in internal storage
     */
    private fun debugListAllFolders() {
        try {
            val internalDir = filesDir
            // listFiles returns null on an I/O error, which is treated the same as having no
            // folders.
            val allFolders = internalDir.listFiles()?.filter { it.isDirectory }
            
            Apputils.logDebug("MainActivityKiosk", "========== FOLDER STRUCTURE ==========")
            if (allFolders != null && allFolders.isNotEmpty()) {
                allFolders.forEach { folder ->
                    Apputils.logDebug("MainActivityKiosk", "📁 Folder: ${folder.name}")
                    
                    // List files in this folder
                    val filesInFolder = folder.listFiles()
                    if (filesInFolder != null && filesInFolder.isNotEmpty()) {
                        filesInFolder.forEach { file ->
                            val fileType = if (file.isDirectory) "📁" else "📄"
                            Apputils.logDebug("MainActivityKiosk", "  $fileType ${file.name}")
                        }
                    } else {
                        Apputils.logDebug("MainActivityKiosk", "  (empty)")
                    }
                }
            } else {
                Apputils.logDebug("MainActivityKiosk", "No folders found in internal storage")
            }
            Apputils.logDebug("MainActivityKiosk", "====================================")
        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error listing folders", e)
        }
    }

    /**
     * Debug method to list files in a specific folder
     */
    private fun debugLogFolderContents(folder: File, folderName: String) {
        // Only the top level of the folder is listed, not nested contents.
        if (folder.exists() && folder.isDirectory) {
            val files = folder.listFiles()
            if (files != null && files.isNotEmpty()) {
                Apputils.logDebug("MainActivityKiosk", "📋 Files available in '$folderName' folder:")
                files.forEach { file ->
                    Apputils.logDebug("MainActivityKiosk", "  - ${file.name}")
                }
            } else {
                Apputils.logDebug("MainActivityKiosk", "📂 Folder '$folderName' exists but is empty")
            }
        } else {
            Apputils.logDebug("MainActivityKiosk", "📂 Folder '$folderName' does not exist at: ${folder.absolutePath}")
            
            // List all folders that do exist
            val internalDir = filesDir
            val allFolders = internalDir.listFiles()?.filter { it.isDirectory }
            if (allFolders != null && allFolders.isNotEmpty()) {
                Apputils.logDebug("MainActivityKiosk", "📋 Available folders:")
                allFolders.forEach { f ->
                    Apputils.logDebug("MainActivityKiosk", "  - ${f.name}")
                }
            }
        }
    }

    /**
     * Helper function to delete directory recursively
     */
    private fun deleteDirectoryRecursive(directory: File?): Boolean {
        if (directory == null || !directory.exists()) {
            return false
        }
        
        if (directory.isDirectory) {
            // A child that cannot be deleted is logged and the loop continues. The parent delete
            // below then fails too, because the directory is not empty.
            directory.listFiles()?.forEach { child ->
                val deleted = deleteDirectoryRecursive(child)
                if (!deleted) {
                    Apputils.logDebug("MainActivityKiosk", "Failed to delete: ${child.absolutePath}")
                }
            }
        }
        
        // The result reflects only this entry's own delete. False is also returned when the path
        // is null or does not exist.
        val deleted = directory.delete()
        if (!deleted) {
            Apputils.logDebug("MainActivityKiosk", "Failed to delete: ${directory.absolutePath}")
        }
        
        return deleted
    }

    private fun requestIgnoreBatteryOptimizations() {
        val pm = getSystemService(Context.POWER_SERVICE) as android.os.PowerManager
        // The exemption dialog is requested only when the app is not already exempt.
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            val intent = Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                data = android.net.Uri.parse("package:$packageName")
            }
            // startActivity can throw if no activity handles this settings intent. The failure is
            // logged and the app carries on without the exemption.
            try {
                startActivity(intent)
            } catch (e: Exception) {
                Apputils.logError("MainActivityKiosk", "Could not request battery optimization exemption: ${e.message}")
            }
        }
    }
}
