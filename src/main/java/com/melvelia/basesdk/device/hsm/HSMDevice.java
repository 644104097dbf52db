/*
 * Abstract contract for the HSM device: implementations report version strings, serial numbers,
 * random bytes and a DeviceTUSN built from a given encrypt factor, and they enable and inspect the
 * trigger state.
 */
package com.melvelia.basesdk.device.hsm;

public abstract class HSMDevice
{
    public abstract HSMVersion getVersion();
    public abstract byte[] getRandom(int size);
    public abstract String getCSN();
    public abstract String getSN();
    public abstract DeviceTUSN getDeviceTUSN(byte[] encryptFactor);
    public abstract void enableTrigger();
    public abstract PreventState getPreventState();
    public abstract TriggerInfo getTriggerInfo();
}
