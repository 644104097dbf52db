package com.melvelia.basesdk.device.serialport;

/**
 * 串口控制类
 */

public abstract class SerialPortDevice {
    /** 输入参数-文件名，操作不同串口，波特率，是否阻塞模式
     @return int 操作该串口设备的句柄，为负数则为发生错误，见异常码 */
    public abstract int open(String portDev, int baud, boolean blockingFlag);

    /** 输入串口返回的句柄，读出的数据长度，超时时间 */
    public abstract byte[] read(int fd, int readLen, int timeout);

    /** 输入串口返回的句柄，写入内容 */
    public abstract int write(int fd, byte[] buffer);

    /** 输入串口返回的句柄，复位串口 */
    public abstract int reset(int fd);

    /** 输入串口返回的句柄，关闭串口 */
    public abstract int close(int fd);
}
