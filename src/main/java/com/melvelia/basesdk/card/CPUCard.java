/*
 * Abstract card API in which connect returns an ATR and transmit exchanges raw byte arrays.
 */
package com.melvelia.basesdk.card;

public abstract class CPUCard {
    abstract public int getCardStatus();
    abstract public ATR connect();
    abstract public void disconnect();
    abstract public byte[] transmit(byte[] apduCmdIn);
    abstract public int getProtocol();
    abstract public byte[] getID();
}
