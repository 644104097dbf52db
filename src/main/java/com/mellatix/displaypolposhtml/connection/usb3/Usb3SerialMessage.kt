package com.mellatix.displaypolposhtml.connection.usb3

/**
 * Represents different states and events that can occur during USB serial communication.
 */
sealed class Usb3SerialMessage {
    /**
     * Represents data that has been received from the USB serial device.
     * 
     * @param data The raw bytes received from the device
     */
    data class DataReceived(val data: ByteArray) : Usb3SerialMessage()
    data class DataSend(val data: ByteArray) : Usb3SerialMessage()
    /**
     * Indicates that the USB serial connection has been closed.
     * 
     * @param msg A message describing the reason or context for closure
     */
    data class Closed(val msg: String) : Usb3SerialMessage()
    
    /**
     * Signals that a USB serial device has been opened.
     * 
     * @param device A string identifier for the opened USB device
     */
    data class Opened(val device: String) : Usb3SerialMessage()
    
    /**
     * Represents an informational message related to USB serial communication.
     * 
     * @param msg A description of the informational event
     */
    data class Info(val msg: String) : Usb3SerialMessage()
    
    /**
     * Represents an error condition during USB serial communication.
     * 
     * @param msg A detailed error message describing the issue
     */
    data class Error(val msg: String) : Usb3SerialMessage()
}
