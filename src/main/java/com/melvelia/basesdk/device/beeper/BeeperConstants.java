/*
 * Default values for the frequency and on and off timing parameters of BeeperDevice.beeps.
 */
package com.melvelia.basesdk.device.beeper;

public class BeeperConstants {
    public static final int DEFAULT_FREQUENCY = 1050;
    public static final int DEFAULT_BEEP_ON_TIME = 200;
    public static final int DEFAULT_BEEP_OFF_TIME = 100;
}
