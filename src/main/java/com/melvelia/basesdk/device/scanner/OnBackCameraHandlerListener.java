package com.melvelia.basesdk.device.scanner;

/**
 * Receives a raw image with its size, or an error code.
 */
public abstract class OnBackCameraHandlerListener {
    /**
     * 图像结果返回
     * @param data 图像信息
     * @param width 图像宽度
     * @param height 图像高度
     */
    public abstract void onScanResult(byte[] data, int width, int height);

    /**
     * 出错时回调
     * @param code 错误码
     */
    public abstract void onError(int code);
}
