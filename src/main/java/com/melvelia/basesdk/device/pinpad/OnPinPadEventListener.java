package com.melvelia.basesdk.device.pinpad;

/**
 * <pre>
 *     desc   : PinPad 输入事件监听类
 * </pre>
 */
public abstract class OnPinPadEventListener {

    /**
     * 按键操作回调
     * @param state 命令发送状态
     *              参阅 - PINPadConstants.RESULT_SUCCESS : 成功
     *                    PINPadConstants.RESULT_ERR_PARAM : 参数错误
     *                    PINPadConstants.RESULT_ERR_TIMEOUT : 超时
     *                    PINPadConstants.RESULT_CANCEL : 取消
     * @param keyCode  按键码
     *                 参阅 - PINPadConstants.KEYCODE_CLEAR : 清除键
     *                        PINPadConstants.KEYCODE_BY_PASS_PIN : 不使用PIN
     *                        PINPadConstants.KEYCODE_CANCEL : 取消
     *                        PINPadConstants.KEYCODE_CONFIRM : 确认
     */
    public abstract void onSendKey(int state, byte keyCode);

    /**
     * 输入结果回调
     * @param state 操作结果
     *              参阅 - PINPadConstants.RESULT_SUCCESS : 成功
     *                    PINPadConstants.RESULT_ERR_PARAM : 参数错误
     *                    PINPadConstants.RESULT_ERR_TIMEOUT : 超时
     *                    PINPadConstants.RESULT_CANCEL : 取消
     * @param pinBlock pinBlock内容
     */
    public abstract void onInputResult(int state, byte[] pinBlock);
}
