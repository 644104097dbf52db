package com.melvelia.basesdk.device.psam;

/**
 * PSAM控制类
 */
public abstract class PSAMDevice {
    /**
     * 打开（初始化）设备
     */
    public abstract void open();

    /**
     * 关闭设备
     */
    public abstract void close();

    /**
     * PSAM卡连接
     * @return 如果错误，则首字节为错误码，可转换为整型
     */
    public abstract byte[] connect();

    /**
     * PSAM卡断电
     */
    public abstract void disconnect();

    /**
     * 判断卡是否存在
     * @return true-存在 false-不存在或错误
     */
    public abstract boolean isCardExist();

    /**
     * 与PSAM卡交互数据
     * @param commands APDU指令数据
     * @return 如果错误，则首字节为错误码，可转换为整型
     */
    public abstract byte[] exchangeAPDU(byte[] commands);
}
