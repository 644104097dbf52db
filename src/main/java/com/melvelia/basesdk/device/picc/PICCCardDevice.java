package com.melvelia.basesdk.device.picc;

import com.melvelia.basesdk.card.CPUCard;
import com.melvelia.basesdk.card.MifareCard;

/**
 * <pre>
 *     desc   : PICC卡接口
 * </pre>
 */
public abstract class PICCCardDevice {

    /**
     * 监听卡，查找是否有卡接触
     * @param eventListener 监听后的回调方法
     * @param timeoutSec 查找卡的超时时间，单位：秒
     */
    public abstract void listenForCard(final OnPICCCardHandleListener eventListener, int timeoutSec);

    /**
     * 监听卡是否已经移除
     * @param sensorLossEventListener 监听后的回调方法
     * @param timeoutSec 查找卡的超时时间，单位：秒
     */
    public abstract void listenForCardAbsent(final OnPICCCardAbsentHandleListener sensorLossEventListener, int timeoutSec);

    /**
     * 卡是否存在
     * @return true 存在
     *          false 不存在
     */
    public abstract boolean isCardExist();

    /**
     * 停止寻(监听)卡
     */
    public abstract void cancel();

    /**
     * 获取CPU卡操作接口
     */
    public abstract CPUCard getCPUCard();

    /**
     * 获取Mifare操作接口
     */
    public abstract MifareCard getMifareCard();

}
