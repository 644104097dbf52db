package com.melvelia.basesdk.device.msr;

/**
 * <pre>
 *     desc   : 磁条卡接口
 * </pre>
 */
public abstract class MSRDevice {

    /**
     * 监听磁条卡刷卡结果
     * @param cardHandlerListener 刷卡结果回调
     * @param timeoutSec 超时时间，单位:秒
     */
    public abstract void listenForSwipe(final OnMSRCardHandlerListener cardHandlerListener, int timeoutSec);

    /**
     * 取消当前磁条卡操作
     */
    public abstract void cancel();


}
