/*
 * Abstract beeper whose single method reports success as a boolean.
 */
package com.melvelia.basesdk.device.beeper;

public abstract class BeeperDevice {
    public abstract boolean beeps(int frequency, int beepONTime, int beepOffTime, int times);
}
