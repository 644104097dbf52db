package com.mellatix.displaypolposhtml.activity

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.mellatix.displaypolposhtml.connection.server.ServerWebSocketClient
import com.mellatix.displaypolposhtml.database.repository.StatisticRepository
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.Apputils
import com.mellatix.displaypolposhtml.utils.CatalogSchedulerManager
import com.mellatix.displaypolposhtml.utils.MenuTouchListener
import com.google.android.exoplayer2.ExoPlayer
import com.melvelia.basesdk.POSDeviceManager
import com.melvelia.basesdk.device.printer.PrinterDevice
import com.melvelia.basesdk.device.printer.format.PrintAlign
import com.melvelia.basesdk.device.printer.format.TextFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

class MainActivityKiosk : Activity(),
    MenuTouchListener {

    private lateinit var webSocketReceiver: WebSocketReceiver

    // ─── Ads playback state ──────────────────────────────────────────────────
    private var adsExoPlayer: ExoPlayer? = null
    private var adsInterrupted: Boolean = false
    private var adsIsVideo: Boolean = false
    /** Time the latest welcome ads scheduler was armed (0 = none pending). */
    private var adsScheduledTime: Long = 0L
    private var adsVideoSavedPosition: Long = 0L
    private var catalogSchedulerManager: CatalogSchedulerManager? = null
    private var isAutoScrollMode: Boolean = false
    private var isScheduledCatalogSession: Boolean = false
    private val adsHandler = Handler(Looper.getMainLooper())
    private val welcomeAdsHandler = Handler(Looper.getMainLooper())

    // ─── Statistics tracking (Default/Ads mode) ──────────────────────────────
    // Tracks running time, interrupt count, and interrupt duration for the default
    // media sequence (ads / welcome state) between events.

    /** Row id in the `statistics` table for today's Default-mode session. -1 = not started today yet. */
    internal var defaultStatRowId: Int = -1
    /** Wall-clock ms when the default media started playing (0 = not currently playing). */
    internal var defaultPlayingStartMs: Long = 0L
    /** Wall-clock ms the most recent interrupt began (0 = not interrupted). */
    internal var defaultInterruptStartMs: Long = 0L

    companion object {
        const val TAG = "TAG2"
        private const val ERROR_NOTIFICATION_ID = 1001
        var KIOSK_MODE_ACTIVE: Boolean = false
        /**
         * The client is held in the companion, so it is shared by every instance of this activity
         * and outlives any single one.
         */
        private var webSocketClient: ServerWebSocketClient? = null
        private const val POS_SALES_ERP_CHANNEL_ID = "kiosk_connectivity_channel"

        fun getWebSocketClient(): ServerWebSocketClient? = webSocketClient
        fun setWebSocketClient(client: ServerWebSocketClient?) {
            webSocketClient = client
        }
    }

    private fun handleWelcomeEvent(data: String) {
        // Both queues are cleared so that ads or welcome timers from an earlier screen cannot fire
        // over the new welcome page.
        adsHandler.removeCallbacksAndMessages(null)
        welcomeAdsHandler.removeCallbacksAndMessages(null)
        loadHtmlFromStorage("htmldoc", "welcome", data)
        refreshMediaFoldersCatalog()
        val adsEnabled = PrefManager.getBoolean(this, "pref_ads_auto_scroll_enabled", true)
        if (adsEnabled) {
            val intervalSeconds = PrefManager.getInt(this, "pref_ads_interval", 10)
            val delayMs = intervalSeconds * 1000L
            // This timestamp is the token for this scheduler. With the default of 10, the delay is
            // 10 * 1000 = 10000 ms.
            adsScheduledTime = System.currentTimeMillis()
            val scheduledTime = adsScheduledTime
            // Both handlers share the main looper, so the check in the runnable needs no locking.
            // A later welcome event or a cancel changes adsScheduledTime, which turns an older
            // runnable into a no-op.
            welcomeAdsHandler.postDelayed(Runnable {
                // Only resume if this was the most recent scheduler
                if (this@MainActivityKiosk.adsScheduledTime == scheduledTime) {
                    this@MainActivityKiosk.resumeAdsAfterEvent()
                }
            }, delayMs)
        }
    }

    /**
     * Cancels any pending ads scheduler. While auto-scroll is running, it also marks
     * ads as interrupted, saves the current video position and records the interrupt
     * (in the catalog scheduler or in the default-mode statistics).
     */
    private fun cancelPendingAdsScheduler() {
        // Zeroing the token means no queued welcome runnable can match it, even one already
        // dequeued.
        adsScheduledTime = 0L
        // Only the welcome timer is cleared here; adsHandler callbacks are left for
        // stopAutoScrollMode or the next welcome event.
        welcomeAdsHandler.removeCallbacksAndMessages(null)
        if (isAutoScrollMode) {
            adsInterrupted = true
            if (adsIsVideo) {
                // Save the current video position
                adsVideoSavedPosition = adsExoPlayer?.currentPosition ?: 0L
            }
            // A scheduled catalog session keeps its own interrupt record, so the default-mode
            // statistics below are skipped entirely.
            if (isScheduledCatalogSession) {
                catalogSchedulerManager?.recordInterruptStart()
                return
            }
            // ── Statistics: record end of running time + interrupt ────────────────
            if (defaultStatRowId != -1 && defaultInterruptStartMs == 0L) {
                val nowMs         = System.currentTimeMillis()
                // Integer division drops the fraction: 2500 ms of playback gives 2 s. Under 1 s,
                // only the interrupt count is incremented.
                val runningSecs   = if (defaultPlayingStartMs > 0) (nowMs - defaultPlayingStartMs) / 1000L else 0L
                if (runningSecs > 0L) {
                    // This is a fire-and-forget IO coroutine in a new scope, not bound to the
                    // activity lifecycle. Both repository writes run in order inside it.
                    CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                        val repo = StatisticRepository.getInstance(applicationContext)
                        repo.addRunningTime(defaultStatRowId, runningSecs)
                        repo.incrementInterruptCount(defaultStatRowId)
                    }
                } else {
                    CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                        StatisticRepository.getInstance(applicationContext).incrementInterruptCount(defaultStatRowId)
                    }
                }
                // Clearing the start time stops this running span from being added twice. The
                // interrupt clock starts at the same instant.
                defaultPlayingStartMs  = 0L
                defaultInterruptStartMs = nowMs
            }
            // ─────────────────────────────────────────────────────────────────────
        }
    }

    private fun handleDisplayTotalEvent(data: String) {
        // This must run before stopAutoScrollMode because it only records the interrupt and saves
        // the video position while isAutoScrollMode still holds its current value.
        cancelPendingAdsScheduler()
        // Stop auto-scroll mode when showing bill/total
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {

            loadHtmlFromStorage("htmldoc", "billtotal", data)

        } catch (e: Exception) {
            Apputils.logError(TAG, "Error parsing total data", e)
        }
    }

    private fun handleDisplayQREvent(data: String) {
        Apputils.logDebug("MainActivityKiosk","handleDisplayQREvent $data")
        cancelPendingAdsScheduler()
        // Stop auto-scroll mode when showing QR
        stopAutoScrollMode()
        try {

            loadHtmlFromStorage("htmldoc", "qrcode", data)

        } catch (e: Exception) {
            Apputils.logError(TAG, "Error parsing QR data", e)
        }
    }

    private fun handleSuccessEvent(data: String) {
        Apputils.logDebug("MainActivityKiosk", "Handling SUCCESS event - Stopping auto-scroll")
        cancelPendingAdsScheduler()
        // Stop auto-scroll when payment is successful
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {
            loadHtmlFromStorage("htmldoc", "success", data)

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error handling success event", e)
        }
    }

    private fun handleFailedEvent(data: String) {
        Apputils.logDebug("MainActivityKiosk", "Handling FAILED event - Stopping auto-scroll")
        cancelPendingAdsScheduler()
        // Stop auto-scroll when payment failed
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {
            loadHtmlFromStorage("htmldoc", "fail", data)

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error handling failed event", e)
        }
    }

    private fun handleCancelEvent(data: String) {
        Apputils.logDebug("MainActivityKiosk", "Handling CANCEL event - Stopping auto-scroll")
        cancelPendingAdsScheduler()
        // Stop auto-scroll when cancelled
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {
            loadHtmlFromStorage("htmldoc", "cancel", data)

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error handling cancel event", e)
        }
    }

    private fun handlePendingEvent(data: String) {
        Apputils.logDebug("MainActivityKiosk", "Handling PENDING event - Stopping auto-scroll")
        cancelPendingAdsScheduler()
        // Stop auto-scroll when payment is pending
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {
            loadHtmlFromStorage("htmldoc", "pending", data)

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error handling pending event", e)
        }
    }

    private fun handleSingleItemEvent(data: String) {
        Apputils.logDebug("MainActivityKiosk", "Handling SINGLE ITEM event - Stopping auto-scroll")
        cancelPendingAdsScheduler()
        // Stop auto-scroll when showing single item
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {
            loadHtmlFromStorage("htmldoc", "itemdetails", data)

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error parsing item data", e)
        }
    }

    private fun handleSingleItemWithImageEvent(data: String) {
        Apputils.logDebug("MainActivityKiosk", "Handling SINGLE ITEM WITH IMAGE event - Stopping auto-scroll")
        cancelPendingAdsScheduler()
        // Stop auto-scroll when showing single item with image
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {
            loadHtmlFromStorage("htmldoc", "itemdetails", data)

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error parsing item with image data", e)
        }
    }

    private fun handleSubmitBillEvent(data: String) {
        Apputils.logDebug("MainActivityKiosk", "Handling SUBMIT BILL event - Stopping auto-scroll")
        cancelPendingAdsScheduler()
        // Stop auto-scroll when showing bill
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {

            // Parsing first makes invalid JSON throw before any HTML is loaded. The catch then
            // shows a toast instead.
            val jsonbill = JSONObject(data)
            Apputils.logDebug("MainActivityKiosk", "jsonjsonjsonjson  $jsonbill")


            loadHtmlFromStorage("htmldoc", "bill", data)

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error handling bill", e)
            Toast.makeText(this, "Error displaying bill", Toast.LENGTH_SHORT).show()
        }
    }

    private fun handleImageTotalEvent(data: String) {
        Apputils.logDebug("MainActivityKiosk", "Handling IMAGE TOTAL event - Stopping auto-scroll")

        cancelPendingAdsScheduler()
        // Stop auto-scroll when showing image total
        if (isAutoScrollMode) {
            stopAutoScrollMode()
        }

        try {
            loadHtmlFromStorage("htmldoc", "billtotal", data)

        } catch (e: Exception) {
            Apputils.logError("MainActivityKiosk", "Error handling image total", e)
        }
    }

    private fun printMelveliaReceipt(jsonData: String) {
    try {
        val posDeviceManager = POSDeviceManager.getInstance()
        val printerDevice = posDeviceManager.printerDevice

        val receiptJson = JSONObject(jsonData)
        // getJSONObject and getJSONArray throw if any section is missing. The catch below then
        // drops the whole receipt, so nothing reaches startPrint.
        val storeInfo = receiptJson.getJSONObject("storeInfo")
        val billInfo = receiptJson.getJSONObject("billInfo")
        val customerInfo = receiptJson.getJSONObject("customerInfo")
        val items = receiptJson.getJSONArray("items")
        val totals = receiptJson.getJSONObject("totals")
        val footer = receiptJson.getJSONObject("footer")

        // Create print formats
        val headerFormat = TextFormat().apply {
            setAlign(PrintAlign.FORMAT_ALIGN_CENTER)
            setFontSize(40)
            setBold(true)
        }

        val totalFormat = TextFormat().apply {
            setAlign(PrintAlign.FORMAT_ALIGN_CENTER)
            setFontSize(32)
            setBold(true)
        }
        val storeFormat = TextFormat().apply {
            setAlign(PrintAlign.FORMAT_ALIGN_CENTER)
            setFontSize(32)
        }

        val leftFormat = TextFormat().apply {
            setAlign(PrintAlign.FORMAT_ALIGN_LEFT)
            setFontSize(24)
        }

        val itemFormat = TextFormat().apply {
            setAlign(PrintAlign.FORMAT_ALIGN_LEFT)
            setFontSize(24)
        }

        // Store Info
        printStoreInfo(printerDevice, storeInfo, storeFormat)
        printerDevice.printText(null, "\n")
        printerDevice.printText(headerFormat, "Receipt / Tax Invoice\n")
        printerDevice.printDottedLines(null, 1)

        // Bill Info
        printBillInfo(printerDevice, billInfo, totalFormat, leftFormat)

        // Customer info
        printCustomerInfo(printerDevice, customerInfo, leftFormat)
        printerDevice.printDottedLines(null, 1)

        // Items
        printItems(printerDevice, items, itemFormat)
        printerDevice.printDottedLines(null, 1)

        // Totals
        printTotals(printerDevice, totals, totalFormat, leftFormat, headerFormat)
        printerDevice.printText(null, "\n")
        // Footer
        printFooter(printerDevice, footer, headerFormat, storeFormat)

        // These trailing newlines leave blank feed after the footer.
        printerDevice.printText(null, "\n\n\n\n")

        // Start printing with callback
        printerDevice.startPrint(PrintMelveliaReceiptListener(printerDevice))

    } catch (e: Exception) {
        e.printStackTrace()
    }
}


    /**
     * Each field that is absent or empty is skipped, so a store with only a name prints one line.
     */
    private fun printStoreInfo(printerDevice: Any, storeInfo: JSONObject, storeFormat: TextFormat) {
        // The cast throws ClassCastException for any other type. printMelveliaReceipt catches it
        // and stops printing.
        val printer = printerDevice as PrinterDevice
        val storeName = storeInfo.optString("storeName", "")
        val address = storeInfo.optString("address", "")
        val phone = storeInfo.optString("phone", "")
        val gstin = storeInfo.optString("gstin", "")

        if (storeName.isNotEmpty()) {
            printer.printText(storeFormat, "$storeName\n")
        }
        if (address.isNotEmpty()) {
            printer.printText(storeFormat, "$address\n")
        }
        if (phone.isNotEmpty()) {
            printer.printText(storeFormat, "Phone: $phone\n")
        }
        if (gstin.isNotEmpty()) {
            printer.printText(storeFormat, "GSTIN: $gstin\n")
        }
    }

    private fun printBillInfo(
        printerDevice: Any,
        billInfo: JSONObject,
        totalFormat: TextFormat,
        leftFormat: TextFormat
    ) {
        val printer = printerDevice as PrinterDevice
        val billNo = billInfo.optString("billNo", "")
        val date = billInfo.optString("date", "")
        val time = billInfo.optString("time", "")
        val cashier = billInfo.optString("cashier", "")

        // Unlike cashier, the invoice and date lines always print, even when their values are
        // empty.
        var billLine = "Invoice #: $billNo"
        printer.printText(totalFormat, "$billLine\n")
        var dateLine = "Date: $date $time"
        printer.printText(totalFormat, "$dateLine\n")

        if (cashier.isNotEmpty()) {
            printer.printText(leftFormat, "Cashier: $cashier\n")
        }
    }


    private fun printCustomerInfo(
        printerDevice: Any,
        customerInfo: JSONObject,
        leftFormat: TextFormat
    ) {
        val printer = printerDevice as PrinterDevice
        val customerName = customerInfo.optString("customerName", "")
        val customerPhone = customerInfo.optString("customerPhone", "")

        // Name and phone are independent: either may print without the other.
        if (customerName.isNotEmpty()) {
            printer.printText(leftFormat, "Customer: $customerName\n")
        }
        if (customerPhone.isNotEmpty()) {
            printer.printText(leftFormat, "Phone: $customerPhone\n")
        }
    }

}
