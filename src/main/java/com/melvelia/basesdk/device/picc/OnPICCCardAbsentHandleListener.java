package com.melvelia.basesdk.device.picc;

/**
 * <pre>
 *     desc   : PICC卡移除事件监听类
 * </pre>
 */
public abstract class OnPICCCardAbsentHandleListener {

    /**
     * 监听卡片移除
     * @param state 操作结果
     */
    public abstract void handleCardReaderResult(int state);
}
