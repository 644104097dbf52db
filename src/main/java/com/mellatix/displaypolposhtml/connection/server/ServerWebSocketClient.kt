/*
 * Keeps one device connected to a server over a WebSocket, identifies the device when the socket
 * opens, and acts on the JSON commands the server pushes. onOpen records the serial number and
 * sends a deviceinfoinsertupdate packet, then starts two single-thread schedulers that send PING
 * and deviceinfohistory packets while the socket stays open. onMessage reads the action name and
 * hands the raw message to a parser, whose callback usually notifies the listener and sends the
 * parser's acknowledgement back over the socket. onClose and onError stop both schedulers; onClose
 * also schedules a delayed reconnect unless shutdown() was called or the close was a local normal
 * one. The flags isManualDisconnect and reconnectAttempts are shared by the socket callbacks, the
 * scheduler threads and the main-thread handler.
 */
package com.mellatix.displaypolposhtml.connection.server

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.Toast

import com.mellatix.displaypolposhtml.model.DeviceInfoModel
import com.mellatix.displaypolposhtml.model.LoginData
import com.mellatix.displaypolposhtml.parser.AudioPackParser
import com.mellatix.displaypolposhtml.parser.CatalogSchedulerParser
import com.mellatix.displaypolposhtml.parser.HtmlActionParser
import com.mellatix.displaypolposhtml.parser.ImageCatalogParser
import com.mellatix.displaypolposhtml.parser.SingleAudioParser
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.ApkUpdater
import com.mellatix.displaypolposhtml.utils.AppLogger
import com.mellatix.displaypolposhtml.utils.AppUtilsCommon
import com.mellatix.displaypolposhtml.utils.Apputils
import com.mellatix.displaypolposhtml.utils.DebugLogManager
import com.mellatix.displaypolposhtml.utils.DeviceHealthMonitor
import com.google.gson.Gson

import java.io.File
import java.net.URI
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.math.min

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONException
import org.json.JSONObject

/**
 * serverUri goes straight to the library client. merchantName, apiKey, posName and storeId are
 * copied into outgoing packets, and deviceInfo is sent on open, with each PING and in each health
 * report. listener is optional, so every notification is a null-safe call.
 */
