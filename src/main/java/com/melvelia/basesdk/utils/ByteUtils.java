/*
 * Formats bytes as uppercase hex, two characters per byte.
 */
package com.melvelia.basesdk.utils;

/**
 * 字节工具
 */
public class ByteUtils {

    /**
     * 字节数组转十六进制字符串（大写），null 返回 null
     */
    public static String byteArray2HexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking turns a byte of -1 into 255, so it prints FF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
