/*
 * Opens a serial device node on a background IO scope, passes what it reads to a status callback
 * on the main thread, and closes the node again on request. startServer runs openSerialPort, which
 * checks the node, may ask su to hand it to the app's uid, builds the SerialPort and its two
 * streams, then starts one of two read loops picked by a stored preference. The frame loop gathers
 * blocks of exactly BINARY_IMAGE_SIZE bytes for onBinaryDataReceived. The text loop forwards raw
 * chunks and cuts a growing text buffer into brace-balanced or newline-ended events for
 * onUsb2EventReceived. The running flags, the streams and readJob are shared by all these paths,
 * and stopServer cancels the loop before it closes the streams.
 */
package com.mellatix.displaypolposhtml.connection.usb2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android_serialport_api.SerialPort
import android_serialport_api.SerialPortFinder
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serial Port Server for USB2 responses
 * Connects to serial port device to read data
 */
class Usb2SocketServer(private val context: Context, private val statusCallback: Usb2StatusCallback) {

    companion object {
        private const val TAG = "usb2"
        const val BINARY_IMAGE_SIZE = 307200 // one 320x480 RGB565 frame, two bytes per pixel
    }

    /**
     * Both flags are set together on the main thread, only after a successful open, and stopServer
     * clears them; sendData needs both, and the read loops report errors only while isRunning is
     * true.
     */
    private var isRunning = false
    private var isConnected = false
    
    private var serialPort: SerialPort? = null
    private var inputStream: InputStream? = null
    private var outputStream: OutputStream? = null
    
    private var readJob: Job? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope, so a later start can
     * still launch a read loop; the scope itself is cancelled only in finalize.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // Last requested connection settings
    private var currentDevicePath: String = ""
    /**
     * Written before the open is tried, so getConnectionInfo shows the last requested settings
     * even when the open failed.
     */
    private var currentBaudRate: Int = 9600

    /**
     * Each callback here is dispatched to the main thread, except the already-running error in
     * startServer, which runs on the caller's thread.
     */
    interface Usb2StatusCallback {
        fun onServerStarted(devicePath: String, baudRate: Int)
        fun onServerStopped()
        fun onSerialConnected()
        fun onSerialDisconnected()
        fun onMessageReceived(message: String)
        fun onServerError(error: String)
        fun onBinaryDataReceived(data: ByteArray)
        fun onUsb2EventReceived(data: String)
    }

    /**
     * Start the Serial Port Server
     */
    fun startServer(devicePath: String = "/dev/ttyS2", baudRate: Int = 9600) {
        // isRunning becomes true only after the background open has succeeded.
        if (isRunning) {
            statusCallback.onServerError("Serial Server is already running")
            return
        }

        currentDevicePath = devicePath
        currentBaudRate = baudRate

        // The open runs on the IO scope because it touches the filesystem and may start su and
        // wait for it; flags and callbacks are then handled on Main. On failure both flags stay
        // false, so startServer can be called again.
        scope.launch {
            val success = openSerialPort(devicePath, baudRate)
            withContext(Dispatchers.Main) {
                if (success) {
                    isRunning = true
                    isConnected = true
                    statusCallback.onServerStarted(devicePath, baudRate)
                    statusCallback.onSerialConnected()
                } else {
                    statusCallback.onServerError("Failed to open serial port: $devicePath")
                }
            }
        }
    }

    /**
     * Stop the Serial Port Server
     */
    fun stopServer() {
        // Flags are cleared first, so read errors raised while the streams are closed under a
        // running loop are not reported through onServerError, because both loops check isRunning.
        isRunning = false
        isConnected = false
        
        // Cancellation is cooperative: a loop blocked in read only wakes when closeSerialPort
        // below closes the stream, and it then meets the cancelled state at its next check or
        // delay.
        readJob?.cancel()
        readJob = null

        closeSerialPort()

        // Posting to the main looper lets stopServer be called from any thread; stop and
        // disconnect are reported even if the server never started.
        Handler(Looper.getMainLooper()).post {
            statusCallback.onServerStopped()
            statusCallback.onSerialDisconnected()
        }
    }

    fun isServerRunning(): Boolean = isRunning

    fun getConnectionInfo(): String {
        return "Serial Connection\n" +
                "Device: $currentDevicePath\n" +
                "Baud Rate: $currentBaudRate\n" +
                "Status: ${if (isRunning) "Running" else "Stopped"}\n" +
                "Connected: ${if (isConnected) "Yes" else "No"}"
    }

