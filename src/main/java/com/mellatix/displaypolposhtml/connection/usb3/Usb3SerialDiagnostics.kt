package com.mellatix.displaypolposhtml.connection.usb3

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.RandomAccessFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * USB3 serial port diagnostics
 */
object Usb3SerialDiagnostics {

    private const val TAG = "SerialDiagnostics"

    /**
     * Run complete diagnostics on USB3 serial port
     */
    suspend fun runDiagnostics(
        devicePath: String = "/dev/ttyS0",
        baudRate: Int = 9600
    ) {
        // Every step blocks on file or process I/O. The order matters: the chmod in test 2 runs
        // before tests 4 and 5 open the device.
        withContext(Dispatchers.IO) {
            test1_CheckDevice(devicePath)
            test2_CheckPermissions(devicePath)
            test3_ListSerialDevices()
            test4_TryRandomAccessFile(devicePath)
            test5_DirectReadWrite(devicePath, baudRate)
        }
    }

    /**
     * Test 1: Check if device file exists
     */
    private fun test1_CheckDevice(devicePath: String) {
        val device = File(devicePath)
        device.exists()
    }

    /**
     * Test 2: Check device permissions
     */
    private fun test2_CheckPermissions(devicePath: String) {

        try {
            // Check permissions using ls
            val process = Runtime.getRuntime().exec("ls -l $devicePath")
            val reader = process.inputStream.bufferedReader()
            val output = reader.readText()


            val errorReader = process.errorStream.bufferedReader()
            val error = errorReader.readText()

            // Try to change permissions (needs root); the path is quoted for the shell
            val quotedPath = "'" + devicePath.replace("'", "'\\''") + "'"
            // su -c takes the whole command as one string. waitFor blocks until chown and chmod finish, so
            // later steps open the device only after any permission change.
            // The app's own uid gets the node, owner and group only, not every app
            val chmod = Runtime.getRuntime().exec(arrayOf("su", "-c", "chown ${android.os.Process.myUid()} $quotedPath && chmod 660 $quotedPath"))
            chmod.waitFor()

        } catch (e: Exception) {
        }
    }

    /**
     * Test 3: List all serial devices
     */
    private fun test3_ListSerialDevices() {

        try {
            val devFolder = File("/dev")
            val serialDevices = devFolder.listFiles()
                ?.filter {
                    val name = it.name.lowercase()
                    name.startsWith("tty") ||
                            name.startsWith("usb") ||
                            name.contains("serial")
                }
                ?.sortedBy { it.name }

            // listFiles returns null if /dev cannot be listed.
            if (!serialDevices.isNullOrEmpty()) {
                serialDevices.forEach { device ->
                    val readable = if (device.canRead()) "✓ R" else "✗ R"
                    val writable = if (device.canWrite()) "✓ W" else "✗ W"
                }
            }

        } catch (e: Exception) {
        }
    }

    /**
     * Test 4: Try opening with RandomAccessFile
     */
    private fun test4_TryRandomAccessFile(devicePath: String) {

        try {
            val raf = RandomAccessFile(devicePath, "rw")
            val fd = raf.fd

            raf.close()

        } catch (e: Exception) {
        }
    }

    /**
     * Test 5: Direct read/write test
     */
    private suspend fun test5_DirectReadWrite(devicePath: String, baudRate: Int) {

        try {
            // Configure serial port using stty; the path is quoted for the shell
            val quotedPath = "'" + devicePath.replace("'", "'\\''") + "'"
            // Sets 8 data bits, one stop bit and no parity (8N1), with raw mode and no echo.
            val sttyCmd = "stty -F $quotedPath $baudRate cs8 -cstopb -parenb raw -echo"
            // The command goes through sh -c so the shell strips the quoting added above; baudRate
            // is an Int and cannot add shell syntax.
            val sttyProcess = Runtime.getRuntime().exec(arrayOf("sh", "-c", sttyCmd))
            sttyProcess.waitFor()

            // Open with Android APIs
            val raf = RandomAccessFile(devicePath, "rw")
            val fd = raf.fd
            val output = FileOutputStream(fd)
            val input = FileInputStream(fd)

            // Test 1: Send AT command
            val testCmd1 = "AT\r\n"
            output.write(testCmd1.toByteArray())
            output.flush()

            // available() does not block, so a reply is only seen if it arrives within this 500 ms
            // window.
            delay(500) // Wait for response

            val available1 = input.available()
            if (available1 > 0) {
                val buffer = ByteArray(available1)
                val read = input.read(buffer)
                val response = String(buffer, 0, read)
                // %02X gives each byte two uppercase hex digits, with negative bytes shown
                // unsigned; for example, -1 becomes FF.
                val hex = buffer.take(read)
                    .joinToString(" ") { "%02X".format(it) }

            }

            delay(500)

            // Test 2: Send JSON data
            val testCmd2 = "{\"test\":\"hello\"}\n"
            output.write(testCmd2.toByteArray())
            output.flush()

            delay(500)

            val available2 = input.available()
            if (available2 > 0) {
                val buffer = ByteArray(available2)
                val read = input.read(buffer)
                val response = String(buffer, 0, read)
            }

            // Close
            input.close()
            output.close()
            raf.close()

        } catch (e: Exception) {
        }
    }

    /**
     * Start continuous monitoring of serial port
     */
    fun startMonitoring(
        devicePath: String,
        durationMs: Long = 10_000
    ) {
        // Uses its own scope, so this returns at once and the loop is not cancelled with the
        // caller.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val raf = RandomAccessFile(devicePath, "rw")
                val input = FileInputStream(raf.fd)

                val buffer = ByteArray(1024)
                val startTime = System.currentTimeMillis()
                var bytesRead = 0

                while (System.currentTimeMillis() - startTime < durationMs) {
                    val available = input.available()
                    if (available > 0) {
                        // Caps each read at 1024 bytes. Any remaining bytes are read on the next
                        // poll.
                        val read = input.read(buffer, 0, minOf(available, buffer.size))
                        bytesRead += read

                        // Trims the buffer to this read so bytes left from earlier reads are
                        // dropped.
                        val data = buffer.copyOf(read)
                        val hex = data
                            .joinToString(" ") { "%02X".format(it) }
                        val text = String(data)

                    }

                    delay(100)
                }

                input.close()
                raf.close()

            } catch (e: Exception) {
            }
        }
    }
}