class ServerWebSocketClient(
    serverUri: URI,
    private val merchantName: String,
    private val apiKey: String,
    private val posName: String,
    private val context: Context,
    pingIntervalMillis: Long,
    private val deviceInfo: DeviceInfoModel,
    private val listener: ServerWebSocketListener? = null,
    private val storeId: String = ""
) : WebSocketClient(serverUri) {

    companion object {
        private const val TAG =  "server"
        /**
         * Caps the retries counted by reconnectAttempts. The counter returns to 0 after each
         * successful onOpen and after any close that does not retry.
         */
        private const val MAX_RECONNECT_ATTEMPTS = 5
        private const val NORMAL_CLOSURE_STATUS = 1000

        /**
         * Used when the constructor receives a ping interval of zero or less.
         */
        const val DEFAULT_PING_INTERVAL = 60000L

        /**
         * Fixed period for the health report; unlike the ping interval, callers cannot set it.
         */
        private const val DEVICE_HEALTH_INTERVAL = 60000L

        /**
         * Trailing slashes are trimmed so exactly one slash comes before the query. For example,
         * base "x/" with token T and serial S gives "x/?token=T&serialno=S". Token and serial are
         * inserted as given, so the URI constructor throws if either contains characters it
         * rejects.
         */
        fun buildConnectUri(baseUrl: String, token: String, serialNo: String): URI {
            val base = baseUrl.trimEnd('/')
            return URI("$base/?token=$token&serialno=$serialNo")
        }
    }

    /**
     * Assigned in onOpen before either scheduler starts. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var serialNumber: String

    private var pingScheduler: ScheduledExecutorService? = null
    private var deviceHealthScheduler: ScheduledExecutorService? = null
    private var reconnectAttempts = 0
    /**
     * Set by shutdown() and cleared by onOpen. It blocks both the immediate reconnect in onClose
     * and one already waiting in mainHandler.
     */
    private var isManualDisconnect = false
    /**
     * Checked before reconnecting and when choosing the close reason. A successful onOpen clears
     * it.
     */
    private var isAuthenticationFailed = false

    /**
     * Bound to the main looper, so delayed reconnects and toasts run on the main thread whatever
     * thread the socket callback came from.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Example: 0 or -1 becomes 60000 ms, while 30000 stays 30000.
     */
    private val pingIntervalMillis: Long = if (pingIntervalMillis > 0) pingIntervalMillis else DEFAULT_PING_INTERVAL

    init {
        // Zero turns off the library's own lost-connection check. The only periodic traffic is
        // then the app's PING and health packets.
        connectionLostTimeout = 0
    }

    override fun onOpen(handshakedata: ServerHandshake) {
        // A successful open resets the retry budget and both flags. A later drop therefore starts
        // again with five attempts, the first after 5 seconds.
        reconnectAttempts = 0
        isAuthenticationFailed = false
        isManualDisconnect = false

        serialNumber = AppUtilsCommon.getSerialNumber(context)


        AppLogger.connected(TAG, "onOpen → $uri (serialno=$serialNumber)")

        // The catalogue, HTML and zip names are read from preferences, so the server learns which
        // content the device currently holds.
        val deviceInfoPacket = Gson().toJson(
            LoginData(
                "deviceinfoinsertupdate",
                merchantName, apiKey, posName, "",
                serialNumber, deviceInfo,
                PrefManager.getString(context, "pref_catalog_id"),
                PrefManager.getString(context, "pref_html_name"),
                PrefManager.getString(context, "pref_zip_name"),
                storeId
            )
        )


        // Sent before the schedulers start. Their first packets come one full interval after this
        // one.
        send(deviceInfoPacket)

        startPingScheduler()
        startDeviceHealthScheduler()

        listener?.onWebSocketConnected()
    }

    override fun onMessage(message: String?) {
        AppLogger.d("WebSocket", "Non-JSON message received: $message")
        message?.let { DebugLogManager.addEntry("WebSocket", it) }
        // Only messages that pass Apputils.isJson are parsed; the others are just logged above.
        if (message != null && Apputils.isJson(message)) {
            try {
                val jsonObject = JSONObject(message)

                // Capitalised "Action" wins when present. If neither key exists the id is
                // "Unknown", which falls to the empty else branch.
                val actionId = if (jsonObject.has("Action")) {
                    jsonObject.optString("Action", "Unknown")
                } else {
                    jsonObject.optString("action", "Unknown")
                }


                when (actionId) {
                    "audio" -> {
                        // Handle single audio request
                        try {
                            // Each parser gets the raw message text plus the identity fields, then
                            // calls back with an acknowledgement string that is sent back
                            // unchanged. Exceptions from the parser are caught and dropped here,
                            // so none reaches the listener.
                            SingleAudioParser.handleSingleAudio(
                                context = context,
                                message = message,
                                merchantName = merchantName,
                                posName = posName,
                                serialNumber = serialNumber
                            ) { ackJson ->
                                send(ackJson)
                            }
                        } catch (e: Exception) {
                        }
                    }

                    "play_again" -> {
                        // Replay a previously downloaded single audio file
                        try {
                            val fileName = jsonObject.optString("file_name", "")
                            // Nothing is downloaded or acknowledged in this branch. The listener
                            // is told to play the file only if the name is non-empty and the file
                            // already exists under filesDir/singleaudio.
                            if (fileName.isNotEmpty()) {
                                val audioDir = File(context.filesDir, "singleaudio")
                                val audioFile = File(audioDir, fileName)
                                if (audioFile.exists()) {
                                    listener?.onPlayAudioFile(fileName)
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }

                    "audiopack" -> {
                        // Handle audio pack
                        try {
                            AudioPackParser.handleAudioPack(
                                context = context,
                                message = message,
                                merchantName = merchantName,
                                posName = posName,
                                serialNumber = serialNumber
                            ) { ackJson ->
                                send(ackJson)
                            }
                        } catch (e: Exception) {
                        }
                    }

                    "htmldoc" -> {
                        try {
                            // In the HTML branches the listener is notified before the
                            // acknowledgement is sent, so the display update does not wait on the
                            // send.
                            HtmlActionParser.handleHtmlDocument(
                                context = context,
                                message = message,
                                merchantName = merchantName,
                                posName = posName,
                                serialNumber = serialNumber
                            ) { ackJson ->
                                listener?.onHtmlDocumentLoaded()
                                send(ackJson)
                            }
                        } catch (e: Exception) {
                        }
                    }

                    "htmldocsingle" -> {
                        try {
                            HtmlActionParser.handleHtmlDocSingle(
                                context = context,
                                message = message,
                                merchantName = merchantName,
                                posName = posName,
                                serialNumber = serialNumber
                            ) { ackJson ->
                                listener?.onHtmlDocumentLoaded()
                                send(ackJson)
                            }
                        } catch (e: Exception) {
                        }
                    }

                    "templatezip" -> {
                        // Show toast and notify listener
                        try {
                            // The toast is posted to the main thread before the listener call and
                            // the acknowledgement.
                            HtmlActionParser.handleTemplateZip(
                                context = context,
                                message = message,
                                merchantName = merchantName,
                                posName = posName,
                                serialNumber = serialNumber
                            ) { ackJson ->
                                showToast("Template loaded successfully.")
                                listener?.onHtmlDocumentLoaded()
                                send(ackJson)
                            }
                        } catch (e: Exception) {
                        }
                    }

                    "catalog" -> {
                        // The acknowledgement is sent only from the parser's callback, and on that
                        // path the user also sees a toast.
                        ImageCatalogParser.handleImageCatalog(
                            context = context,
                            message = message,
                            merchantName = merchantName,
                            posName = posName,
                            serialNumber = serialNumber
                        ) { ackJson ->
                            showToast("Catalogue loaded successfully.")
                            listener?.onHtmlDocumentLoaded()
                            send(ackJson)
                        }
                    }

                    "deletecatalog" -> {
                        // Deletion calls back with a success flag and sends no acknowledgement.
                        // The listener hears of it only when the flag is true.
                        ImageCatalogParser.deleteCatalogByStructures(context, message) { success ->
                            if (success) listener?.onHtmlDocumentLoaded()
                        }
                    }

                    "catalogscheduler" -> {
                        try {
                            CatalogSchedulerParser.handle(
                                context = context,
                                message = message,
                                merchantName = merchantName,
                                posName = posName,
                                serialNumber = serialNumber
                            ) { ackJson ->
                                listener?.onHtmlDocumentLoaded()
                                send(ackJson)
                            }
                        } catch (e: Exception) {
                        }
                    }

                    "PONG" -> {
                        // Keepalive response from server
                    }

                    "catelogDelete" -> {
                        // Delete all catalog files and notify listener
                        ImageCatalogParser.deleteAllCatalogFiles(context) { success ->
                            if (success) listener?.onHtmlDocumentLoaded()
                        }
                    }

                    "deleteallcatalog" -> {
                        // Delete all catalog files and notify listener
                        ImageCatalogParser.deleteAllCatalogFiles(context) { success ->
                            if (success) listener?.onHtmlDocumentLoaded()
                        }
                    }

                    "stopRotation" -> {
                        // Only the saved flag changes here. The listener is then notified through
                        // the same callback used after content loads.
                        PrefManager.saveBoolean(context, "pref_ads_auto_scroll_enabled", false)
                        listener?.onHtmlDocumentLoaded()
                    }

                    "startRotation" -> {
                        PrefManager.saveBoolean(context, "pref_ads_auto_scroll_enabled", true)
                        listener?.onHtmlDocumentLoaded()
                    }

                    "firmware" -> {
                        // Only a packet with IsResponse true and a Firmwares array is acted on,
                        // and only the first array entry is used.
                        val isRes = jsonObject.optBoolean("IsResponse", false)
                        if (isRes && jsonObject.has("Firmwares")) {
                            try {
                                val firmwares = jsonObject.getJSONArray("Firmwares")
                                if (firmwares.length() > 0) {
                                    val fw = firmwares.getJSONObject(0)
                                    val downloadPath = fw.optString("DownloadPath", "")
                                    val orgFileName = fw.optString("OrgFileName", "")
                                    
                                    // Either name ending in .apk, in any letter case, qualifies.
                                    // An empty DownloadPath still stops the update.
                                    val isApk = orgFileName.endsWith(".apk", ignoreCase = true) || 
                                                downloadPath.endsWith(".apk", ignoreCase = true)
                                    if (downloadPath.isNotEmpty() && isApk) {
                                        // The fallback takes the part after the last slash of
                                        // DownloadPath: "a/b/app.apk" gives "app.apk", and a path
                                        // with no slash gives "update.apk".
                                        val safeFileName = if (orgFileName.isEmpty()) {
                                            downloadPath.substringAfterLast('/', "update.apk")
                                        } else {
                                            orgFileName
                                        }
                                        ApkUpdater.downloadAndInstallApk(
                                            context = context,
                                            downloadUrl = downloadPath,
                                            fileName = safeFileName
                                        )
                                    }
                                }
                            } catch (e: Exception) {
                                // ignore
                            }
                        }
                    }

                    else -> {
                    }
                }

            } catch (e: JSONException) {
                // Failures to parse the message text itself are reported to the listener as
                // errors.
                listener?.onWebSocketError("Failed to parse message: ${e.message}")
            }
        }
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        AppLogger.d("WebSocket", "WebSocket closed. Code: $code, Reason: $reason, Remote: $remote")

        // Both schedulers are stopped first, so no PING or health task sends on the closed socket
        // while a reconnect is pending.
        stopPingScheduler()
        stopDeviceHealthScheduler()

        // Later checks override earlier ones. An authentication failure wins over code 1006, the
        // standard abnormal-closure code, which in turn wins over the server's reason.
        var safeReason = reason ?: ""
        if (code == 1006) {
            safeReason = "Connection lost - timeout or network issues"
        }
        if (isAuthenticationFailed) {
            safeReason = "Authentication failed - Please check your credentials"
        }
        AppLogger.disconnected(TAG, "onClose → code=$code reason=$safeReason remote=$remote")

        listener?.onWebSocketDisconnected(safeReason)


        // Example: a local close with code 1000 does not retry, while a server-initiated close
        // with 1000, or any 1006, does unless shutdown() ran. When this test fails the attempt
        // counter is cleared.
        if (!isManualDisconnect && !isAuthenticationFailed && (remote || code != NORMAL_CLOSURE_STATUS)) {
            reconnectWebSocket()
        } else {
            reconnectAttempts = 0
        }
    }

    override fun onError(ex: Exception?) {
        // This method only stops the schedulers and reports the error; reconnects are started only
        // from onClose.
        AppLogger.e(TAG, "onError → ${ex?.javaClass?.simpleName}: ${ex?.message}")

        stopPingScheduler()
        stopDeviceHealthScheduler()
        listener?.onWebSocketError(ex?.message ?: "Unknown error")
    }


    /**
     * Synchronized on this client, so the scheduler threads and the reconnect check read the open
     * state under the same lock.
     */
    @Synchronized
    private fun isWebSocketOpen(): Boolean {
        return isOpen
    }

    /**
     * All four conditions must hold. Because of the attempt cap, at most five reconnects follow
     * one successful open.
     */
    private fun isReconnectNeeded(): Boolean {
        return !isAuthenticationFailed &&
                !isManualDisconnect &&
                !isWebSocketOpen() &&
                reconnectAttempts < MAX_RECONNECT_ATTEMPTS
    }

    // Reconnects with a linearly growing delay, capped at one minute
    private fun reconnectWebSocket() {
        if (!isReconnectNeeded()) return

        // Incremented before the delay is computed, so attempts 1 to 5 wait 5, 10, 15, 20 and 25
        // seconds. Within MAX_RECONNECT_ATTEMPTS the 60-second cap is not reached.
        reconnectAttempts++
        val delay = min(reconnectAttempts * 5000L, 60000L)

        AppLogger.reconnecting(TAG, reconnectAttempts, delay)

        listener?.onWebSocketReconnecting(reconnectAttempts)

        // The runnable runs on the main thread, not on the socket thread that called onClose.
        mainHandler.postDelayed({
            // shutdown() while this waited: no reconnect
            if (isManualDisconnect) return@postDelayed
            try {
                reconnect()
            } catch (e: Exception) {
                // A failure here is reported but schedules nothing further. Another attempt comes
                // only from a later onClose.
                listener?.onWebSocketError("Reconnection failed: ${e.message}")
            }
        }, delay)
    }

    private fun startPingScheduler() {

        // Returns early if a live executor exists, so repeated onOpen calls never start a second
        // PING loop.
        if (pingScheduler != null && !pingScheduler!!.isShutdown) {
            return
        }

        pingScheduler = Executors.newScheduledThreadPool(1)
        // A fixed delay is measured from the end of one run, so the first PING goes out one
        // interval after open. Once the socket is no longer open, the task shuts down its own
        // executor.
        pingScheduler?.scheduleWithFixedDelay({
            if (isWebSocketOpen()) {
                try {
                    // The PING packet reuses LoginData but fills fewer fields than the login
                    // packet.
                    val pingPacket = Gson().toJson(
                        LoginData(
                            "PING", merchantName, apiKey, posName, "",
                            serialNumber, deviceInfo
                        )
                    )
                    send(pingPacket)
                } catch (e: Exception) {
                    // Ignore
                }
            } else {
                stopPingScheduler()
            }
        }, pingIntervalMillis, pingIntervalMillis, TimeUnit.MILLISECONDS)
    }

    private fun stopPingScheduler() {
        // shutdownNow cancels the pending run. A shut-down executor cannot be reused, so nulling
        // the field lets the next startPingScheduler create a fresh one.
        pingScheduler?.shutdownNow()
        pingScheduler = null
    }

    private fun startDeviceHealthScheduler() {
        // Check if scheduler is already running
        if (deviceHealthScheduler != null && !deviceHealthScheduler!!.isShutdown) {
            return
        }

        // Same lifecycle as the PING scheduler, but at the fixed DEVICE_HEALTH_INTERVAL.
        deviceHealthScheduler = Executors.newScheduledThreadPool(1)
        deviceHealthScheduler?.scheduleWithFixedDelay({
            if (isWebSocketOpen()) {
                try {
                    sendDeviceHealthPacket()
                } catch (e: Exception) {
                }
            } else {
                stopDeviceHealthScheduler()
            }
        }, DEVICE_HEALTH_INTERVAL, DEVICE_HEALTH_INTERVAL, TimeUnit.MILLISECONDS)
    }

    private fun stopDeviceHealthScheduler() {
        deviceHealthScheduler?.shutdownNow()
        deviceHealthScheduler = null
    }

    private fun sendDeviceHealthPacket() {
        try {
            // This method runs on the health scheduler thread. Any exception, including one from
            // send, is caught, and the report is skipped until the next period.
            val healthReport = DeviceHealthMonitor.getDeviceHealthReport(context)

            val deviceInfoData = mutableMapOf<String, Any?>()



            // Nullable device fields become empty strings rather than staying null.
            deviceInfoData["width"] = deviceInfo.width?.toString() ?: ""
            deviceInfoData["height"] = deviceInfo.height?.toString() ?: ""
            deviceInfoData["deviceActive"] = deviceInfo.deviceActive
            deviceInfoData["deviceType"] = deviceInfo.deviceType ?: ""
            deviceInfoData["deviceModelNo"] = deviceInfo.deviceModelNo ?: ""
            deviceInfoData["deviceHardware"] = deviceInfo.deviceHardware ?: ""
            deviceInfoData["deviceSoftwareVersion"] = deviceInfo.deviceSoftwareVersion ?: ""
            deviceInfoData["appVersion"] = deviceInfo.deviceSoftwareVersion ?: ""

            deviceInfoData["batteryPercentage"] = healthReport.batteryInfo.batteryPercentage
            deviceInfoData["isCharging"] = healthReport.batteryInfo.isCharging
            deviceInfoData["batteryHealth"] = healthReport.batteryInfo.batteryHealth
            deviceInfoData["batteryTemperature"] = healthReport.batteryInfo.temperature
            deviceInfoData["batteryVoltage"] = healthReport.batteryInfo.voltage

            deviceInfoData["totalStorageGB"] = healthReport.storageInfo.totalStorage
            deviceInfoData["availableStorageGB"] = healthReport.storageInfo.availableStorage
            deviceInfoData["usedStorageGB"] = healthReport.storageInfo.usedStorage
            deviceInfoData["storagePercentage"] = healthReport.storageInfo.storagePercentage

            deviceInfoData["totalMemoryMB"] = healthReport.memoryInfo.totalMemory
            deviceInfoData["availableMemoryMB"] = healthReport.memoryInfo.availableMemory
            deviceInfoData["usedMemoryMB"] = healthReport.memoryInfo.usedMemory
            deviceInfoData["memoryPercentage"] = healthReport.memoryInfo.memoryPercentage
            deviceInfoData["isLowMemory"] = healthReport.memoryInfo.isLowMemory

            deviceInfoData["cpuUsage"] = healthReport.cpuInfo.cpuUsage
            deviceInfoData["numberOfCores"] = healthReport.cpuInfo.numberOfCores

            deviceInfoData["isNetworkConnected"] = healthReport.networkInfo.isConnected
            deviceInfoData["networkType"] = healthReport.networkInfo.networkType

            // deviceTemperature is filled from the battery temperature reading of the health
            // report.
            deviceInfoData["deviceTemperature"] = healthReport.temperatureInfo.batteryTemperature

            deviceInfoData["serialNo"] = serialNumber

            // The IMEI is empty unless READ_PHONE_STATE is granted. Android O and later read imei,
            // older versions read deviceId, and any exception, such as a SecurityException, yields
            // an empty value.
            val imeiValue = try {
                if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        telephonyManager.imei ?: ""
                    } else {
                        @Suppress("DEPRECATION")
                        telephonyManager.deviceId ?: ""
                    }
                } else {
                    ""
                }
            } catch (e: Exception) {
                ""
            }
            deviceInfoData["imei"] = imeiValue
            deviceInfoData["deviceBuildNo"] = Build.DISPLAY
            deviceInfoData["adsCatalogName"] = PrefManager.getString(context, "pref_catalog_id")
            deviceInfoData["htmlCatalogName"] = PrefManager.getString(context, "pref_html_name")
            deviceInfoData["zipCatalogName"] = PrefManager.getString(context, "pref_zip_name")

            // linkedMapOf keeps insertion order, so the keys appear in the JSON in the order
            // written here.
            val devicePacket = linkedMapOf<String, Any?>()
            devicePacket["Action"]       = "deviceinfohistory"
            devicePacket["MerchantName"] = merchantName
            devicePacket["Key"]          = apiKey
            devicePacket["PosName"]      = posName
            devicePacket["StoreId"]      = storeId
            // Data holds the inner map already encoded as a JSON string. The outer encoding
            // therefore sends it as an escaped string value, not as a nested object.
            devicePacket["Data"]         = Gson().toJson(deviceInfoData)
            devicePacket["SerialNo"]     = serialNumber
            devicePacket["Type"]         = ""
            devicePacket["adsCatalogName"] = PrefManager.getString(context, "pref_catalog_id")
            devicePacket["htmlCatalogName"] = PrefManager.getString(context, "pref_html_name")
            devicePacket["zipCatalogName"] = PrefManager.getString(context, "pref_zip_name")

            val json = Gson().toJson(devicePacket)

            send(json)


        } catch (e: Exception) {
        }
    }

    private fun showToast(message: String) {
        // Posted to the main looper because socket callbacks run on the library's own thread, and
        // Toast needs a looper thread.
        mainHandler.post {
            try {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // Ignore toast errors
            }
        }
    }

    fun shutdown() {
        // The flag is set before close(), so the onClose that close() triggers, and any reconnect
        // already posted, do nothing further.
        isManualDisconnect = true
        stopPingScheduler()
        stopDeviceHealthScheduler()

        try {
            // close is issued only when the socket is open. On an unopened or already closed
            // socket, the schedulers are still stopped.
            if (isOpen) {
                close(NORMAL_CLOSURE_STATUS, "Client shutdown")
            }
        } catch (e: Exception) {
            // Ignore
        }
    }
}
