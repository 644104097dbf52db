/*
 * Callback for ICCCardDevice.listenForCardAbsent that receives only a status code.
 */
package com.melvelia.basesdk.device.icc;

public abstract class OnICCCardAbsentHandlerListener {
    /**
     * @param errno 状态码
     */
    public abstract void handleCardReaderResult(int errno);

    public OnICCCardAbsentHandlerListener() {}
}