    /**
     * Any exception from the finder becomes an empty list, so callers only need to handle the
     * empty case.
     */
    fun getAvailableSerialPorts(): List<String> {
        return try {
            val finder = SerialPortFinder()
            finder.getAllDevicesPath().toList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Send data via serial port
     */
    fun sendData(data: String): Boolean {
        // Returns false without touching the stream unless a start has fully succeeded; the text
        // is encoded as UTF-8, which is Kotlin's default for toByteArray.
        if (!isRunning || !isConnected) return false
        
        // The write runs on the caller's thread, and any exception from write or flush becomes
        // false.
        return try {
            outputStream?.write(data.toByteArray())
            outputStream?.flush()
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns true only when the node exists, both streams were obtained, the available() probe
     * did not throw, and a read loop was launched.
     */
    private suspend fun openSerialPort(devicePath: String, baudRate: Int): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val device = File(devicePath)
                // A missing node yields false with no error of its own; startServer then reports
                // the generic open failure.
                if (!device.exists()) {
                    return@withContext false
                }
                
                // The su step runs only when the app lacks read or write access to the node.
                if (!device.canRead() || !device.canWrite()) {
                    try {
                        val suProcess = Runtime.getRuntime().exec("/system/bin/su")
                        // Single quotes make the shell take the path as one literal word, and each
                        // quote inside it becomes '\'' so it cannot end the word early;
                        // /dev/tty'S2 becomes '/dev/tty'\''S2'.
                        val quotedPath = "'${devicePath.replace("'", "'\\''")}'"
                        // The app's own uid gets the node, owner and group only, not every app
                        val cmd = "chown ${android.os.Process.myUid()} $quotedPath && chmod 660 $quotedPath\nexit\n"
                        suProcess.outputStream.write(cmd.toByteArray())
                        // The stream is buffered: without this su never gets the command and waitFor never returns
                        suProcess.outputStream.flush()
                        // waitFor blocks this IO thread until su runs the trailing exit. Whatever
                        // the outcome, including su being absent, control goes on to the open
                        // attempt below.
                        if (suProcess.waitFor() == 0 && device.canRead()) {
                            device.canWrite()
                        }
                    } catch (e: Exception) {
                        // Su root permission failed, try anyway
                    }
                }

                // Any exception raised while building the port or its streams lands in the catch
                // blocks at the end.
                serialPort = SerialPort(device, baudRate, 0)
                inputStream = serialPort?.inputStream
                outputStream = serialPort?.outputStream
                
                if (inputStream != null && outputStream != null) {
                    try {
                        // available() is used only as a probe: a stream that throws here counts as
                        // a failed open.
                        inputStream?.available()
                    } catch (e: Exception) {
                        return@withContext false
                    }
            
                    // The preference is read once per open, so a change takes effect only after
                    // the server is stopped and started again.
                    val useDqr111 = PrefManager.getBoolean(context, "pref_usb2_use_dqr111")
                    if (useDqr111) {
                        startReadingLoopDQ11()
                    } else {
                        startReadingLoop()
                    }
                    // The loop is already running before startServer sets isRunning on Main, so a
                    // read error in that short gap is not reported.
                    true
                } else {
                    false
                }
            } catch (e: SecurityException) {
                // startServer also reports its own failure message for this false result, so the
                // callback receives two errors for one failed open.
                withContext(Dispatchers.Main) {
                    statusCallback.onServerError("Security error: No permission to access serial port")
                }
                false
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    statusCallback.onServerError("Failed to open port: ${e.message}")
                }
                false
            }
        }
    }

    /**
     * Appends exactly remaining bytes to outputStream, reading at most buffer.size at a time. It
     * returns false at end of stream and leaves the partial data behind. A read of 0 bytes just
     * loops. With an 8192-byte buffer and 299008 bytes left, it needs at least 37 reads: 36 full
     * reads give 294912 bytes, and one more gives 4096.
     */
    private fun readExactly(
        inputStream: InputStream,
        outputStream: ByteArrayOutputStream,
        remaining: Int,
        buffer: ByteArray
    ): Boolean {
        var bytesRemaining = remaining
        while (bytesRemaining > 0) {
            val chunkSize = minOf(buffer.size, bytesRemaining)
            val bytesRead = inputStream.read(buffer, 0, chunkSize)

            if (bytesRead < 0) return false

            outputStream.write(buffer, 0, bytesRead)
            bytesRemaining -= bytesRead
        }

        return true
    }


