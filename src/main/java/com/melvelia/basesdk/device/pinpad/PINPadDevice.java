package com.melvelia.basesdk.device.pinpad;

import com.melvelia.basesdk.device.pinpad.custom.CustomPinPadStyle;
import com.melvelia.basesdk.device.pinpad.custom.PinPadStyle;

/**
 * <pre>
 *     desc   : PINPad设备接口
 * </pre>
 */
public abstract class PINPadDevice {


    /**
     * 写入密钥
     * @param keyType 密钥类型
     * @param keyIndex 密钥索引
     * @param keyAlgTye 密钥算法类型
     * @param checkMode 密钥校验方式
     * @param keyData  密钥
     * @param checkLen  校验值长度
     * @param checkValue 校验值
     * @return 操作结果
     *          参阅 - PINPadConstants.RESULT_SUCCESS : 写入成功
     *                PINPadConstants.RESULT_GENERAL_ERROR : 写入失败
     *                PINPadConstants.RESULT_ERR_PARAM : 参数错误
     */
    public abstract int writeKey(int keyType, int keyIndex, int keyAlgTye, int checkMode, byte[] keyData, int checkLen, byte[] checkValue);

    /**
     * 写入DUKPT密钥
     * @param keyIndex DUKPT密钥索引
     * @param keyAlgType 密钥算法类型
     * @param checkMode 密钥校验方式
     * @param keyData 密钥数据
     * @param ksn KSN密钥序列号
     * @param checkLen 校验值长度
     * @param checkValue 校验值
     * @return 操作结果
     *          参阅 - PINPadConstants.RESULT_SUCCESS : 写入成功
     *                PINPadConstants.RESULT_GENERAL_ERROR : 写入失败
     *                PINPadConstants.RESULT_ERR_PARAM : 参数错误
     */
    public abstract int writeDukptKey(int keyIndex, int keyAlgType, int checkMode, byte[] keyData, byte[] ksn,
                                      int checkLen, byte[] checkValue);


    /**
     * DUKPT密钥重置
     * @param keyIndex 密钥索引
     * @param usage Key工作方式
     * @return 操作结果
     */
    public abstract int regenDukptKey(int keyIndex, int usage);

    /**
     * DUKPT获取PIN密文
     * @param keyIndex 密钥索引
     * @param usage Key工作方式
     * @param pinBlockMode PIN格式
     * @param derivePinMode 派生Key类型
     * @param dataIn 输入数据
     * @return PIN密文及KSN
     */
    public abstract DukptCalcInfo getPinBlockDukpt(int keyIndex, int usage, int pinBlockMode,
                                                   int derivePinMode, byte[] dataIn);


    /**
     * DUKPT获取Mac串数据
     * @param keyIndex 密钥索引
     * @param usage Key工作方式
     * @param macType MAC算法类型
     * @param deriveMacMode 派生Key类型
     * @param macLen Mac长度
     * @param dataIn 计算数据
     * @return MAC及KSN
     */
    public abstract DukptCalcInfo getMacDukpt(int keyIndex, int usage, int macType,
                                              int deriveMacMode, int macLen, byte[] dataIn);


    /**
     * DUKPT数据加密
     * @param keyIndex 密钥索引
     * @param usage Key工作方式
     * @param dataType 数据加密类型
     * @param deriveDataMode 派生Data Key类型
     * @param dataIn 输入数据
     * @return 密文及KSN
     */
    public abstract DukptCalcInfo encryptDukpt(int keyIndex, int usage, int dataType,
                                               int deriveDataMode, byte[] dataIn);

    /**
     * DUKPT数据解密
     * @param keyIndex 密钥索引
     * @param usage Key工作方式
     * @param dataType 数据解密类型
     * @param deriveDataMode 派生Data Key类型
     * @param dataIn 输入数据
     * @return 明文及KSN
     */
    public abstract DukptCalcInfo decryptDukpt(int keyIndex, int usage, int dataType,
                                               int deriveDataMode, byte[] dataIn);


    /**
     * 获取DUKPT密钥校验值
     * @param keyIndex 密钥索引
     * @param usage Key工作方式
     * @return 返回校验码
     */
    public abstract byte[] getCheckValueDukpt(int keyIndex, int usage);



    /**
     * 非DUKPT
     * 获取PIN密文
     * @param keyType 密钥类型
     * @param keyIndex 密钥索引
     * @param keyAlgType 密钥算法类型
     * @param dataIn 输入数据
     * @return PIN块数据
     */
    public abstract byte[] getPinBloclk(int keyType, int keyIndex, int keyAlgType, byte[] dataIn);


    /**
     * 非DUKPT
     * AES密钥或TDES密钥运算MAC
     * @param keyType 密钥类型
     * @param keyIndex 密钥索引
     * @param algType 算法类型
     * @param dataIn 输入数据
     * @return MAC
     */
    public abstract byte[] getMac(int keyType, int keyIndex, int algType, byte[] dataIn);


