/*
 * Integer constants for scanners: three read error codes reported on failure, and two camera
 * selectors, FRONT and BACK.
 */
package com.melvelia.basesdk.device.scanner;

public class ScannerConstants {
    public static final int READ_TIMEOUT = 0;   // 读取超时
    public static final int READ_FAIL = 1;      // 读取失败
    public static final int READ_CANCEL = 2;    // 读取取消

    public static final int FRONT = 0;
    public static final int BACK = 1;
}
