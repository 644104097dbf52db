package com.melvelia.basesdk.device.scanner;

/**
 * Receives decoded scan text as a string, or an error code.
 */
public abstract class OnScannerHandlerListener {
    /**
     * 扫码完毕后返回结果
     * @param result 扫码结果
     */
    public abstract void onScanResult(String result);

    /**
     * 出错时回调
     * @param code 错误码
     */
    public abstract void onError(int code);
}
