/*
 * Runs a small HTTP listener that turns incoming requests into callback events for the app.
 * startServer starts a worker thread that binds the port, reports the device's IPv4 address and
 * accepts connections in a loop, handing each socket to its own thread in handleClient. For each
 * request, an OPTIONS request gets a preflight reply, a POST body is read by its Content-Length,
 * and any other request has its query parameters turned into a JSON string. The request line and
 * payload are then posted to the callback on the main looper, and every reply is a small JSON
 * status object with CORS headers. The volatile isRunning flag is shared between the caller and
 * the accept thread, and stopServer closes the socket to release the blocked accept.
 */
package com.mellatix.displaypolposhtml.connection.wifi

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import kotlin.text.Charsets
import org.json.JSONObject

/**
 * Most callbacks are posted to the main looper, but the "already running" error and
 * onServerStopped run on whichever thread called startServer or stopServer.
 */
class WifiSocketServer(private val context: Context , private val statusCallback: WifiSocketStatusCallback) {
    interface WifiSocketStatusCallback {
        fun onServerStarted(ip: String, port: String)
        fun onServerStopped()
        fun onServerError(error: String)
        fun onMessageReceived(message: String)
        fun onWifiEventReceived(data: String)
    }

    private var serverSocket: ServerSocket? = null
    private var socketServerThread: Thread? = null
    /**
     * Volatile because the accept thread sets and clears it while the caller's thread reads it and
     * clears it in stopServer.
     */
    @Volatile private var isRunning = false

    companion object {
        private const val TAG = "wifi"
        private const val ALLOWED_ORIGIN = "*"
    }

    /**
     * Content-Length counts UTF-8 bytes, not characters. With message "é", the body
     * {"status":true,"message":"é"} has 29 characters but 30 bytes.
     */
    private fun buildCorsResponse(
        status: Int = 200,
        statusText: String = "OK",
        contentType: String = "application/json",
        isSuccess: Boolean = true,
        message: String = ""
    ): String {
        val jsonResponse = JSONObject().apply {
            put("status", isSuccess)
            put("message", message)
        }.toString()
        
        val responseBytes = jsonResponse.toByteArray(Charsets.UTF_8)
        val contentLength = responseBytes.size

        return "HTTP/1.1 $status $statusText\r\n" +
                "Content-Type: $contentType\r\n" +
                "Content-Length: $contentLength\r\n" +
                "Access-Control-Allow-Origin: ${ALLOWED_ORIGIN}\r\n" +
                "Access-Control-Allow-Methods: GET, POST, OPTIONS\r\n" +
                "Access-Control-Allow-Headers: Content-Type\r\n" +
                "Access-Control-Allow-Private-Network: true\r\n" +
                "\r\n" +
                jsonResponse
    }

    /**
     * isRunning becomes true only after the worker thread binds the port, so a bind failure
     * reaches the caller later through onServerError from that thread.
     */
    fun startServer(port: String) {
        if (isRunning) {
            statusCallback.onServerError("Server is already running")
            return
        }

        try {
            socketServerThread = Thread(SocketServerThread(port))
            socketServerThread?.start()
        } catch (e: Exception) {
            statusCallback.onServerError("Failed to start server: ${e.message}")
        }
    }

    /**
     * isRunning is cleared before the socket is closed. The blocked accept then throws
     * IOException, sees the flag is false and leaves the loop.
     */
    fun stopServer() {
        try {
            isRunning = false
            serverSocket?.close()
            socketServerThread?.interrupt()
            socketServerThread = null
            serverSocket = null
            statusCallback.onServerStopped()
        } catch (e: Exception) {
        }
    }

    fun isServerRunning(): Boolean {
        return isRunning
    }

    private inner class SocketServerThread(private val port: String) : Runnable {
        override fun run() {
            try {
                // A non-numeric port makes toInt throw, and a busy port makes the bind fail. Both
                // fall to the outer catch and are reported as a server error.
                serverSocket = ServerSocket(port.toInt())
                isRunning = true

                Handler(Looper.getMainLooper()).post {
                    statusCallback.onServerStarted(getDeviceIpAddress(), port)
                }

                while (isRunning && !Thread.currentThread().isInterrupted) {
                    try {
                        val socket = serverSocket?.accept()
                        // handleClient starts its own thread and returns at once, so a slow client
                        // does not hold up the next accept.
                        socket?.let { handleClient(it) }
                    } catch (e: IOException) {
                        // While the server is still running, a failed accept is ignored and the
                        // loop waits for the next connection.
                        if (!isRunning) break
                    }
                }
            } catch (e: Exception) {
                Handler(Looper.getMainLooper()).post {
                    statusCallback.onServerError("Server error: ${e.message}")
                }
            } finally {
                // Clearing the flag here lets startServer be called again after the thread ends
                // for any reason.
                isRunning = false

                }
        }
    }