    /**
     * 非DUKPT
     * AES 密钥或TDES密钥数据加密
     * @param keyType 密钥类型
     * @param keyIndex 密钥索引
     * @param algType 算法类型
     * @param dataIn 输入数据
     * @return 密文
     */
    public abstract byte[] encrypt(int keyType, int keyIndex, int algType, byte[] dataIn);

    /**
     * 非DUKPT
     * 数据加密
     * @param keyType 密钥类型
     * @param keyIndex 密钥索引
     * @param dataIn 输入数据
     * @return 密文
     */
    public abstract byte[] encrypt(int keyType, int keyIndex, byte[] dataIn);


    /**
     * 非DUKPT
     * AES 密钥或TDES密钥数据解密
     * @param keyType 密钥类型
     * @param keyIndex 密钥索引
     * @param algType 算法类型
     * @param dataIn 输入数据
     * @return 明文
     */
    public abstract byte[] decrypt(int keyType, int keyIndex, int algType, byte[] dataIn);

    /**
     * 非DUKPT
     * 数据解密
     * @param keyType 密钥类型
     * @param keyIndex 密钥索引
     * @param dataIn 输入数据
     * @return 明文
     */
    public abstract byte[] decrypt(int keyType, int keyIndex, byte[] dataIn);


    /**
     * 非DUKPT
     * 获取AES/DES 密钥的CheckValue校验值
     * @param keyType 密钥类型
     * @param keyIndex 密钥索引
     * @param checkMode 密钥校验方式
     * @return 返回校验码
     */
    public abstract byte[] getCheckValue(int keyType, int keyIndex, int checkMode);



    /**
     * 进入PIN输入模式
     * @param pinBlockMode  PIN格式
     * @param bHavePinKey  是否有密钥
     * @param pinKeyIndex  密钥索引
     * @param minPinLen  最小PIN长度
     * @param maxPinLen  最大PIN长度
     * @param timeout  超时时间
     * @param showAsterisk  显示*号
     * @param layoutType 布局类型
     * @return 执行结果
     */
    public abstract int enterPinInputMode(int pinBlockMode, boolean bHavePinKey, int pinKeyIndex, int minPinLen, int maxPinLen,
                                          int timeout, boolean showAsterisk, int layoutType);

    /**
     * 退出PIN输入模式
     *
     * @return 执行结果
     */
    public abstract int exitPinInputMode();


    /**
     * 设置键盘位置
     *
     * @param keyboardPosition 键盘信息
     * @return 执行结果
     */
    public abstract int setKeyBoardInfo(KeyboardPosition keyboardPosition);


    /**
     * 获取按键随机数
     *
     * @return 按键随机数
     */
    public abstract byte[] getKeyBoardRandoms();

    /**
     * 获取普通键盘布局
     *
     * @return 键盘布局
     */
    public abstract byte[] getNormalKeyBoard();

    /**
     * 获取PIN按键值
     */
    public abstract int getPinKeyValue();

    /**
     * 监听PinPad输入密码
     * @param pinBlockInfo PIN加密信息
     * @param pinPadEventListener PinPad输入事件回调
     * @param timeoutSec 超时时间，单位：秒
     */
    public abstract void listenForPinBlock(PinBlockBuildInfo pinBlockInfo, final OnPinPadEventListener pinPadEventListener, int timeoutSec);



    /**
     * 监听高度自定义的PinPad输入密码
     * @param pinBlockInfo PIN加密信息
     * @param keyboardStyle 键盘样式
     * @param showAmount 是否显示金额
     * @param pinPadEventListener PinPad输入事件回调
     * @param timeoutSec 超时时间，单位：秒
     */
    public abstract void listenForCustomPinBlock2(PinBlockBuildInfo pinBlockInfo, CustomPinPadStyle keyboardStyle, boolean showAmount, final OnPinPadEventListener pinPadEventListener, int timeoutSec);


    /**
     * 监听PinPad输入密码
     * @param pinBlockInfo PIN加密信息
     * @param keyboardStyle 键盘样式
     * @param showAmount 是否显示金额
     * @param pinPadEventListener PinPad输入事件回调
     * @param timeoutSec 超时时间，单位：秒
     */
    public abstract void listenForCustomPinBlock(PinBlockBuildInfo pinBlockInfo, PinPadStyle keyboardStyle, boolean showAmount, final OnPinPadEventListener pinPadEventListener, int timeoutSec);



    /**
     * 设置自定义按键区域
     *
     * @param position 按键区域
     * @return 执行结果
     */
    public abstract int setCustomKeyBoardInfo(CustomKeyboardPosition position);

    /**
     * 清除所有按键缓存
     */
    public abstract void clearKeyValueCaches();
}
