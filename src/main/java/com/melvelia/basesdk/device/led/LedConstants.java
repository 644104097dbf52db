/*
 * LED colors, each a single bit so they can be OR-ed together; COLOR_ALL, 0x0F, has all four bits
 * set.
 */
package com.melvelia.basesdk.device.led;

public class LedConstants
{
    public static final int COLOR_RED = 0x01;
    public static final int COLOR_YELLOW = 0x02;
    public static final int COLOR_GREEN = 0x04;
    public static final int COLOR_BLUE = 0x08;

    public static final int COLOR_ALL = 0x0F;
}