    private fun handleClient(socket: Socket) {
        Thread {
            try {
                // One char per byte, so Content-Length counts what is read; the body is decoded as UTF-8 below
                val reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.ISO_8859_1))
                val requestLine = reader.readLine()

                // A preflight reply is sent without reading the headers that follow the request
                // line.
                if (requestLine?.startsWith("OPTIONS") == true) {
                    sendCorsResponse(socket, true, "CORS preflight successful")
                    socket.close()
                    return@Thread
                }


                // Favicon requests and empty connections get an empty success reply and raise no
                // callback.
                if (requestLine != null && !requestLine.contains("/favicon.ico")) {
                    if (requestLine.startsWith("POST")) {
                        // This call consumes the headers and body from the same reader, so it must
                        // run before the reply is written.
                        val postData = readPostData(reader)
                        Handler(Looper.getMainLooper()).post {
                            statusCallback.onMessageReceived(requestLine)
                            statusCallback.onWifiEventReceived(postData)
                        }
                    } else {
                        // For GET or other methods, parse URL parameters
                        val urlData = parseUrlParameters(requestLine)
                        Handler(Looper.getMainLooper()).post {
                            statusCallback.onMessageReceived(requestLine)
                            statusCallback.onWifiEventReceived(urlData)
                        }
                    }
                    // The callbacks run later on the main thread, so the client can receive this
                    // reply before the handlers have run.
                    sendCorsResponse(socket, true, "Request processed successfully")
                } else {
                    sendCorsResponse(socket, true, "")
                }

                socket.close()
            } catch (e: Exception) {
                try {
                    sendCorsResponse(socket, false, "Error: ${e.message}")
                    socket.close()
                } catch (e: Exception) {
                }
            }
        }.start()
    }

    private fun parseUrlParameters(requestLine: String): String {
        try {
            // For "GET /show?text=Hi%20there&x HTTP/1.1" the URL part is
            // "/show?text=Hi%20there&x", which gives {"text":"Hi there"}. The bare "x" is skipped,
            // and URLDecoder also turns '+' into a space.
            val urlPart = requestLine.split(" ")[1] // Get the URL part
            // Check if the URL part contains query parameters
            if (urlPart.contains("?")) {
                val queryString = urlPart.substringAfter("?")
                val params = JSONObject()

                queryString.split("&").forEach { param ->
                    val keyValue = param.split("=", limit = 2)
                    // Parameters without a value are skipped
                    if (keyValue.size == 2) {
                        params.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"))
                    }
                }

                return params.toString() // Return the JSON response
            }
        } catch (e: Exception) {
        }
        // This covers a URL with no '?', a request line with no space (the index throws) and a
        // malformed escape that makes decode throw.
        return "{}" // Return an empty JSON string if no parameters are found
    }

    private fun readPostData(reader: BufferedReader): String {
        var contentLength = 0
        var line: String?

        try {
            // Header lines are read up to the blank line that ends the headers. If several
            // Content-Length headers appear, the last one wins.
            while (reader.readLine().also { line = it } != null && line!!.isNotEmpty()) {
                if (line!!.lowercase().startsWith("content-length:")) {
                    // A malformed value throws here, and the method then returns an empty string.
                    contentLength = line!!.split(":")[1].trim().toInt()
                }
            }

            if (contentLength > 0) {
                val body = StringBuilder()
                val buffer = CharArray(8192)
                var read = 0
                // The loop repeats because read may return fewer characters than requested. If the
                // stream ends early, the body is kept truncated.
                while (read < contentLength) {
                    val bytesRead = reader.read(buffer, 0, minOf(buffer.size, contentLength - read))
                    if (bytesRead == -1) break
                    body.append(buffer, 0, bytesRead)
                    read += bytesRead
                }
                // ISO-8859-1 maps each byte to one character, so this recovers the raw bytes and
                // decodes them as UTF-8. The bytes C3 A9 arrive as two characters and become "é".
                return String(body.toString().toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            }
        } catch (e: Exception) {
        }

        return ""
    }

    private fun sendResponse(socket: Socket, message: String = "ok") {
        sendCorsResponse(socket, true, message)
    }

    private fun sendCorsResponse(
        socket: Socket, 
        success: Boolean = true, 
        message: String = "",
        status: Int = 200,
        statusText: String = "OK"
    ) {
        try {
            val response = buildCorsResponse(
                status = status,
                statusText = statusText,
                isSuccess = success,
                message = message
            )
            socket.getOutputStream().write(response.toByteArray(Charsets.UTF_8))
            socket.getOutputStream().flush()
        } catch (e: IOException) {
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or an empty
     * string if none is found or enumeration fails.
     */
    private fun getDeviceIpAddress(): String {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                val addresses = networkInterface.getInetAddresses()
                while (addresses.hasMoreElements()) {
                    val address = addresses.nextElement()
                    if (!address.isLoopbackAddress && address != null) {
                        val ip = address.hostAddress
                        // Check if it's an IPv4 address
                        if (ip != null && ip.indexOf(':') < 0) {
                            return ip
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }
}
