package com.melvelia.basesdk.device.picc;

/**
 * <pre>
 *     desc   : 非接设备常量类
 * </pre>
 */
public class PICCCardConstants {

    /**
     * 卡片类型
     * - M1卡
     * - 多卡
     */
    public static final int TYPE_RFCARD_TYPE_M1 = 2;
    public static final int TYPE_RFCARD_MULTI = 3;
    /**
     * 卡片协议
     * - 未知
     * - A卡
     * - B卡
     */
    public static final int PROTOCOL_RFCARD_TYPE_UNKNOWN = -1;
    /**
     * Unknown is -1, so 0 is a real protocol, type A, not an unset value.
     */
    public static final int PROTOCOL_RFCARD_TYPE_A = 0;
    public static final int PROTOCOL_RFCARD_TYPE_B = 1;

}
