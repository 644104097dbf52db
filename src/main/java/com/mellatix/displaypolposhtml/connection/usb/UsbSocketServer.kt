/*
 * Runs a minimal HTTP server on loopback port 5555 and turns each request path into a named event
 * for the status callback. startServer starts one accept-loop thread. Each accepted socket gets
 * its own thread, which reads the request line, maps the path to an event constant and builds a
 * JSON string from the POST body or the GET query. It then posts the callbacks to the main looper
 * and replies with a fixed "ok" JSON body and CORS headers. isRunning, serverSocket and
 * socketServerThread are shared between the caller and the accept thread. stopServer closes the
 * socket so that accept() stops blocking.
 */
package com.mellatix.displaypolposhtml.connection.usb

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import org.json.JSONObject

class UsbSocketServer(
    private val context: Context,
    private val statusCallback: UsbSocketStatusCallback
) {

    companion object {
        private const val TAG = "usb"
        private const val USB_PORT = 5555

        // Event types
        const val EVENT_WELCOME = "DisplayWelcomeMessage"
        /**
         * parseEventType matches paths case-insensitively, but the callback always receives these
         * constants with their exact spelling.
         */
        const val EVENT_DISPLAY_QR = "Displayqrcode"
        const val EVENT_SUCCESS = "DisplayQRCodeSucessStatus"
        const val EVENT_CANCEL = "DisplayQRCodeCancelStatus"
        const val EVENT_FAILED = "DisplayQRCodeFailStatus"
        const val EVENT_PENDING = "DisplayQRCodePendingStatus"
        const val EVENT_TEST = "test"
        const val EVENT_SUBMIT_BILL = "SubmitBill"
        const val EVENT_SINGLE_ITEM = "SingleItemInfo"
        const val EVENT_SINGLE_ITEM_WITH_IMAGE = "SingleItemWithImageInfo"
        const val EVENT_DISPLAY_TOTAL = "DisplayTotal"
        const val EVENT_IMAGE_TOTAL = "ImageTotalDisplay"
    }

    private var serverSocket: ServerSocket? = null
    private var socketServerThread: Thread? = null
    /**
     * Set to true only after the socket binds on the accept thread. It becomes false when that
     * thread exits or when stopServer runs. isServerRunning and getConnectionInfo read it.
     */
    private var isRunning = false

    interface UsbSocketStatusCallback {
        fun onMessageReceived(message: String)
        fun onEventReceived(eventType: String, data: String)
        fun onServerStarted(port: String)
        fun onServerStopped()
        fun onServerError(error: String)
        fun onUSBConnected()
        fun onUSBDisconnected()
    }

    /**
     * Returns immediately. The bind happens on the new thread, so the result arrives later as
     * onServerStarted or onServerError.
     */
    fun startServer() {
        if (isRunning) {

            statusCallback.onServerError("USB Server is already running")
            return
        }

        try {
            socketServerThread = Thread(SocketServerThread())
            socketServerThread?.start()
        } catch (e: Exception) {

            statusCallback.onServerError("Failed to start USB server: ${e.message}")
        }
    }

    fun stopServer() {
        try {
            // isRunning is cleared before the socket is closed. That way the IOException thrown by
            // the blocked accept() ends the loop instead of repeating it. onServerStopped runs on
            // the caller's thread, not through the main looper.
            isRunning = false
            serverSocket?.close()
            socketServerThread?.interrupt()
            socketServerThread = null
            serverSocket = null
            statusCallback.onServerStopped()

        } catch (e: Exception) {

        }
    }

    fun isServerRunning(): Boolean = isRunning

    // Started by ConnectionService, which is no Activity: callbacks go to the main thread this way.
    private fun Context.runOnUiThread(action: () -> Unit) = Handler(Looper.getMainLooper()).post(action)

    private inner class SocketServerThread : Runnable {
        override fun run() {
            try {
                // Start server socket on port 5555, on loopback only: ADB port forwarding reaches it there
                serverSocket = ServerSocket(USB_PORT, 50, InetAddress.getLoopbackAddress())
                isRunning = true

                // Notify on UI thread
                context.runOnUiThread {
                    statusCallback.onServerStarted(USB_PORT.toString())
                    // onUSBConnected fires when the socket binds, before any client has connected.
                    statusCallback.onUSBConnected()
                }

                // Accept client connections
                while (isRunning && !Thread.currentThread().isInterrupted) {
                    try {
                        val clientSocket = serverSocket?.accept()
                        // handleClient returns at once because it starts its own thread, so
                        // several requests can be handled at the same time.
                        clientSocket?.let { handleClient(it) }
                    } catch (e: IOException) {
                        // After stopServer, this IOException is the normal way out, and the loop
                        // condition then ends the thread.
                        if (isRunning) {

                        }
                    }
                }

            } catch (e: Exception) {

                // Reached, for example, when the port is already bound and the ServerSocket
                // constructor throws.
                context.runOnUiThread {
                    statusCallback.onServerError("USB Server error: ${e.message}")
                    statusCallback.onUSBDisconnected()
                }
            } finally {
                isRunning = false
            }
        }
    }

    private fun handleClient(socket: Socket) {
        Thread {
            try {
                // One char per byte, so Content-Length counts what is read; the body is decoded as UTF-8 below
                val reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.ISO_8859_1))

                // Read the request line
                val requestLine = reader.readLine()


                // A null line means the client closed the connection without sending anything, so
                // the socket is closed without a reply.
                if (requestLine != null) {
                    // Ignore favicon requests
                    if (requestLine.contains("/favicon.ico")) {
                        socket.close()
                        return@Thread
                    }

                    // Parse event type from URL
                    val eventType = parseEventType(requestLine)

                    // OPTIONS is checked before the event type, so a preflight to a known path
                    // fires no event but still gets the CORS reply from sendResponse.
                    if (requestLine.startsWith("OPTIONS")) {
                        // CORS preflight: answered below, no event
                    } else if (eventType != null) {
                        // Check if this is a POST or GET request
                        if (requestLine.startsWith("POST")) {
                            // Read JSON body
                            val jsonData = readPostData(reader)

                            context.runOnUiThread {
                                // onMessageReceived gets the raw request line. onEventReceived
                                // gets the event constant and the JSON data string.
                                statusCallback.onMessageReceived(requestLine)
                                statusCallback.onEventReceived(eventType, jsonData)
                            }
                        } else {
                            // GET request with URL parameters
                            val urlParams = parseUrlParameters(requestLine)

                            context.runOnUiThread {
                                statusCallback.onMessageReceived(requestLine)
                                statusCallback.onEventReceived(eventType, urlParams)
                            }
                        }
                    } else {
                        // Unknown event
                        context.runOnUiThread {
                            statusCallback.onMessageReceived(requestLine)
                        }
                    }

                    sendResponse(socket)
                }

                socket.close()
            } catch (e: Exception) {

            }
        }.start()
    }

    /**
     * Example: "POST /SubmitBill?x=1 HTTP/1.1" gives the path "/SubmitBill?x=1". The query is cut
     * off, the slashes are trimmed and the rest is lowercased to "submitbill", which maps to
     * EVENT_SUBMIT_BILL. Returns null for unknown paths and for lines with fewer than two
     * space-separated parts.
     */
    private fun parseEventType(requestLine: String): String? {
        return try {
            val parts = requestLine.split(" ")
            if (parts.size < 2) return null

            val fullPath = parts[1]
            val urlPath = fullPath.split("?")[0].trim('/').lowercase()

            when (urlPath) {
                "displaywelcomemessage" -> EVENT_WELCOME
                "displayqrcode" -> EVENT_DISPLAY_QR
                "displayqrcodesucessstatus" -> EVENT_SUCCESS
                "displayqrcodecancelstatus" -> EVENT_CANCEL
                "displayqrcodefailstatus" -> EVENT_FAILED
                "displayqrcodependingstatus" -> EVENT_PENDING
                "test" -> EVENT_TEST
                "submitbill" -> EVENT_SUBMIT_BILL
                "singleiteminfo" -> EVENT_SINGLE_ITEM
                "singleitemwithimageinfo" -> EVENT_SINGLE_ITEM_WITH_IMAGE
                "displaytotal" -> EVENT_DISPLAY_TOTAL
                "imagetotaldisplay" -> EVENT_IMAGE_TOTAL
                else -> null
            }
        } catch (e: Exception) {

            null
        }
    }

    /**
     * Example: "GET /displaytotal?amount=12.50&name=A%20B HTTP/1.1" gives
     * {"amount":"12.50","name":"A B"}. Values are URL-decoded, but keys are not. A parameter
     * without "=" is skipped, and limit 2 keeps any further "=" inside the value. A repeated key
     * overwrites the earlier one. Every value is stored as a string, and any failure returns "{}".
     */
    private fun parseUrlParameters(requestLine: String): String {
        return try {
            val parts = requestLine.split(" ")
            val url = parts[1]

            if (url.contains("?")) {
                val queryString = url.substringAfter("?")
                val jsonObject = JSONObject()

                queryString.split("&").forEach { param ->
                    val keyValue = param.split("=", limit = 2)
                    if (keyValue.size == 2) {
                        jsonObject.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"))
                    }
                }

                jsonObject.toString()
            } else {
                "{}"
            }
        } catch (e: Exception) {

            "{}"
        }
    }

    private fun readPostData(reader: BufferedReader): String {
        return try {
            var line: String?
            var contentLength = 0

            // Read headers
            while (reader.readLine().also { line = it } != null) {
                if (line.isNullOrEmpty()) break
                if (line!!.lowercase().startsWith("content-length:")) {
                    // "Content-Length: 42" gives 42. A value that is not a number throws, and the
                    // catch then returns "", so the event still fires with empty data.
                    contentLength = line!!.split(":")[1].trim().toInt()
                }
            }

            // Read body
            if (contentLength > 0) {
                val body = StringBuilder()
                // The buffer holds at most 8192 chars, and each read asks only for what is still
                // missing. For example, a Content-Length of 10000 takes one read of 8192 and then
                // one of 1808, or stops early if the stream ends.
                val buffer = CharArray(minOf(contentLength, 8192))
                var totalRead = 0
                while (totalRead < contentLength) {
                    val read = reader.read(buffer, 0, minOf(buffer.size, contentLength - totalRead))
                    if (read == -1) break
                    body.append(buffer, 0, read)
                    totalRead += read
                }
                // Each char is turned back into its original byte, and the bytes are then decoded
                // as UTF-8, so multibyte characters in the body come out whole.
                String(body.toString().toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            } else {
                ""
            }
        } catch (e: Exception) {

            ""
        }
    }

    /**
     * Content-Length counts the UTF-8 bytes of message, which is 2 for "ok". The caller closes the
     * socket after this write.
     */
    private fun sendResponse(socket: Socket, message: String = "ok") {
        try {
            val messageBytes = message.toByteArray(Charsets.UTF_8)
            val contentLength = messageBytes.size

            val response = "HTTP/1.1 200 OK\r\n" +
                    "Content-Type: application/json\r\n" +
                    "Content-Length: $contentLength\r\n" +
                    "Access-Control-Allow-Origin: *\r\n" +
                    "Access-Control-Allow-Methods: GET, POST, OPTIONS\r\n" +
                    "Access-Control-Allow-Headers: Content-Type\r\n" +
                    "\r\n" +
                    message

            socket.getOutputStream().write(response.toByteArray(Charsets.UTF_8))
        } catch (e: IOException) {

        }
    }

    /**
     * Shows whether the server is running at the moment of the call.
     */
    fun getConnectionInfo(): String {
        return "USB Connection via ADB Port Forwarding\n" +
                "Port: $USB_PORT\n" +
                "Status: ${if (isRunning) "Running" else "Stopped"}"
    }
}
