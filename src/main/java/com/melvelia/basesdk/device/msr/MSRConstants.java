package com.melvelia.basesdk.device.msr;

/**
 * <pre>
 *     desc   : MSR Constants
 *              磁条卡设备常量
 * </pre>
 */
public class MSRConstants {

    /**
     * 磁道数据错误码
     * - 无错误
     * - 非特定原因引起的错误
     * - 磁道不支持
     * - 读取错误
     * - 垂直奇偶校验错误
     * - 水平奇偶校验错误(LRC校验错误)
     * - 没有数据（该磁道没有数据）
     * - 没有侦测到刷卡动作
     */
    public static final int NO_ERROR = 1;
    /**
     * Codes start at 1, so an int error field that was never set stays 0, which matches none of
     * these values.
     */
    public static final int NON_SPECIFIC_ERROR = 2;
    public static final int TRACK_NOT_SUPPORTED = 3;
    public static final int READ_ERROR = 4;
    public static final int PARITY_ERROR = 5;
    public static final int LRC_ERROR = 6;
    public static final int NO_DATA = 7;
    public static final int NO_STRIPE = 8;


}
