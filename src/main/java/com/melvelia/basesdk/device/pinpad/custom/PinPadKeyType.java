/*
 * Lists the keys a custom PIN pad can style, each with a fixed int code returned by getValue. ECHO
 * carries -1 and appears in neither helper list.
 */
package com.melvelia.basesdk.device.pinpad.custom;

import java.util.Arrays;
import java.util.List;

public enum PinPadKeyType {
    KEY_0(0x30),            //数字按键"0"
    KEY_1(0x31),            //数字按键"1"
    KEY_2(0x32),            //数字按键"2"
    KEY_3(0x33),            //数字按键"3"
    KEY_4(0x34),            //数字按键"4"
    KEY_5(0x35),            //数字按键"5"
    KEY_6(0x36),            //数字按键"6"
    KEY_7(0x37),            //数字按键"7"
    KEY_8(0x38),            //数字按键"8"
    KEY_9(0x39),            //数字按键"9"
    KEY_DELETE(0x11),       //删除按键
    KEY_CANCEL(0x0D),       //取消按键
    KEY_CONFIRM(0x15),       //确认按键
    ECHO(-1);

    private final int value;

    PinPadKeyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    // 按顺序返回数字键列表
    public static List<PinPadKeyType> getNumberKeyOrderList() {
        // Each call returns a new fixed-size list from Arrays.asList, so calling add or remove on
        // it throws UnsupportedOperationException.
        return Arrays.asList(
                KEY_0, KEY_1, KEY_2, KEY_3, KEY_4,
                KEY_5, KEY_6, KEY_7, KEY_8, KEY_9
        );
    }

    /**
     * The order is cancel, delete, confirm, which differs from the declaration order of those
     * constants.
     */
    public static List<PinPadKeyType> getFunctionKeyList() {
        return Arrays.asList(
                KEY_CANCEL, KEY_DELETE, KEY_CONFIRM
        );
    }
}
