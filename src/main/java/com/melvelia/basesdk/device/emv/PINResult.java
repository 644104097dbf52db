/*
 * Carries an int result code and a byte-array pinBlock across an Android Parcel through the
 * inherited BaseParcelable helpers, and defines int constants for result codes and PIN entry
 * modes. resultCode starts at 0, which matches none of the four result constants, until it is set.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

public class PINResult extends BaseParcelable implements Parcelable {

    /**
     * Success is the only positive result code; failure, cancel and timeout are the negative
     * values -2, -1 and -3.
     */
    public static final int PIN_Input_Success = 1;  //按下确定键，PIN成功输入
    public static final int PIN_Input_Failure = -2; //PIN input failure
    public static final int PIN_Input_Cancel = -1;  //按下取消键
    public static final int PIN_Input_Timeout = -3; //超过等待用户按键的超时值

    /**
     * The mode values run from 0 to 2 and form a separate set from the result codes; 1 appears in
     * both sets, so a value of 1 alone does not say which set it comes from.
     */
    public static final int PIN_MODE_ONLINE = 0;    //联机PIN输入
    public static final int PIN_MODE__OFFLINE_PLAIN = 1;//脱机PIN输入，明文
    public static final int PIN_MODE__OFFLINE_ENCRYPT = 2; //脱机PIN输入，密文

    @FieldNumber(1)
    private int resultCode;
    @FieldNumber(2)
    private byte[] pinBlock;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public byte[] getPinBlock() {
        return pinBlock;
    }

    public void setPinBlock(byte[] pinBlock) {
        this.pinBlock = pinBlock;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFromParcel(dest, flags);
    }

    public PINResult() {
    }

    protected PINResult(Parcel in) {
        readFromParcelable(in);
    }

    @Override
    public String toString() {
        // resultCode is a full int, so unlike the masked byte fields it prints as is, for example
        // -3 for a timeout; pinBlock prints as hex.
        return "PINResult{" +
                "resultCode=" + resultCode +
                ", pinBlock=" + ByteUtils.byteArray2HexString(pinBlock) +
                '}';
    }

    public static final Creator<PINResult> CREATOR = new Creator<PINResult>() {
        @Override
        public PINResult createFromParcel(Parcel source) {
            return new PINResult(source);
        }

        @Override
        public PINResult[] newArray(int size) {
            return new PINResult[size];
        }
    };
}