    /**
     * Frame boundaries come only from counting bytes, since no marker is checked. Each pass starts
     * a fresh buffer, so a frame cut short is dropped and the next read opens a new frame.
     */
    private fun startReadingLoopDQ11() {
        readJob?.cancel()
        readJob = scope.launch {
            val buffer = ByteArray(8192)

            try {
                while (isActive) {
                    try {
                        // inputStream is read again on each pass, so once closeSerialPort nulls it
                        // the loop exits.
                        val localInputStream = inputStream ?: break

                        // Buffer for accumulating the binary data
                        val binaryDataBuffer = ByteArrayOutputStream(BINARY_IMAGE_SIZE)

                        // Read the first chunk
                        val bytesRead = localInputStream.read(buffer)
                        // End of stream ends this loop for good; only a new startServer launches
                        // another one.
                        if (bytesRead < 0) {
                            // Stream closed, but don't log error
                            break
                        }

                        // A zero-byte read goes straight back to reading, with no delay.
                        if (bytesRead != 0) {
                            binaryDataBuffer.write(buffer, 0, bytesRead)

                            // Then read the binary data, but read in chunks
                            val remaining = BINARY_IMAGE_SIZE - bytesRead
                            // A first read of 8192 bytes leaves 307200 − 8192 = 299008 bytes for
                            // readExactly.
                            if (remaining > 0) {
                                // Read the remaining binary data in chunks
                                val isComplete = readExactly(
                                    localInputStream,
                                    binaryDataBuffer,
                                    remaining,
                                    buffer
                                )
                                // The partial frame is thrown away, and continue goes back to the
                                // isActive check.
                                if (!isComplete) {
                                    continue
                                }
                            }

                            // We have the complete binary data
                            val binaryData = binaryDataBuffer.toByteArray()

                            // Process the binary data
                            withContext(Dispatchers.Main) {
                                try {
                                    // copyOf hands the callback its own array of exactly
                                    // BINARY_IMAGE_SIZE bytes.
                                    statusCallback.onBinaryDataReceived(binaryData.copyOf(BINARY_IMAGE_SIZE))
                                } catch (e: Exception) {
                                    // Ignore callback errors
                                }
                            }
                        }

                    } catch (e: kotlinx.coroutines.CancellationException) {
                        // Job was cancelled, exit loop
                        throw e
                    } catch (e: Exception) {
                        // Errors are reported only while running; the 100 ms delay keeps a
                        // repeating failure from spinning.
                        if (isRunning) {
                            e.printStackTrace()
                            withContext(Dispatchers.Main) {
                                try {
                                    statusCallback.onServerError("Read error: ${e.message}")
                                } catch (e2: Exception) {
                                    // Ignore callback errors
                                }
                            }
                        }
                        // Continue reading unless it's a cancellation
                        delay(100)
                    }
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                // Job was cancelled
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Applies the same extraction rules as processMessageBuffer to the buffer it is given.
     */
    private suspend fun processMessageBufferDQ11(buffer: StringBuilder) {
        val data = buffer.toString()
        if (data.isEmpty()) return
        
        if (data.contains("{")) {
            var braceCount = 0
            var startIndex = -1
            var endIndex = -1
            
            for (i in data.indices) {
                if (data[i] == '{') {
                    if (braceCount == 0) startIndex = i
                    braceCount++
                } else if (data[i] == '}') {
                    braceCount--
                    if (braceCount == 0 && startIndex >= 0) {
                        val jsonString = data.substring(startIndex, i + 1)
                        parseAndDispatchEvent(jsonString)
                        endIndex = i
                        break
                    }
                }
            }
            
            if (endIndex >= 0) {
                buffer.delete(0, endIndex + 1)
                if (buffer.isNotEmpty()) processMessageBufferDQ11(buffer)
                return
            }
        }
        
        if (data.contains("\n")) {
            val lines = data.split("\n")
            for (i in 0 until lines.size - 1) {
                val line = lines[i].trim()
                if (line.isNotEmpty()) parseAndDispatchEvent(line)
            }
            buffer.clear()
            buffer.append(lines.last())
        }
        
        if (buffer.length > 8192) {
            val lastBraceIndex = buffer.lastIndexOf("{")
            if (lastBraceIndex > 0) {
                buffer.delete(0, lastBraceIndex)
            } else {
                buffer.clear()
            }
        }
    }

    /**
     * Input that is empty after trimming is dropped, and the rest goes to the callback on Main.
     */
    private suspend fun parseAndDispatchEvent(message: String) {
        try {
            val cleanMessage = message.trim()
            if (cleanMessage.isEmpty()) return
            
            withContext(Dispatchers.Main) {
                statusCallback.onUsb2EventReceived(cleanMessage)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Text loop: each chunk is decoded, forwarded as-is, then added to a running buffer that is
     * cut into events.
     */
    private fun startReadingLoop() {
        readJob?.cancel()
        readJob = scope.launch {
            val buffer = StringBuilder()
            val byteBuffer = ByteArray(1024)
            
            while (isActive) {
                try {
                    val localInputStream = inputStream ?: break
                    
                    // InputStream.available() may return > 0, or we can just read directly.
                    // Reading directly blocks until data arrives, which is perfect for a serial app.
                    val bytesRead = localInputStream.read(byteBuffer)
                    
                    if (bytesRead > 0) {
                        val receivedText = String(byteBuffer, 0, bytesRead)
                        withContext(Dispatchers.Main) {
                            try {
                                // The raw chunk is sent before any event is cut out, so the
                                // listener sees every chunk, even text that never forms an event.
                                statusCallback.onMessageReceived(receivedText)
                            } catch (e: Exception) {
                                // Ignore callback errors
                            }
                        }
                        buffer.append(receivedText)
                        processMessageBuffer(buffer)
                    } else if (bytesRead == -1) {
                        // End of stream
                        delay(100)
                    }
                } catch (e: kotlinx.coroutines.CancellationException) {
                    // Rethrowing lets cancellation end the coroutine instead of being reported as
                    // a read error.
                    throw e
                } catch (e: Exception) {
                    if (isRunning) {
                        withContext(Dispatchers.Main) {
                            try {
                                statusCallback.onServerError("Read error: ${e.message}")
                            } catch (e2: Exception) {
                                // Ignore callback errors
                            }
                        }
                    }
                }
                // Every pass waits 100 ms, even after data, so at most about ten 1024-byte reads
                // happen per second.
                delay(100)
            }
        }
    }

    /**
     * Sends out the first brace-balanced object, deletes it along with any text before it, and
     * recurses on the rest. For ab{"x":{"y":1}}\n{"z" it emits {"x":{"y":1}} and drops ab. The
     * remaining \n{"z" has no closing brace, so the newline step keeps {"z" for later.
     */
    private suspend fun processMessageBuffer(buffer: StringBuilder) {
        val data = buffer.toString()
        if (data.isEmpty()) return

        // Check if data contains complete JSON messages
        // Look for JSON pattern {...}
        if (data.contains("{")) {
            var braceCount = 0
            var startIndex = -1
            var endIndex = -1

            for (i in data.indices) {
                if (data[i] == '{') {
                    if (braceCount == 0) startIndex = i
                    braceCount++
                } else if (data[i] == '}') {
                    // A match counts only when the depth returns to zero and an opening brace was
                    // seen at depth zero.
                    braceCount--
                    if (braceCount == 0 && startIndex >= 0) {
                        val jsonString = data.substring(startIndex, i + 1)
                        parseAndDispatchEvent(jsonString)
                        endIndex = i
                        break
                    }
                }
            }

            if (endIndex >= 0) {
                buffer.delete(0, endIndex + 1)
                if (buffer.isNotEmpty()) processMessageBuffer(buffer)
                return
            }
        }

        // Each complete line is sent out, and the piece after the last newline stays in the
        // buffer; a\nb\nc sends a and b and keeps c.
        if (data.contains("\n")) {
            val lines = data.split("\n")
            for (i in 0 until lines.size - 1) {
                val line = lines[i].trim()
                if (line.isNotEmpty()) parseAndDispatchEvent(line)
            }
            buffer.clear()
            buffer.append(lines.last()) // Keep the partial line at end in case it wasn't complete
        }

        // Caps held text at 8192 chars by keeping only the text from the last '{' on. When that
        // brace is at index 0, deleting would keep everything, so the buffer is cleared instead.
        if (buffer.length > 8192) {
            val lastBraceIndex = buffer.lastIndexOf("{")
            if (lastBraceIndex > 0) {
                buffer.delete(0, lastBraceIndex)
            } else {
                buffer.clear()
            }
        }
    }

    /**
     * The references are nulled even when a close throws, so later loop passes see a null stream
     * and exit.
     */
    private fun closeSerialPort() {
        try {
            inputStream?.close()
            outputStream?.close()
            serialPort?.close()
        } catch (e: Exception) {
            // Ignore
        }
        inputStream = null
        outputStream = null
        serialPort = null
    }

    /**
     * Runs during garbage collection: it stops the server, then cancels the scope so no further
     * loop can start.
     */
    protected fun finalize() {
        stopServer()
        scope.cancel()
    }
}
