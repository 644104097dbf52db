/*
 * Shared integer codes for the IC card reader: -1 for an unknown type or status, the protocol
 * numbers T=0 and T=1, and card status values 1 to 3.
 */
package com.melvelia.basesdk.device.icc;

public class ICCCardConstants
{
    public static final int TYPE_UNKNOWN = -1;

    public static final int PROTOCOL_T_0 = 0x00;

    public static final int PROTOCOL_T_1 = 0x01;

    public static final int ICC_STATUS_UNKNOWN = -1;

    public static final int ICC_STATUS_NO_CARD = 1;

    public static final int ICC_STATUS_NO_POWERED = 2;

    public static final int ICC_STATUS_POWERED = 3;

}
