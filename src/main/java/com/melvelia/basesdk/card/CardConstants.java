/*
 * Result codes and card status values. Success and cancel are positive while the failures are
 * negative, and the two groups overlap (1 is both RESULT_SUCCESS and STATUS_DISCONNECTED), so read
 * each code only in its own context.
 */
package com.melvelia.basesdk.card;

public class CardConstants {
    public static final int RESULT_SUCCESS = 0x01;
    public static final int RESULT_ERR_CANCEL = 0x02;
    public static final int RESULT_ERR_TIMEOUT = -4;
    public static final int RESULT_ERR_GENERAL_ERROR = -1;
    public static final int RESULT_ERROR_MULTI_CARD = -102;
    public static final int RESULT_ERR_READFAIL = -101;

    public static final int STATUS_CONNECTED = 0x00;
    public static final int STATUS_DISCONNECTED = 0x01;
    public static final int STATUS_ABSENT = 0x02;
}
