/*
 * Cancels the printer task when the print result code is 0; any other code is ignored.
 */
package com.mellatix.displaypolposhtml.activity

import com.melvelia.basesdk.device.printer.OnPrintTaskListener
import com.melvelia.basesdk.device.printer.PrinterDevice

internal class PrinterCancelListener(
    private val printerDevice: PrinterDevice
) : OnPrintTaskListener() {

    override fun onPrintResult(resultCode: Int) {
        if (resultCode == 0) {
            printerDevice.cancel()
        }
    }
}
