package com.melvelia.basesdk.device.picc;

/**
 * <pre>
 *     desc   : PICC卡事件处理
 * </pre>
 */
public abstract class OnPICCCardHandleListener {

    /**
     * 卡片搜索结果回调
     * @param state 操作结果
     *              参阅 - PINPadConstants.RESULT_SUCCESS : 成功
     *                    PINPadConstants.RESULT_ERR_PARAM : 参数错误
     *                    PINPadConstants.RESULT_ERR_TIMEOUT 超时
     *                    PINPadConstants.RESULT_CANCEL : 取消
     * @param searchResult 卡片检索数据
     */
    public abstract void handleCardReaderResult(int state, PICCCardSearchResult searchResult);
}
