/*
 * Service that owns one Wi-Fi server, one USB2 serial server, one usb1 server, an optional folder
 * observer and the WebSocket client. It turns the events they report into local broadcasts that
 * share one action prefix. Callers bind through LocalBinder and call the start, stop and query
 * methods directly. The servers report back through the callback objects held in fields, so
 * control goes in by method call and comes out by broadcast. The usb1 server starts in onCreate;
 * the Wi-Fi, USB2, folder and WebSocket links start only when a caller asks, and onDestroy stops
 * them all.
 */
package com.mellatix.displaypolposhtml.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.FileObserver
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellatix.displaypolposhtml.R
import com.mellatix.displaypolposhtml.activity.MainActivityKiosk
import com.mellatix.displaypolposhtml.connection.server.ServerWebSocketClient
import com.mellatix.displaypolposhtml.connection.server.ServerWebSocketListener
import com.mellatix.displaypolposhtml.connection.usb.UsbSocketServer
import com.mellatix.displaypolposhtml.connection.usb2.Usb2SocketServer
import com.mellatix.displaypolposhtml.connection.wifi.WifiSocketServer
import com.mellatix.displaypolposhtml.model.DeviceInfoModel
import com.mellatix.displaypolposhtml.utils.AppUtilsCommon
import com.mellatix.displaypolposhtml.utils.Apputils
import java.io.File
import org.json.JSONObject
import unnamed.JsonMapper

/**
 * Foreground service that runs the POS links: the Wi-Fi HTTP server, the USB2 serial port, the usb1
 * TCP server, the USB3 (MTP) folder watch and the TMS WebSocket. Their callbacks go out as the
 * com.mellatix.eventum.* local broadcasts that the activity and the dialogs listen for.
 */
class ConnectionService : Service() {

