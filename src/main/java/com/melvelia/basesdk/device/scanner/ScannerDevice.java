/*
 * Declares a scanner's contract: start a timed scan that reports through a listener, and stop it.
 */
package com.melvelia.basesdk.device.scanner;

public abstract class ScannerDevice {
    /**
     * 开启扫描
     * @param timeout 超时时间，超时未扫描到结果时回调错误码为
     *                {@link ScannerConstants#READ_TIMEOUT}
     */
    public abstract void startScan(final int cameraID, long timeout, OnScannerHandlerListener listener);

    public abstract void stopScan();
}
