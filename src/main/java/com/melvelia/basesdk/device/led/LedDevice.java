/*
 * Abstract LED control: each method takes an int array of colors and reports success as a boolean.
 */
package com.melvelia.basesdk.device.led;

public abstract class LedDevice
{
    public abstract boolean turnOn(int[] colors);
    public abstract boolean turnOff(int[] colors);
    public abstract boolean blink(int[] colors, int[] onTimes, int[] offTimes, int[] repeats);
}
