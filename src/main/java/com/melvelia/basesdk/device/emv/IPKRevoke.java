/*
 * Groups a RID byte array, a one-byte capkIndex and a CERTSerial byte array, and moves them
 * through an Android Parcel with the inherited BaseParcelable read and write helpers. CREATOR
 * rebuilds an instance through the protected constructor.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

public class IPKRevoke extends BaseParcelable implements Parcelable {

    @FieldNumber(1)
    private byte[] RID;
    /**
     * capkIndex is signed in Java; toString masks it with 0xFF, so an index stored as (byte) 0xF8
     * prints as 248 rather than -8.
     */
    @FieldNumber(2)
    private byte capkIndex;
    /**
     * RID and CERTSerial are stored by reference as given, with no length check, and are null
     * until set.
     */
    @FieldNumber(3)
    private byte[] CERTSerial;

    public byte[] getRID() {
        return RID;
    }

    public void setRID(byte[] RID) {
        this.RID = RID;
    }

    public byte getCapkIndex() {
        return capkIndex;
    }

    public void setCapkIndex(byte capkIndex) {
        this.capkIndex = capkIndex;
    }

    public byte[] getCERTSerial() {
        return CERTSerial;
    }

    public void setCERTSerial(byte[] CERTSerial) {
        this.CERTSerial = CERTSerial;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFromParcel(dest, flags);
    }

    public IPKRevoke() {
    }

    /**
     * Used by CREATOR; relies on readFromParcelable to restore all three fields in the form that
     * writeFromParcel wrote them.
     */
    protected IPKRevoke(Parcel in) {
        readFromParcelable(in);
    }

    @Override
    public String toString() {
        return "IPKRevoke{" +
                "RID=" + ByteUtils.byteArray2HexString(RID) +
                ", capkIndex=" + (capkIndex & 0xFF) +
                ", CERTSerial=" + ByteUtils.byteArray2HexString(CERTSerial) +
                '}';
    }

    public static final Creator<IPKRevoke> CREATOR = new Creator<IPKRevoke>() {
        @Override
        public IPKRevoke createFromParcel(Parcel source) {
            return new IPKRevoke(source);
        }

        @Override
        public IPKRevoke[] newArray(int size) {
            return new IPKRevoke[size];
        }
    };
}
