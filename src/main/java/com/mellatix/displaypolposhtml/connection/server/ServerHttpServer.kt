/*
 * Runs a small HTTP/1.1 server on a raw ServerSocket. It serves a web page from the app's assets
 * and lets a browser list, stream, upload and delete image and video files kept in subfolders of
 * the app's private catalog directory. startServer opens the socket on a background thread and
 * accepts connections in a loop. Each connection gets its own thread in handleClient, which reads
 * the request line and headers and routes by method and path to the GET or POST handlers. Those
 * handlers reply through the send helpers, all of which send Connection: close, and the socket is
 * closed afterwards. isRunning is shared by the caller, the accept thread and stopServer, and
 * lifecycle events reach the caller through ServerHttpCallback.
 */
package com.mellatix.displaypolposhtml.connection.server

import android.app.Activity
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.ServerSocket
import java.net.Socket

/**
 * Needs an Activity for three things: filesDir (where the catalog lives), assets (the served page)
 * and runOnUiThread (how callbacks are delivered).
 */
class ServerHttpServer(
    private val activity: Activity,
    private val statusCallback: ServerHttpCallback
) {

    /**
     * Started, stopped and thread-side errors are posted to the UI thread with runOnUiThread. The
     * "already running" error in startServer is instead called directly on whichever thread called
     * startServer.
     */
    interface ServerHttpCallback {
        fun onWebsiteServerStarted(ip: String, port: Int)
        fun onWebsiteServerStopped()
        fun onWebsiteServerError(error: String)
    }

    companion object {
        const val DEFAULT_PORT = 8081
        private const val TAG = "server"
        private const val CATALOG_FOLDER_NAME = "catalog"
        /**
         * Together with VIDEO_EXTENSIONS, this decides which files the catalog listing shows.
         * Extensions are compared lowercased.
         */
        private val IMAGE_EXTENSIONS = listOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
        private val VIDEO_EXTENSIONS = listOf("mp4", "avi", "mkv", "mov", "wmv", "flv", "webm", "3gp", "m4v")
    }

    /**
     * Written on the accept thread and read by stopServer. Closing it is the only way the blocking
     * accept() call is released.
     */
    private var serverSocket: ServerSocket? = null
    private var serverThread: Thread? = null
    /**
     * Volatile because the caller's thread, the accept thread and stopServer all read or write it
     * without a lock.
     */
    @Volatile private var isRunning = false

    fun startServer(port: Int = DEFAULT_PORT) {
        // The flag is set before the thread starts, so a second call made right away is already
        // rejected.
        if (isRunning) {
            statusCallback.onWebsiteServerError("Website server is already running")
            return
        }

        isRunning = true
        serverThread = Thread {
            try {
                // Binding happens inside the thread. A port already in use lands in the outer
                // catch, which reports the error, and finally then clears isRunning.
                serverSocket = ServerSocket(port)
                val ip = getDeviceIpAddress()

                activity.runOnUiThread {
                    statusCallback.onWebsiteServerStarted(ip, port)
                }

                // stopServer clears isRunning and closes the socket. The pending accept() then
                // throws an IOException, and the loop exits on its next check.
                while (isRunning && !Thread.currentThread().isInterrupted) {
                    try {
                        val socket = serverSocket?.accept()
                        // handleClient only spawns a worker thread, so accept() is called again
                        // immediately and one slow client does not block the others.
                        socket?.let { handleClient(it) }
                    } catch (e: IOException) {
                        if (isRunning) { }
                    }
                }
            } catch (e: Exception) {
                activity.runOnUiThread {
                    statusCallback.onWebsiteServerError("Server error: ${e.message}")
                }
            } finally {
                // Runs on every exit, normal or failed, so isServerRunning reports false and
                // startServer may be called again.
                isRunning = false
            }
        }
        serverThread?.start()
    }

    fun stopServer() {
        try {
            // The flag is cleared before the socket is closed, so the exception from the
            // interrupted accept() ends the loop instead of continuing it.
            isRunning = false
            serverSocket?.close()
            serverThread?.interrupt()
            serverThread = null
            serverSocket = null

            // Posted even when no server was running, because nothing here checks the previous
            // state.
            activity.runOnUiThread {
                statusCallback.onWebsiteServerStopped()
            }
        } catch (e: Exception) {
            // Ignore close errors
        }
    }

    fun isServerRunning(): Boolean = isRunning

    private fun handleClient(socket: Socket) {
        Thread {
            try {
                // ISO-8859-1 maps each byte to exactly one char. A count of chars read therefore
                // equals a count of bytes, which readChars relies on to honour Content-Length.
                val reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.ISO_8859_1))
                val requestLine = reader.readLine() ?: ""

                // Read headers
                val headers = mutableMapOf<String, String>()
                // Stays 0 when the header is missing or not a number, and the body readers then
                // return an empty result.
                var contentLength = 0
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    // The blank line that ends the headers stops the loop. The same reader is left
                    // positioned at the first body byte.
                    if (line.isNullOrEmpty()) break
                    val colonIdx = line!!.indexOf(':')
                    // Lines with no colon or an empty name are skipped. Keys are lowercased so
                    // later lookups such as "content-type" match any casing. A repeated header
                    // keeps its last value.
                    if (colonIdx > 0) {
                        val key = line!!.substring(0, colonIdx).trim().lowercase()
                        val value = line!!.substring(colonIdx + 1).trim()
                        headers[key] = value
                        if (key == "content-length") {
                            contentLength = value.toIntOrNull() ?: 0
                        }
                    }
                }

                when {
                    // A `when` takes its first matching branch. The origin check must therefore
                    // stay ahead of the plain POST branch, or a cross-site POST would reach the
                    // handlers.
                    requestLine.startsWith("GET") -> handleGetRequest(socket, requestLine)
                    // A browser names the page that sends a POST; one from another site may not change the catalog
                    requestLine.startsWith("POST") && headers["origin"].let { it != null && it.substringAfter("://") != headers["host"] } ->
                        sendJsonResponse(socket, false, "Forbidden", 403, "Forbidden")
                    requestLine.startsWith("POST") -> handlePostRequest(socket, requestLine, reader, headers, contentLength)
                    requestLine.startsWith("OPTIONS") -> sendCorsPreflightResponse(socket)
                    else -> sendJsonResponse(socket, false, "Method Not Allowed", 405, "Method Not Allowed")
                }
                // Every response declares Connection: close, so one request is served per
                // connection.
                socket.close()
            } catch (e: Exception) {
                try { socket.close() } catch (_: Exception) {}
            }
        }.start()
    }

    private fun handleGetRequest(socket: Socket, requestLine: String) {
        // For example, "GET /api/catalogs?x=1 HTTP/1.1" routes as "/api/catalogs".
        val path = extractPath(requestLine)
        when {
            path == "/" || path == "/index.html" -> {
                val htmlContent = loadHtmlFromAssets()
                sendHtmlResponse(socket, htmlContent)
            }
            path == "/api/catalogs" -> {
                handleGetCatalogs(socket)
            }
            path.startsWith("/media/") -> {
                handleServeMedia(socket, path)
            }
            else -> {
                sendHtmlResponse(socket, "<html><body><h1>404 Not Found</h1></body></html>", 404, "Not Found")
            }
        }
    }

    private fun handlePostRequest(socket: Socket, requestLine: String, reader: BufferedReader, headers: Map<String, String>, contentLength: Int) {
        val path = extractPath(requestLine)
        when {
            path == "/api/catalog/delete-file" -> {
                val body = readPostBody(reader, contentLength)
                handleDeleteFile(socket, body)
            }
            path == "/api/catalog/delete-folder" -> {
                val body = readPostBody(reader, contentLength)
                handleDeleteFolder(socket, body)
            }
            path == "/api/catalog/create-folder" -> {
                val body = readPostBody(reader, contentLength)
                handleCreateFolder(socket, body)
            }
            path == "/api/catalog/upload" -> {
                // The upload route needs the query string, which extractPath strips, so it takes
                // the raw request target instead.
                val fullUrl = requestLine.split(" ").getOrElse(1) { "" }
                handleFileUpload(socket, fullUrl, reader, headers, contentLength)
            }
            else -> {
                sendJsonResponse(socket, false, "Not Found", 404, "Not Found")
            }
        }
    }

    /**
     * Responds with {status, folders[{name, files[...], fileCount}], totalFolders}. A missing
     * catalog directory still gives status true with an empty list and totalFolders 0.
     */
    private fun handleGetCatalogs(socket: Socket) {
        try {
            val catalogFolder = File(activity.filesDir, CATALOG_FOLDER_NAME)
            val result = JSONObject()
            val foldersArray = JSONArray()

            if (catalogFolder.exists() && catalogFolder.isDirectory) {
                // Only direct subfolders are listed, sorted by name. Files lying directly in the
                // catalog root are not reported.
                val subFolders = catalogFolder.listFiles()
                    ?.filter { it.isDirectory }
                    ?.sortedBy { it.name }
                    ?: emptyList()

                for (folder in subFolders) {
                    val folderObj = JSONObject()
                    folderObj.put("name", folder.name)
                    val filesArray = JSONArray()

                    // Files are kept only if their extension is in one of the two extension lists.
                    // Deeper subfolders inside a folder are ignored.
                    folder.listFiles()
                        ?.filter { it.isFile && isMediaFile(it.extension) }
                        ?.sortedBy { it.name }
                        ?.forEach { file ->
                            val fileObj = JSONObject()
                            fileObj.put("name", file.name)
                            fileObj.put("size", file.length())
                            fileObj.put("type", getFileType(file.extension))
                            fileObj.put("isVideo", isVideoFile(file.extension))
                            // The path is built in the form that handleGetRequest routes to
                            // handleServeMedia.
                            fileObj.put("path", "/media/${folder.name}/${file.name}")
                            filesArray.put(fileObj)
                        }

                    folderObj.put("files", filesArray)
                    folderObj.put("fileCount", filesArray.length())
                    foldersArray.put(folderObj)
                }
            }

            result.put("status", true)
            result.put("folders", foldersArray)
            result.put("totalFolders", foldersArray.length())

            sendJsonResponseRaw(socket, result.toString())
        } catch (e: Exception) {
            sendJsonResponse(socket, false, "Error: ${e.message}")
        }
    }

    private fun handleServeMedia(socket: Socket, path: String) {
        try {
            // Path format: /media/{foldername}/{filename}
            val parts = path.removePrefix("/media/").split("/", limit = 2)
            if (parts.size != 2) {
                sendJsonResponse(socket, false, "Invalid path", 400, "Bad Request")
                return
            }

            // Decoding happens after the split, so each segment is decoded on its own.
            val folderName = java.net.URLDecoder.decode(parts[0], "UTF-8")
            val fileName = java.net.URLDecoder.decode(parts[1], "UTF-8")

            val file = File(activity.filesDir, "$CATALOG_FOLDER_NAME/$folderName/$fileName")
            // Requests that resolve outside the catalog get 400. Requests inside it that match no
            // regular file get 404.
            if (!isInsideCatalog(file)) {
                sendJsonResponse(socket, false, "Invalid path", 400, "Bad Request")
                return
            }
            if (!file.exists() || !file.isFile) {
                sendJsonResponse(socket, false, "File not found", 404, "Not Found")
                return
            }

            val contentType = getContentType(file.extension)

            // Content-Length comes from the file's size on disk, and the body is streamed
            // afterwards, so the file must not change between these two steps.
            val httpHeader = "HTTP/1.1 200 OK\r\n" +
                    "Content-Type: $contentType\r\n" +
                    "Content-Length: ${file.length()}\r\n" +
                    "Access-Control-Allow-Origin: *\r\n" +
                    "Cache-Control: max-age=3600\r\n" +
                    "Connection: close\r\n\r\n"

            socket.getOutputStream().write(httpHeader.toByteArray(Charsets.UTF_8))
            // Streamed: a large video is never held in memory whole
            file.inputStream().use { it.copyTo(socket.getOutputStream()) }
            socket.getOutputStream().flush()

        } catch (e: Exception) {
            sendJsonResponse(socket, false, "Error: ${e.message}")
        }
    }

    private fun handleDeleteFile(socket: Socket, body: String) {
        try {
            val json = JSONObject(body)
            val folder = json.getString("folder")
            val fileName = json.getString("file")
            // Both names come straight from the JSON body, so the canonical-path check below is
            // what keeps the target inside the catalog.
            val file = File(activity.filesDir, "$CATALOG_FOLDER_NAME/$folder/$fileName")
            if (!isInsideCatalog(file)) {
                sendJsonResponse(socket, false, "Invalid path")
                return
            }
            if (!file.exists()) {
                sendJsonResponse(socket, false, "File not found")
                return
            }
            // Only regular files, or directories that are already empty, can be removed by
            // File.delete.
            if (file.delete()) {
                sendJsonResponse(socket, true, "File deleted successfully")
            } else {
                sendJsonResponse(socket, false, "Failed to delete file")
            }
        } catch (e: Exception) {
            sendJsonResponse(socket, false, "Error: ${e.message}")
        }
    }

    private fun handleDeleteFolder(socket: Socket, body: String) {
        try {
            val json = JSONObject(body)
            val folderName = json.getString("folder")
            // A folder value of "" or "." resolves to the catalog itself, which isInsideCatalog
            // rejects, so the root cannot be deleted this way.
            val folder = File(activity.filesDir, "$CATALOG_FOLDER_NAME/$folderName")
            if (!isInsideCatalog(folder)) {
                sendJsonResponse(socket, false, "Invalid path")
                return
            }
            if (!folder.exists()) {
                sendJsonResponse(socket, false, "Folder not found")
                return
            }
            // True only if the folder itself was removed at the end.
            if (deleteDirectoryRecursive(folder)) {
                sendJsonResponse(socket, true, "Folder deleted successfully")
            } else {
                sendJsonResponse(socket, false, "Failed to delete folder")
            }
        } catch (e: Exception) {
            sendJsonResponse(socket, false, "Error: ${e.message}")
        }
    }

    private fun handleCreateFolder(socket: Socket, body: String) {
        try {
            val json = JSONObject(body)
            val folderName = json.getString("folder")
            // Checks the name itself rather than its canonical path. Any name containing ".." or
            // "/" is refused, which also bars nested folders.
            if (folderName.isBlank() || folderName.contains("..") || folderName.contains("/")) {
                sendJsonResponse(socket, false, "Invalid folder name")
                return
            }
            val catalogFolder = File(activity.filesDir, CATALOG_FOLDER_NAME)
            // Created on demand, so the first folder can be made on a fresh install.
            if (!catalogFolder.exists()) catalogFolder.mkdirs()
            val newFolder = File(catalogFolder, folderName)
            if (newFolder.exists()) {
                sendJsonResponse(socket, false, "Folder already exists")
                return
            }
            if (newFolder.mkdirs()) {
                sendJsonResponse(socket, true, "Folder created successfully")
            } else {
                sendJsonResponse(socket, false, "Failed to create folder")
            }
        } catch (e: Exception) {
            sendJsonResponse(socket, false, "Error: ${e.message}")
        }
    }

    private fun handleFileUpload(socket: Socket, fullUrl: String, reader: BufferedReader, headers: Map<String, String>, contentLength: Int) {
        try {
            // For example, "/api/catalog/upload?folder=Menu%20A" gives the query
            // "folder=Menu%20A", which parses to folder "Menu A".
            val query = fullUrl.substringAfter("?", "")
            val params = parseQueryString(query)
            val folderName = params["folder"] ?: ""

            if (folderName.isBlank()) {
                sendJsonResponse(socket, false, "Missing folder parameter")
                return
            }

            // Get boundary from Content-Type
            val cType = headers["content-type"] ?: ""
            if (!cType.contains("multipart/form-data")) {
                sendJsonResponse(socket, false, "Content-Type must be multipart/form-data")
                return
            }

            // Everything after "boundary=" is taken. For example, "multipart/form-data;
            // boundary=XyZ" gives "XyZ".
            val boundary = cType.substringAfter("boundary=").trim()
            if (boundary.isEmpty()) {
                sendJsonResponse(socket, false, "Missing multipart boundary")
                return
            }

            // Read the raw body
            val bodyBytes = readRawBytes(reader, contentLength)
            val bodyStr = String(bodyBytes, Charsets.ISO_8859_1)

            // Parse multipart data
            val boundaryString = "--$boundary"
            // Each chunk between delimiters becomes one part. The preamble before the first
            // delimiter is empty, and the final chunk trims to "--", so both are skipped below.
            val parts = bodyStr.split(boundaryString)
            var uploadedCount = 0

            val catalogFolder = File(activity.filesDir, CATALOG_FOLDER_NAME)
            if (!catalogFolder.exists()) catalogFolder.mkdirs()
            val targetFolder = File(catalogFolder, folderName)
            // Checked before the folder is created, so a folder name that escapes the catalog
            // creates nothing.
            if (!isInsideCatalog(targetFolder)) {
                sendJsonResponse(socket, false, "Invalid folder name")
                return
            }
            if (!targetFolder.exists()) targetFolder.mkdirs()

            for (part in parts) {
                val trimmed = part.trim()
                if (trimmed == "--" || trimmed.isEmpty()) continue

                // Parts without a filename (plain form fields) are skipped.
                val filenameMatch = Regex("""filename="([^"]+)"""").find(part) ?: continue
                // Header bytes were read as ISO-8859-1; the file name itself is UTF-8
                val fileName = String(filenameMatch.groupValues[1].toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
                if (fileName.isEmpty()) continue

                // Find content after headers (double CRLF)
                val headerEnd = part.indexOf("\r\n\r\n")
                if (headerEnd < 0) continue

                var fileContent = part.substring(headerEnd + 4)
                // Remove trailing \r\n
                if (fileContent.endsWith("\r\n")) {
                    fileContent = fileContent.substring(0, fileContent.length - 2)
                }

                // Because the body was decoded as ISO-8859-1, re-encoding with ISO-8859-1 restores
                // the original bytes exactly, including binary image and video data.
                val fileBytes = fileContent.toByteArray(Charsets.ISO_8859_1)
                val targetFile = File(targetFolder, fileName)
                if (!isInsideCatalog(targetFile)) continue
                // An existing file with the same name is overwritten.
                FileOutputStream(targetFile).use { it.write(fileBytes) }
                uploadedCount++
            }

            if (uploadedCount > 0) {
                sendJsonResponse(socket, true, "$uploadedCount file(s) uploaded successfully")
            } else {
                sendJsonResponse(socket, false, "No files found in upload")
            }

        } catch (e: Exception) {
            sendJsonResponse(socket, false, "Upload error: ${e.message}")
        }
    }

    // Resolved target must stay inside the catalog folder
    private fun isInsideCatalog(file: File): Boolean {
        val catalogPath = File(activity.filesDir, CATALOG_FOLDER_NAME).canonicalPath
        return file.canonicalPath.startsWith(catalogPath + File.separator)
    }

    private fun loadHtmlFromAssets(): String {
        return try {
            // If website.html is missing or unreadable, the short fallback page below is served
            // instead.
            activity.assets.open("website.html").bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            "<html><body><h1>Display POS</h1><p>Server is running</p></body></html>"
        }
    }

    private fun sendHtmlResponse(socket: Socket, htmlContent: String, statusCode: Int = 200, statusMessage: String = "OK") {
        try {
            // Content-Length must count UTF-8 bytes, not chars. For example, "é" is one char but
            // two bytes.
            val contentBytes = htmlContent.toByteArray(Charsets.UTF_8)
            val httpHeader = "HTTP/1.1 $statusCode $statusMessage\r\n" +
                    "Content-Type: text/html; charset=UTF-8\r\n" +
                    "Content-Length: ${contentBytes.size}\r\n" +
                    "Access-Control-Allow-Origin: *\r\n" +
                    "Connection: close\r\n\r\n"

            socket.getOutputStream().write(httpHeader.toByteArray(Charsets.UTF_8))
            socket.getOutputStream().write(contentBytes)
            socket.getOutputStream().flush()
        } catch (e: IOException) { /* ignore */ }
    }

    /**
     * The JSON "status" field is separate from the HTTP code. Most handler failures are sent as
     * HTTP 200 with status false, and only routing and path errors pass another code.
     */
    private fun sendJsonResponse(socket: Socket, status: Boolean, message: String, statusCode: Int = 200, statusMessage: String = "OK") {
        try {
            val jsonBody = JSONObject().apply {
                put("status", status)
                put("message", message)
            }.toString()

            val contentBytes = jsonBody.toByteArray(Charsets.UTF_8)
            val httpHeader = "HTTP/1.1 $statusCode $statusMessage\r\n" +
                    "Content-Type: application/json; charset=UTF-8\r\n" +
                    "Content-Length: ${contentBytes.size}\r\n" +
                    "Access-Control-Allow-Origin: *\r\n" +
                    "Access-Control-Allow-Methods: GET, POST, OPTIONS, DELETE\r\n" +
                    "Access-Control-Allow-Headers: Content-Type\r\n" +
                    "Connection: close\r\n\r\n"

            socket.getOutputStream().write(httpHeader.toByteArray(Charsets.UTF_8))
            socket.getOutputStream().write(contentBytes)
            socket.getOutputStream().flush()
        } catch (e: IOException) { /* ignore */ }
    }

    /**
     * Sends an already-built JSON string with status 200. It is used for the catalog listing,
     * whose body has more fields than status and message.
     */
    private fun sendJsonResponseRaw(socket: Socket, jsonString: String) {
        try {
            val contentBytes = jsonString.toByteArray(Charsets.UTF_8)
            val httpHeader = "HTTP/1.1 200 OK\r\n" +
                    "Content-Type: application/json; charset=UTF-8\r\n" +
                    "Content-Length: ${contentBytes.size}\r\n" +
                    "Access-Control-Allow-Origin: *\r\n" +
                    "Access-Control-Allow-Methods: GET, POST, OPTIONS, DELETE\r\n" +
                    "Access-Control-Allow-Headers: Content-Type\r\n" +
                    "Connection: close\r\n\r\n"

            socket.getOutputStream().write(httpHeader.toByteArray(Charsets.UTF_8))
            socket.getOutputStream().write(contentBytes)
            socket.getOutputStream().flush()
        } catch (e: IOException) { /* ignore */ }
    }

    /**
     * The 204 reply has no body. Max-Age 86400 seconds lets a browser reuse this preflight answer
     * for a day.
     */
    private fun sendCorsPreflightResponse(socket: Socket) {
        try {
            val httpHeader = "HTTP/1.1 204 No Content\r\n" +
                    "Access-Control-Allow-Origin: *\r\n" +
                    "Access-Control-Allow-Methods: GET, POST, OPTIONS, DELETE\r\n" +
                    "Access-Control-Allow-Headers: Content-Type\r\n" +
                    "Access-Control-Max-Age: 86400\r\n" +
                    "Connection: close\r\n\r\n"

            socket.getOutputStream().write(httpHeader.toByteArray(Charsets.UTF_8))
            socket.getOutputStream().flush()
        } catch (e: IOException) { /* ignore */ }
    }

    private fun extractPath(requestLine: String): String {
        val parts = requestLine.split(" ")
        // For example, an empty request line splits into one element and yields "/".
        if (parts.size < 2) return "/"
        return parts[1].split("?")[0] // strip query string for routing
    }

    private fun parseQueryString(query: String): Map<String, String> {
        val params = mutableMapOf<String, String>()
        if (query.isBlank()) return params
        query.split("&").forEach { param ->
            val kv = param.split("=", limit = 2)
            if (kv.size == 2) {
                // A parameter without "=" is dropped. A repeated key keeps its last value.
                params[java.net.URLDecoder.decode(kv[0], "UTF-8")] = java.net.URLDecoder.decode(kv[1], "UTF-8")
            }
        }
        return params
    }

    private fun readPostBody(reader: BufferedReader, contentLength: Int): String {
        if (contentLength <= 0) return ""
        // A body of 0 or unknown length is never read, so the reader is not left waiting for data.
        val raw = readChars(reader, contentLength)
        // Chars hold raw bytes (ISO-8859-1); the body itself is UTF-8
        return String(raw.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
    }

    private fun readRawBytes(reader: BufferedReader, contentLength: Int): ByteArray {
        if (contentLength <= 0) return ByteArray(0)
        // Read as ISO-8859-1 to preserve all byte values
        return readChars(reader, contentLength).toByteArray(Charsets.ISO_8859_1)
    }

    // Grows with the data actually received, up to contentLength chars
    private fun readChars(reader: BufferedReader, contentLength: Int): String {
        val out = StringBuilder()
        val chunk = CharArray(minOf(contentLength, 8192))
        while (out.length < contentLength) {
            val bytesRead = reader.read(chunk, 0, minOf(chunk.size, contentLength - out.length))
            if (bytesRead == -1) break
            out.append(chunk, 0, bytesRead)
        }
        return out.toString()
    }

    private fun isMediaFile(extension: String): Boolean {
        val ext = extension.lowercase()
        return ext in IMAGE_EXTENSIONS || ext in VIDEO_EXTENSIONS
    }

    /**
     * A null extension gives null, which is not in the list, so the result is false.
     */
    private fun isVideoFile(extension: String?): Boolean = extension?.lowercase() in VIDEO_EXTENSIONS

    /**
     * Any other extension falls back to its uppercased form, such as "txt" giving "TXT". In the
     * listing, only extensions from the two lists reach this function.
     */
    private fun getFileType(extension: String?): String = when (extension?.lowercase()) {
        "jpg", "jpeg" -> "JPEG Image"
        "png" -> "PNG Image"
        "gif" -> "GIF Animation"
        "bmp" -> "BMP Image"
        "webp" -> "WebP Image"
        "mp4" -> "MP4 Video"
        "avi" -> "AVI Video"
        "mkv" -> "MKV Video"
        "mov" -> "MOV Video"
        "wmv" -> "WMV Video"
        "flv" -> "FLV Video"
        "webm" -> "WebM Video"
        "3gp" -> "3GP Video"
        "m4v" -> "M4V Video"
        else -> extension?.uppercase() ?: "Unknown"
    }

    /**
     * Unknown extensions are served as application/octet-stream.
     */
    private fun getContentType(extension: String?): String = when (extension?.lowercase()) {
        "jpg", "jpeg" -> "image/jpeg"
        "png" -> "image/png"
        "gif" -> "image/gif"
        "bmp" -> "image/bmp"
        "webp" -> "image/webp"
        "mp4" -> "video/mp4"
        "avi" -> "video/x-msvideo"
        "mkv" -> "video/x-matroska"
        "mov" -> "video/quicktime"
        "wmv" -> "video/x-ms-wmv"
        "flv" -> "video/x-flv"
        "webm" -> "video/webm"
        "3gp" -> "video/3gpp"
        "m4v" -> "video/x-m4v"
        else -> "application/octet-stream"
    }

    private fun deleteDirectoryRecursive(directory: File?): Boolean {
        if (directory == null || !directory.exists()) return false
        if (directory.isDirectory) {
            // The results of the child deletions are ignored. The return value is whether the
            // directory itself was deleted, which fails if any child remains.
            directory.listFiles()?.forEach { child -> deleteDirectoryRecursive(child) }
        }
        return directory.delete()
    }

    private fun getDeviceIpAddress(): String {
        try {
            val interfaces = java.net.NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val iface = interfaces.nextElement()
                val addresses = iface.inetAddresses
                while (addresses.hasMoreElements()) {
                    val addr = addresses.nextElement()
                    // Elvis binds tighter than <, so this tests (indexOf(':') ?: 0) < 0. Only
                    // non-loopback addresses with no colon, meaning IPv4, are accepted, and a null
                    // address is skipped.
                    if (!addr.isLoopbackAddress && addr.hostAddress?.indexOf(':') ?: 0 < 0) {
                        return addr.hostAddress ?: ""
                    }
                }
            }
        } catch (_: Exception) { }
        // Used when no such address is found or the lookup throws, so the started callback always
        // receives a string.
        return "127.0.0.1"
    }
}
