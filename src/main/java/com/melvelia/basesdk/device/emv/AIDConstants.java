/*
 * Integer constants naming AID lists per card scheme. The values skip numbers (1, 8 and 10 to 42
 * are absent), so they cannot serve as dense array indexes.
 */
package com.melvelia.basesdk.device.emv;

public class AIDConstants {
    public static final int AID_List_EMV = 0;
    public static final int AID_List_PAYPASS = 2;
    public static final int AID_List_PAYWAVE = 3;
    public static final int AID_List_AMEX = 4;
    public static final int AID_List_JCB = 5;
    public static final int AID_List_DISCOVER = 6;
    public static final int AID_List_UNIONPAY = 7;
    public static final int AID_List_PURE = 9;
    public static final int AID_List_MIR = 43;
}
