package com.melvelia.basesdk.device.msr;

/**
 * <pre>
 *     desc   : 磁条卡操作事件监听类
 * </pre>
 */
public abstract class OnMSRCardHandlerListener {

    /**
     *
     * @param state 操作结果
     *              参阅 - PINPadConstants.RESULT_SUCCESS : 成功
     *                    PINPadConstants.RESULT_ERR_PARAM : 参数错误
     *                    PINPadConstants.RESULT_ERR_TIMEOUT 超时
     *                    PINPadConstants.RESULT_CANCEL : 取消
     * @param trackData 操作数据
     */
    public abstract void handleCardReaderResult(int state, MSRTrackData trackData);
}