    companion object {
        private const val TAG = "ConnectionService"
        private const val CHANNEL_ID = "connection_service"
        private const val NOTIFICATION_ID = 1001

        /**
         * Every broadcast passes through here: the short action gets the shared prefix, and extras
         * is applied to the Intent. For example, WIFI_ERROR becomes the prefixed action carrying
         * an "error" extra. LocalBroadcastManager keeps the broadcast inside the app process.
         */
        private fun broadcast(context: Context, action: String, extras: Intent.() -> Unit = {}) {
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("com.mellatix.eventum.$action").apply(extras))
        }
    }

    /**
     * onBind returns this binder, so bound callers get the running service object and call its
     * methods directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): ConnectionService = this@ConnectionService
    }

    /**
     * Turns a WebSocket client's callbacks into the WS_* broadcasts. The service gives one to the
     * client it makes; a client made elsewhere (TmsServerDialog) takes one too, so both reach the
     * same receivers.
     */
    class WebSocketBroadcaster(private val context: Context) : ServerWebSocketListener {
        override fun onWebSocketConnected() = broadcast(context, "WS_CONNECTED")
        /**
         * Reconnect attempts carry their number as the int extra "attempt".
         */
        override fun onWebSocketReconnecting(attempt: Int) = broadcast(context, "WS_RECONNECTING") { putExtra("attempt", attempt) }
        override fun onWebSocketDisconnected(reason: String) = broadcast(context, "WS_DISCONNECTED") { putExtra("reason", reason) }
        override fun onWebSocketError(error: String) = broadcast(context, "WS_ERROR") { putExtra("error", error) }
        override fun onPlayAudioFile(fileName: String) = broadcast(context, "WS_PLAY_AUDIO") { putExtra("file_name", fileName) }
        override fun onHtmlDocumentLoaded() = broadcast(context, "WS_HTML_LOADED")
    }

    private val binder = LocalBinder()

    /**
     * Instance shortcut for broadcast with the service itself as the context.
     */
    private fun send(action: String, extras: Intent.() -> Unit = {}) = broadcast(this, action, extras)

    /**
     * These three are assigned in onCreate, and the public start and stop methods rely on that
     * having run.
     */
    private lateinit var wifiServer: WifiSocketServer
    private lateinit var usb2Server: Usb2SocketServer
    private lateinit var usbServer: UsbSocketServer
    /**
     * Null while no folder is watched, and isUsb3FolderRunning reads it directly.
     */
    private var usb3Observer: FileObserver? = null

    /**
     * Wi-Fi start, stop, errors and events become WIFI_* broadcasts; plain messages are only
     * logged.
     */
    private val wifiCallback = object : WifiSocketServer.WifiSocketStatusCallback {
        override fun onServerStarted(ip: String, port: String) = send("WIFI_STARTED") {
            putExtra("ip", ip)
            putExtra("port", port)
        }
        override fun onServerStopped() = send("WIFI_STOPPED")
        override fun onServerError(error: String) = send("WIFI_ERROR") { putExtra("error", error) }
        override fun onMessageReceived(message: String) = Apputils.logDebug(TAG, "wifi: $message")
        override fun onWifiEventReceived(data: String) = send("WIFI_EVENT") { putExtra("data", data) }
    }

    /**
     * USB2 connect, disconnect, messages, errors, raw bytes and events are broadcast; port open
     * and close are only logged.
     */
    private val usb2Callback = object : Usb2SocketServer.Usb2StatusCallback {
        override fun onServerStarted(devicePath: String, baudRate: Int) = Apputils.logDebug(TAG, "usb2 open: $devicePath @ $baudRate")
        override fun onServerStopped() = Apputils.logDebug(TAG, "usb2 closed")
        // USB_CONNECTED, USB_DISCONNECTED and USB_ERROR are shared with usb1, so the "source"
        // extra tells receivers which link sent them.
        override fun onSerialConnected() = send("USB_CONNECTED") { putExtra("source", "usb2") }
        override fun onSerialDisconnected() = send("USB_DISCONNECTED") { putExtra("source", "usb2") }
        override fun onMessageReceived(message: String) = send("USB_MESSAGE") { putExtra("data", message) }
        override fun onServerError(error: String) = send("USB_ERROR") {
            putExtra("error", error)
            putExtra("source", "usb2")
        }
        // Raw bytes travel unchanged as a byte array extra named "bytes".
        override fun onBinaryDataReceived(data: ByteArray) = send("USB_BINARY") { putExtra("bytes", data) }
        // USB2 events are forwarded as received, while usb1 events are wrapped with a screen name
        // below.
        override fun onUsb2EventReceived(data: String) = send("USB_EVENT") { putExtra("data", data) }
    }

    private val usbCallback = object : UsbSocketServer.UsbSocketStatusCallback {
        override fun onMessageReceived(message: String) = Apputils.logDebug(TAG, "usb1: $message")

        /**
         * Each event becomes {"screen": <htmldoc template>, "data": <body mapped by JsonMapper>}.
         * The welcome body goes on as it came; "test" only checks the link and is answered by the
         * server alone.
         */
        override fun onEventReceived(eventType: String, data: String) {
            // Each branch yields a screen name and a mapped body. For example, a success event
            // gives "success" with the body passed through mapQrSuccessData, and fail, cancel and
            // pending share mapFailedData but keep their own screen names.
            val (screen, mapped) = when (eventType) {
                UsbSocketServer.EVENT_WELCOME -> "welcome" to data
                UsbSocketServer.EVENT_DISPLAY_QR -> "qrcode" to JsonMapper.mapDisplayQRData(data)
                UsbSocketServer.EVENT_SUCCESS -> "success" to JsonMapper.mapQrSuccessData(data)
                UsbSocketServer.EVENT_FAILED -> "fail" to JsonMapper.mapFailedData(data)
                UsbSocketServer.EVENT_CANCEL -> "cancel" to JsonMapper.mapFailedData(data)
                UsbSocketServer.EVENT_PENDING -> "pending" to JsonMapper.mapFailedData(data)
                UsbSocketServer.EVENT_SUBMIT_BILL -> "bill" to JsonMapper.mapBillData(data)
                // The plain and with-image single item events share the itemdetails screen and
                // mapper.
                UsbSocketServer.EVENT_SINGLE_ITEM,
                UsbSocketServer.EVENT_SINGLE_ITEM_WITH_IMAGE -> "itemdetails" to JsonMapper.mapSingleItemData(data)
                // The two total events share billtotal; any event type not listed returns from the
                // else branch with nothing broadcast.
                UsbSocketServer.EVENT_DISPLAY_TOTAL,
                UsbSocketServer.EVENT_IMAGE_TOTAL -> "billtotal" to JsonMapper.mapDisplayTotalData(data)
                else -> return
            }
            // The mapper's result is stored as the data value and the whole object is sent as one
            // string. It goes out under USB_EVENT, the same action USB2 events use.
            val event = JSONObject().put("screen", screen).put("data", mapped)
            send("USB_EVENT") { putExtra("data", event.toString()) }
        }

        override fun onServerStarted(port: String) = Apputils.logDebug(TAG, "usb1 server on port $port")
        override fun onServerStopped() = Apputils.logDebug(TAG, "usb1 server stopped")
        override fun onServerError(error: String) = send("USB_ERROR") {
            putExtra("error", error)
            putExtra("source", "usb1")
        }
        override fun onUSBConnected() = send("USB_CONNECTED") { putExtra("source", "usb1") }
        override fun onUSBDisconnected() = send("USB_DISCONNECTED") { putExtra("source", "usb1") }
    }

    override fun onCreate() {
        super.onCreate()
        wifiServer = WifiSocketServer(this, wifiCallback)
        usb2Server = Usb2SocketServer(this, usb2Callback)
        usbServer = UsbSocketServer(this, usbCallback)
        // The usb1 server is started here; the Wi-Fi and USB2 servers are only constructed here
        // and wait for a caller.
        usbServer.startServer()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Callers use startForegroundService, so the notification must be up within seconds.
        startForeground(NOTIFICATION_ID, buildNotification())
        // START_STICKY asks the system to recreate the service after it is killed; this method
        // then runs again with a null intent, which it does not read.
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder = binder

    /**
     * Each link is stopped before super.onDestroy. stopUsb3FolderMonitoring also sends
     * USB3_DISCONNECTED even when no folder was watched.
     */
    override fun onDestroy() {
        wifiServer.stopServer()
        usb2Server.stopServer()
        usbServer.stopServer()
        stopUsb3FolderMonitoring()
        disconnectWebSocket()
        super.onDestroy()
    }

    private fun buildNotification(): Notification {
        // Notification channels exist only from API 26. Creating a channel again with the same ID
        // is allowed, so repeated starts do not fail.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance keeps the persistent notification silent.
            val channel = NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
            Notification.Builder(this, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(this)
        }
        // The notification is marked ongoing, so the user cannot swipe it away while the service
        // is in the foreground.
        return builder
            .setContentTitle(getString(R.string.app_name))
            .setContentText("POS connections active")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setOngoing(true)
            .build()
    }

    // ── Wi-Fi ───────────────────────────────────────────────────────────────

    fun startWifiServer(port: String) = wifiServer.startServer(port)

    fun stopWifiServer() = wifiServer.stopServer()

    fun isWifiServerRunning(): Boolean = wifiServer.isServerRunning()

    // ── USB2 serial ─────────────────────────────────────────────────────────

    fun connectUsb2Serial(devicePath: String, baudRate: Int) = usb2Server.startServer(devicePath, baudRate)

    fun disconnectUsb2Serial() = usb2Server.stopServer()

    fun isUsb2Running(): Boolean = usb2Server.isServerRunning()

    // ── USB3 folder (MTP) ───────────────────────────────────────────────────

    /**
     * Each file written into (or moved into) the folder goes out as USB3_EVENT with its content,
     * which the activity hands to handleUsb3Data.
     */
    fun startUsb3FolderMonitoring(path: String) {
        // The path must be a readable directory. Otherwise USB3_ERROR is sent and returns early,
        // and any observer already watching keeps running.
        val folder = File(path)
        if (!folder.isDirectory || !folder.canRead()) {
            send("USB3_ERROR") { putExtra("error", "Cannot read folder: $path") }
            return
        }
        // The earlier observer is stopped before it is replaced, so calling this twice does not
        // leave two watchers sending duplicate events.
        usb3Observer?.stopWatching()
        // CLOSE_WRITE fires when a writer closes a file and MOVED_TO when a file is moved in, so a
        // file is read only once it is complete.
        @Suppress("DEPRECATION")
        usb3Observer = object : FileObserver(folder.path, CLOSE_WRITE or MOVED_TO) {
            // Runs on the observer's own thread once a file is complete.
            override fun onEvent(event: Int, name: String?) {
                // A null name returns early; otherwise the name is resolved against the watched
                // folder.
                val file = File(folder, name ?: return)
                try {
                    // The whole file is read as UTF-8 text and sent in one extra, and a file that
                    // cannot be read is logged and skipped.
                    val content = file.readText()
                    send("USB3_EVENT") { putExtra("data", content) }
                } catch (e: Exception) {
                    Apputils.logError(TAG, "USB3 file not read: $file", e)
                }
            }
        }.also { it.startWatching() }
        // USB3_CONNECTED is sent only after watching has started.
        send("USB3_CONNECTED")
    }

    fun stopUsb3FolderMonitoring() {
        usb3Observer?.stopWatching()
        usb3Observer = null
        // Sent on every call, even when no observer was active.
        send("USB3_DISCONNECTED")
    }

    fun isUsb3FolderRunning(): Boolean = usb3Observer != null

    // ── TMS WebSocket ───────────────────────────────────────────────────────

    fun connectWebSocket(
        serverUrl: String,
        merchantName: String,
        apiKey: String,
        posName: String,
        deviceInfo: DeviceInfoModel,
        storeId: String
    ) {
        // Any current client is shut down first, so reconnecting replaces the old client instead
        // of leaving it running.
        disconnectWebSocket()
        try {
            // The connect URI is built from the server URL, the API key and the device serial
            // number.
            val connectUri = ServerWebSocketClient.buildConnectUri(serverUrl, apiKey, AppUtilsCommon.getSerialNumber(this))
            // The client is kept in MainActivityKiosk's static field, which other code uses to
            // reach the same connection; WebSocketBroadcaster turns its callbacks into WS_*
            // broadcasts.
            MainActivityKiosk.webSocketClient = ServerWebSocketClient(
                connectUri, merchantName, apiKey, posName, this,
                ServerWebSocketClient.DEFAULT_PING_INTERVAL, deviceInfo, WebSocketBroadcaster(this), storeId
            )
            MainActivityKiosk.webSocketClient?.connect()
        } catch (e: Exception) {
            // Failures while building or connecting become a WS_ERROR broadcast, with fallback
            // text when the exception has no message.
            send("WS_ERROR") { putExtra("error", e.message ?: "WebSocket connect failed") }
        }
    }

    fun disconnectWebSocket() {
        // shutdown is called on whatever client the static field holds, including one created
        // outside this service.
        MainActivityKiosk.webSocketClient?.shutdown()
        MainActivityKiosk.webSocketClient = null
    }
}
