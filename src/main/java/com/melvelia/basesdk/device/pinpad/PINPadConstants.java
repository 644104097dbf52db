/*
 * Collects the integer codes used by the PinPad device API: PIN block formats, MAC modes, key
 * types, key algorithms, check-value modes, key codes, DUKPT key usages, derived key types and
 * operation results. The groups share no type, so nothing stops a value from one group being
 * passed where another is expected, and several groups reuse the same small numbers.
 */
package com.melvelia.basesdk.device.pinpad;

/**
 * <pre>
 *     desc   : constant of PINPadDevice
 * </pre>
 */
public class PINPadConstants {

    /**
     * PIN块类型
     * - ISO9564标准格式0
     * - ISO9564标准格式1
     * - ISO9564标准格式2
     * - ISO9564标准格式3
     * - ISO9564标准格式4
     */
    public static final int PINBLOCK_MODE_ISO_9564_0 = 0;
    /**
     * Each PIN block value equals its ISO 9564 format number, 0 to 4.
     */
    public static final int PINBLOCK_MODE_ISO_9564_1 = 1;
    public static final int PINBLOCK_MODE_ISO_9564_2 = 2;
    public static final int PINBLOCK_MODE_ISO_9564_3 = 3;
    public static final int PINBLOCK_MODE_ISO_9564_4 = 4;


    /**
     * MAC运算方式
     * -  X9.9
     * -  HFM
     * -  X9.19
     * -  TDES ECB
     * -  AES ECB
     */
    public static final int MAC_MODE_X99 = 0;
    public static final int MAC_MODE_HFM = 1;
    public static final int MAC_MODE_X919 = 2;
    public static final int MAC_MODE_TDES_ECB = 3;
    public static final int MAC_MODE_AES_ECB = 4;



    /**
     * 密钥类型
     * - TLK密钥类型
     * - TMK密钥类型
     * - TPK密钥类型
     * - TAK密钥类型
     * - TDK密钥类型
     * - TIK密钥类型
     */
    public static final int KEY_TYPE_TLK = 1;
    public static final int KEY_TYPE_TMK = 2;
    public static final int KEY_TYPE_TPK = 3;
    public static final int KEY_TYPE_TAK = 4;
    public static final int KEY_TYPE_TDK = 5;
    public static final int KEY_TYPE_TIK = 6;



    /**
     * 密钥算法(写密钥时使用)
     * - 适用于DES的密钥长度为1倍
     * - 适用于DES的密钥长度为2倍
     * - 适用于DES的密钥长度为3倍
     * - AES 128
     * - AES 192
     * - AES 256
     */
    public static final int KEY_ALGORITHM_TYPE_DES_1 = 0x01;
    public static final int KEY_ALGORITHM_TYPE_DES_2 = 0x02;
    public static final int KEY_ALGORITHM_TYPE_DES_3 = 0x03;
    public static final int KEY_ALGORITHM_TYPE_AES_128 = 0x04;
    public static final int KEY_ALGORITHM_TYPE_AES_192 = 0x05;
    public static final int KEY_ALGORITHM_TYPE_AES_256 = 0x06;

    /**
     * 设备上密钥的校验模式
     * - 空
     * - TDES算法密钥
     * - AES算法密钥
     * - DUKPT密钥，TDES算法密钥
     * - DUKPT密钥，AES算法密钥
     */
    public static final int CHECK_VALUE_MODE_NULL = 0x00;
    /**
     * Check-value modes step by 0x10 in the upper four bits, from 0x00 for none to 0x40 for DUKPT
     * AES, and every mode leaves the low four bits 0.
     */
    public static final int CHECK_VALUE_MODE_DES_0 = 0x10;
    public static final int CHECK_VALUE_MODE_AES_0 = 0x20;
    public static final int CHECK_VALUE_MODE_DUKPT_DES_0 = 0x30;
    public static final int CHECK_VALUE_MODE_DUKPT_AES_0 = 0x40;

    /**
     * Key codes are bytes to match the byte keyCode passed to OnPinPadEventListener.onSendKey.
     */
    public static final byte KEYCODE_NULL = 0x00;
    public static final byte KEYCODE_CANCEL = 0x01;
    public static final byte KEYCODE_CLEAR = 0x02;
    public static final byte KEYCODE_CONFIRM = 0x03;
    public static final byte KEYCODE_STAR = 0x04;
    public static final byte KEYCODE_BY_PASS_PIN = 0x05;

    /**
     * AES DUKPT密钥用途
     * - 密钥加密密钥
     * - PIN加密
     * - MAC生成
     * - MAC验证
     * - MAC生成及验证
     * - 数据加密
     * - 数据解密
     * - 数据加解密
     * - 密钥派生
     * - 初始密钥派生
     */
    public static final int DUKPT_AES_USAGE_Key_Encryption_Key = 0;
    /**
     * The AES and DES usage codes overlap. 1 means PIN encryption here but MAC both ways in the
     * DES set, and 0 means key encryption here but PIN encryption there, so a usage value only has
     * meaning together with the key's algorithm.
     */
    public static final int DUKPT_AES_USAGE_PIN_Encryption = 1;
    public static final int DUKPT_AES_USAGE_Message_Authentication_generation = 2;
    public static final int DUKPT_AES_USAGE_Message_Authentication_verification = 3;
    public static final int DUKPT_AES_USAGE_Message_Authentication_both_ways = 4;
    public static final int DUKPT_AES_USAGE_Data_Encryption_encrypt = 5;
    public static final int DUKPT_AES_USAGE_Data_Encryption_decrypt = 6;
    public static final int DUKPT_AES_USAGE_Data_Encryption_both_ways = 7;
    public static final int DUKPT_AES_USAGE_Key_Derivation = 8;
    public static final int DUKPT_AES_USAGE_Key_Derivation_Initial_Key = 9;

    public static final int DUKPT_DES_USAGE_PIN_Encryption = 0x0;
    public static final int DUKPT_DES_USAGE_Message_Authentication_both_ways = 0x1;
    public static final int DUKPT_DES_USAGE_Message_Authentication_verification = 0x2;
    public static final int DUKPT_DES_USAGE_Data_Encryption_encrypt = 0x3;


    /**
     * 派生密钥Key的类型
     * - TDES 2倍长
     * - TDES 3倍长
     * - AES128
     * - AES192
     * - AES256
     */
    public static final int DUKPT_AES_DERIVE_KEY_TYPE_DES2 = 0;
    /**
     * Derived key types run 0 to 4, from double-length TDES to AES256. They are numbered apart
     * from KEY_ALGORITHM_TYPE, where AES128 is 0x04 rather than 2.
     */
    public static final int DUKPT_AES_DERIVE_KEY_TYPE_DES3 = 1;
    public static final int DUKPT_AES_DERIVE_KEY_TYPE_AES128 = 2;
    public static final int DUKPT_AES_DERIVE_KEY_TYPE_AES192 = 3;
    public static final int DUKPT_AES_DERIVE_KEY_TYPE_AES256 = 4;

    /**
     * Results split by sign: 1 is success, 2 cancel and 3 PIN bypass, while the negative values
     * are -3 general error, -4 timeout and -5 bad parameter. A check of result < 0 therefore picks
     * out only the three error codes.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_BY_PASS = 3;
    public static final int RESULT_GENERAL_ERROR = -3;
    public static final int RESULT_ERR_TIMEOUT = -4;
    public static final int RESULT_ERR_PARAM = -5;

}
