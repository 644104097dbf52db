package com.melvelia.basesdk.device.terminal;

import java.util.List;

/**
 * 终端设备控制类
 */
public abstract class TerminalDevice {
    /**
     * 终端关机
     * @return true-成功 false-失败
     */
    public abstract boolean shutdown();

    /**
     * 终端重启
     * @return true-成功 false-失败
     */
    public abstract boolean reboot();

    /**
     * 获取终端信息
     * @return null-失败 其余-成功
     */
    public abstract TerminalSpec getTerminalSpec();

    /**
     * 获取电话信息
     * @param slotNo 卡槽号
     * @return 电话信息
     */
    public abstract String getTelInfo(int slotNo);

    /**
     * 设置SIM卡在终端上的启用/禁用状态
     * @param slotId 卡槽id
     * @param active 表示SIM卡是否启用（true-启用 false-禁用）
     * @param defaultData 表示该SIM卡是否作为默认数据卡，（true-是 false-否）
     * @param defaultVoiceStatus 表示该SIM卡是否作为默认语音卡，（true-是 false-否）
     * @return true-成功 false-失败
     */
    public abstract boolean setSimStatus(int slotId, boolean active, boolean defaultData, boolean defaultVoiceStatus);

    /**
     * 设置实时时钟
     * @param time 时间戳
     * @return true-成功 false-失败
     */
    public abstract boolean setDeviceTime(long time);

    /**
     * 读取实时时钟
     * @return 时间戳
     */
    public abstract long getDeviceTime();

    /**
     * 静默安装
     * @param filePath 文件路径
     * @return true-成功 false-失败
     */
    public abstract boolean silentInstall(String filePath);

    /**
     * 静默卸载
     * @param packageName 包名
     * @return true-成功 false-失败
     */
    public abstract boolean silentUninstall(String packageName);

    /**
     * 安装OTA升级包
     * @param filePath 升级包路径
     */
    public abstract void installOTAPackage(String filePath);

    /**
     * 激活设备管理员
     * @param packageName 包名
     * @param componentName 设备管理员继承的类名
     * @return true-成功 false-失败
     */
    public abstract boolean activateDeviceAdmin(String packageName, String componentName);

    /**
     * 注销设备管理员
     * @param packageName 包名
     * @param componentName 设备管理员继承的类名
     * @return true-成功 false-失败
     */
    public abstract boolean removeDeviceOwner(String packageName, String componentName);

    /**
     * 清除默认桌面启动器
     */
    public abstract void clearDefaultLauncher();

    /**
     * 设置默认桌面应用
     * @param packageName 包名
     * @param componentName 需要是暴露的activity
     * @return true-成功 false-失败
     */
    public abstract boolean setDefaultLauncher(String packageName, String componentName);

    /**
     * 设置静态IP地址
     * @param ip 网络地址
     * @param mask 掩码地址
     * @param gateway 网关地址
     * @param dns1 dns1地址
     * @param dns2 dns2地址
     * @return true-成功 false-失败
     */
    public abstract boolean setStaticIp(String ip, String mask, String gateway, String dns1, String dns2);

    /**
     * 查看工厂老化测试是否通过
     * @return true-通过 false-未通过
     */
    public abstract boolean isFactoryOperatePass();

    /**
     * 获取音量的当前值
     * @param streamType 控制功能类型 int(3)--MUSIC(媒体)
     *                                       int(2)--RING(铃声)
     *                                       int(4)--ALARM(告警)
     *                                       int(5)--NOTIFICATION(通知)
     * @return -1-出错 >0 数值
     */
    public abstract int getCurrentVolume(int streamType);

    /**
     * 获取音量的最大值
     * @param streamType 控制功能类型 int(3)--MUSIC(媒体)
                                         int(2)--RING(铃声)
                                         int(4)--ALARM(告警)
                                         int(5)--NOTIFICATION(通知)
     * @return -1-出错 >0 数值
     */
    public abstract int getMaxVolume(int streamType);

    /**
     * 设置音量的当前值
     * @param streamType 控制功能类型 int(3)--MUSIC(媒体)
                                         int(2)--RING(铃声)
                                         int(4)--ALARM(告警)
                                         int(5)--NOTIFICATION(通知)
     * @param value 需要设置的音量
     * @return true-设置成功 false-设置失败
     */
    public abstract boolean setVolume(int streamType, int value);

    /**
     * 获取系统当前亮度
     * @return -1-出错 >0 数值
     */
    public abstract int getSystemBrightness();

    /**
     * 设置系统亮度
     * @param value 需要设置的亮度
     */
    public abstract void setSystemBrightness(int value);

    /**
     * 获取终端时区
     * @return 时区字符串
     */
    public abstract String getDeviceTimeZone();

    /**
     * 设置终端时区
     * @param timeZone 时区参数，如上海："Asia/Shanghai"
     * @return true-设置成功 false-设置失败
     */
    public abstract boolean setDeviceTimeZone(String timeZone);

    /**
     * 设置状态栏
     * @param isEnable    true-启用，false-禁用
     */
    public abstract void setStatusBarEnable(boolean isEnable);

    /**
     * 设置状态栏的显示隐藏
     * @param status 0-显示状态栏 1-隐藏状态栏
     */
    public abstract void setStatusBarStatus(int status);

    /**
     * 更新状态栏页面指示器数据
     * @param index 当前页序号
     * @param count 页数
     */
    public abstract void updateStatusBarPageIndicatorData(int index, int count);

    /**
     * 更新状态栏页面指示器状态
     * @param isVisible 是否可见
     */
    public abstract void updateStatusBarPageIndicatorState(boolean isVisible);

    /**
     * 添加apn
     * @param name apn名称
     * @param apn apn
     * @param mmsc 彩信中心地址，参考：http://mmsc.chinamobile.com:8001
     * @param mcc 运营商代码，移动是46000，联通是46001
     * @return true-操作成功 false-操作失败
     */
    public abstract boolean addApn(String name, String apn, String mmsc, String mcc);

    /**
     * 获取apnId列表
     * @return apnId列表
     */
    public abstract List<String> getApnList();

    /**
     * 删除指定apnId
     * @param apnId APN的ID
     * @return true-删除成功 false-删除失败
     */
    public abstract boolean deleteApn(String apnId);

    /**
     * 更新指定APN的名称、APN
     * @param apnId APN的ID
     * @param name  APN的名称
     * @param apn   APN
     * @return true-更新成功 false-更新失败
     */
    public abstract boolean updateApn(String apnId, String name, String apn);
}
