package com.melvelia.basesdk.device.emv;

/**
 * CA 公钥参数
 */
public class CAPK {
}
