package com.melvelia.basesdk.device.icc;

/**
 * Callback given to ICCCardDevice.listenForCard; result holds the card status found.
 */
public abstract class OnICCCardHandlerListener {

    /**
     * @param errno 状态码
     * @param result 搜卡结果
     */
    public abstract void handleCardReaderResult(int errno, ICCCardSearchResult result);

    public OnICCCardHandlerListener() {}
}
