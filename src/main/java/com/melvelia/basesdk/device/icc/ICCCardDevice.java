/*
 * Abstract IC card reader: callers wait for a card with listenForCard or for its removal with
 * listenForCardAbsent, each taking a listener and a timeout. They can stop waiting with cancel,
 * and getCPUCardHandler gives access to the card.
 */
package com.melvelia.basesdk.device.icc;

import com.melvelia.basesdk.card.CPUCard;

public abstract class ICCCardDevice
{
    /**
     * @param timeout 超时时间
     */
    public abstract void listenForCard(final OnICCCardHandlerListener listener, int timeout);
    public abstract void listenForCardAbsent(final OnICCCardAbsentHandlerListener listener, int timeout);
    public abstract void cancel();
    public abstract boolean isCardExist();
    public ICCCardDevice() {
    }

    public abstract CPUCard getCPUCardHandler();
}
