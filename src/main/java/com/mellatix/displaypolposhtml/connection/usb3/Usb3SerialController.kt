package com.mellatix.displaypolposhtml.connection.usb3

import android.app.Application
import com.melvelia.basesdk.POSDeviceManager
import com.melvelia.basesdk.device.serialport.SerialPortDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Talks to the serial port exposed by the SDK's built-in serial port support
 * (POSDeviceManager.getInstance().serialPortDevice).
 *
 * For each message received it emits [Usb3SerialMessage.DataReceived] through [events].
 *
 * ESCAPE_CHAR = 0x1B (ESC) marks the end of each message.
 */
class Usb3SerialController(val app: Application) {

    companion object {
        const val TAG = "SerialController"

        /** Default serial device path. */
        const val DEFAULT_DEVICE = "/dev/ttyGS8"

        /** Default baudrate. */
        const val DEFAULT_BAUDRATE = 115200

        /** ESC character (0x1B) — the message delimiter. */
        const val ESCAPE_CHAR: Byte = 0x1B.toByte()
    }

    /** SDK serial-port device — null when the SDK is not available. */
    private val serialDevice: SerialPortDevice? = try {
        // Any failure to obtain the SDK device leaves this null, so open() and write() then report
        // an Error event instead of throwing.
        POSDeviceManager.getInstance()?.serialPortDevice
    } catch (_: Exception) {
        null
    }

    @Volatile private var fd: Int = -1
    @Volatile private var isReading = false

    /**
     * send() suspends once the buffer is full, so the reader stalls until someone collects events.
     * receiveAsFlow gives each event to only one collector.
     */
    private val eventChannel = Channel<Usb3SerialMessage>(Channel.BUFFERED)

    /** External consumers subscribe to this flow. */
    val events: Flow<Usb3SerialMessage> = eventChannel.receiveAsFlow()

    /**
     * Requires fd > 0, matching the checks in write(), close() and the reader loop.
     */
    val isConnected: Boolean get() = serialDevice != null && fd > 0

    val isHardwareAvailable: Boolean get() = serialDevice != null

    // ------------------------------------------------------------------
    // Connect / Disconnect
    // ------------------------------------------------------------------

    /**
     * Open the serial port and start background reading.
     *
     * @param device  serial device path, e.g. /dev/ttyGS8
     * @param baudrate  serial baudrate
     */
    suspend fun open(device: String = DEFAULT_DEVICE, baudrate: Int = DEFAULT_BAUDRATE) {
        val dev = serialDevice
        if (dev == null) {
            eventChannel.send(Usb3SerialMessage.Error(
                "USB3 serial hardware not available (POSDeviceManager not initialized)"
            ))
            return
        }

        fd = dev.open(device, baudrate, true)
        if (fd < 0) {
            eventChannel.send(Usb3SerialMessage.Error("Serial open failed: $fd"))
            return
        }

        eventChannel.send(Usb3SerialMessage.Opened(device))
        // startReading() suspends until the loop ends, so open() does not return until the port is
        // closed.
        startReading()
    }

    suspend fun close() {
        val dev = serialDevice
        if (dev != null && fd > 0) {
            dev.close(fd)
            // Resetting fd ends the reader loop and makes a repeated close() skip the device call.
            fd = -1
        }
        isReading = false
        eventChannel.send(Usb3SerialMessage.Closed("Serial port closed"))
    }

    // ------------------------------------------------------------------
    // Write
    // ------------------------------------------------------------------

    /**
     * Write raw bytes to the serial port.
     */
    suspend fun write(data: ByteArray) = withContext(Dispatchers.IO) {
        val dev = serialDevice ?: run {
            eventChannel.send(Usb3SerialMessage.Error("USB3 hardware not available"))
            return@withContext
        }
        if (fd <= 0) {
            eventChannel.send(Usb3SerialMessage.Error("Serial not connected"))
            return@withContext
        }

        val len = dev.write(fd, data)
        if (len < 0) {
            eventChannel.send(Usb3SerialMessage.Error("Serial write failed: $len"))
        } else {
            eventChannel.send(Usb3SerialMessage.DataSend(data))
            eventChannel.send(Usb3SerialMessage.Info("Write success: ${data.size} bytes"))
        }
    }

    // ------------------------------------------------------------------
    // Background reader
    // ------------------------------------------------------------------

    private suspend fun startReading() {
        val dev = serialDevice ?: return
        isReading = true
        val buf = mutableListOf<Byte>()

        withContext(Dispatchers.IO) {
            // The 100 ms read timeout lets the loop recheck isReading and fd after close().
            while (isReading && fd > 0) {
                // Read up to 1024 bytes with a 100 ms timeout
                val data = dev.read(fd, 1024, 100) ?: continue
                if (data.isEmpty()) continue

                for (b in data) {
                    // Back-to-back ESC bytes emit nothing, because an empty buffer is never sent.
                    if (b == ESCAPE_CHAR) {
                        if (buf.isNotEmpty()) {
                            eventChannel.send(Usb3SerialMessage.DataReceived(buf.toByteArray()))
                        }
                        buf.clear()
                    } else {
                        buf.add(b)
                        // Guard against runaway buffer
                        if (buf.size > 0xFFFF) {
                            eventChannel.send(Usb3SerialMessage.DataReceived(buf.toByteArray()))
                            buf.clear()
                        }
                    }
                }
            }
            // Flush any partial message left when we exit
            if (buf.isNotEmpty()) {
                // Bytes after the last ESC are still emitted as one final message.
                eventChannel.send(Usb3SerialMessage.DataReceived(buf.toByteArray()))
            }
        }
    }
}
