/*
 * Callback handed to PrinterDevice.startPrint; onPrintResult receives the task's int status.
 */
package com.melvelia.basesdk.device.printer;

/**
 * 打印状态监听
 */
public abstract class OnPrintTaskListener{
    public abstract void onPrintResult(int status);
}
