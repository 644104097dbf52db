/*
 * Serial-port status codes: zero means success, and each error is one below the previous, starting
 * at -101.
 */
package com.melvelia.basesdk.device.serialport;

/**
 * 串口相关常量
 */
public class SerialPortConstants {
    /**
     * 错误码
     */
    public static final int ERROR_OK = 0;                               // 错误码，成功
    public static final int ERR_BIND_SERVER = -101;                     // 错误码，串口服务连接错误
    /**
     * Chained subtraction yields -102 here, then -103 and -104 for the next two codes.
     */
    public static final int ERR_EXCEPTION_SERVER = ERR_BIND_SERVER - 1; // 错误码，串口服务异常
    public static final int ERR_NO_DEVICE = ERR_EXCEPTION_SERVER - 1;   // 错误码，无该串口设备
    public static final int ERR_BUSY = ERR_NO_DEVICE - 1;               // 错误码，该串口设备忙
}
