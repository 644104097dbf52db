package com.melvelia.basesdk.device.scanner;

/**
 * Opens the camera and hands captured frames to the listener as raw bytes.
 */
public abstract class BackCameraDevice {
    /**
     * 开启摄像头扫码功能
     * @param width 图像宽度
     * @param handlerListener 结果listener
     */
    public abstract void openCamera(int width, OnBackCameraHandlerListener handlerListener);

    /**
     * 捕捉成像，拍照
     */
    public abstract void catchPic();

    /**
     * 关闭摄像头扫码
     */
    public abstract void stopScan();
}
