/*
 * Wraps one byte array of script notification data so it can cross a Parcel through the inherited
 * BaseParcelable write and read helpers; toString shows the bytes as hex.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * 脚本结果
 */
public class ScriptResult extends BaseParcelable implements Parcelable {

    /**
     * 脚本通知数据
     */
    @FieldNumber(1)
    private byte[] data;

    /**
     * Returns the stored array itself, so the caller's edits change this result; it is null if
     * never set.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFromParcel(dest, flags);
    }

    public ScriptResult() {
    }

    /**
     * Fills the data field through the inherited readFromParcelable; CREATOR calls this for each
     * instance taken from a Parcel.
     */
    protected ScriptResult(Parcel in) {
        readFromParcelable(in);
    }

    public static final Creator<ScriptResult> CREATOR = new Creator<ScriptResult>() {
        @Override
        public ScriptResult createFromParcel(Parcel source) {
            return new ScriptResult(source);
        }

        @Override
        public ScriptResult[] newArray(int size) {
            return new ScriptResult[size];
        }
    };

    @Override
    public String toString() {
        return "ScriptResult{" +
                "data=" + ByteUtils.byteArray2HexString(data) +
                '}';
    }
}
