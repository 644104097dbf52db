/*
 * Lists the eleven outcomes of the transfer-prevent check returned by HSMDevice.getPreventState,
 * declared in the order of the numeric codes 0 to 10 in the Javadoc. Each value crosses a Parcel
 * as its ordinal int.
 */
package com.melvelia.basesdk.device.hsm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 0：验证通过
 * 1：本地未存储安全信息
 * 2：本地安全信息校验错误
 * 3：安全个性化密钥kp不存在
 * 4：安全个性化密钥kp校验错误
 * 5：机器随机数校验错误
 * 6：SP校验错误
 * 7：sn不存在
 * 8：SP无响应
 * 9：ID无响应
 * 10：系统异常
 */
public enum PreventState implements Parcelable {
    TRANSFER_PREVENT_STATE_PASS,
    TRANSFER_PREVENT_STATE_LOCAL_INFO_NOT_EXIST,
    TRANSFER_PREVENT_STATE_LOCAL_INFO_VERIFY_FAILED,
    TRANSFER_PREVENT_STATE_PK_NOT_EXIST,
    TRANSFER_PREVENT_STATE_PK_VERIFY_FAILED,
    TRANSFER_PREVENT_STATE_RANDOM_VERIFY_FAILED,
    TRANSFER_PREVENT_STATE_SP_VERIFY_FAILED,
    TRANSFER_PREVENT_STATE_SN_NOT_EXIST,
    TRANSFER_PREVENT_STATE_SP_NOT_RESPONSE,
    TRANSFER_PREVENT_STATE_ID_NOT_RESPONSE,
    TRANSFER_PREVENT_STATE_EXCEPTION;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only the ordinal is written, so reordering or inserting constants changes which state
        // the reading side decodes.
        parcel.writeInt(ordinal());
    }

    public static final Creator<PreventState> CREATOR = new Creator<PreventState>() {
        @Override
        public PreventState createFromParcel(Parcel parcel) {
             // This is a linear search over values(). An int with no matching ordinal, such as 11
             // or -1, yields null instead of an exception, so callers must handle null.
             int ordinal = parcel.readInt();
             for(PreventState s : PreventState.values()) {
                 if(s.ordinal() == ordinal) {
                     return s;
                 }
             }
            return null;
        }

        @Override
        public PreventState[] newArray(int i) {
            return new PreventState[i];
        }
    };
}
