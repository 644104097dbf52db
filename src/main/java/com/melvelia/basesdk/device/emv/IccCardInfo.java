/*
 * Holds one byte-array uid, two String fields and three byte-array track fields, and carries them
 * across an Android Parcel through the inherited BaseParcelable helpers. writeToParcel delegates
 * to writeFromParcel, and CREATOR rebuilds instances through the protected constructor, which
 * calls readFromParcelable. Every field starts null, and the setters keep exactly what they are
 * given.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

public class IccCardInfo extends BaseParcelable implements Parcelable {

    @FieldNumber(1)
    private byte[] uid;
    /**
     * cardNO and expiredDate are plain Strings; nothing here checks their format or length.
     */
    @FieldNumber(2)
    private String cardNO;
    @FieldNumber(3)
    private String expiredDate;
    /**
     * The track fields hold raw bytes rather than text, and each setter keeps the given array
     * reference.
     */
    @FieldNumber(4)
    private byte[] track1;  //第一磁道数据
    @FieldNumber(5)
    private byte[] track2;
    @FieldNumber(6)
    private byte[] track3;

    public byte[] getUid() {
        return uid;
    }

    public void setUid(byte[] uid) {
        this.uid = uid;
    }

    public String getCardNO() {
        return cardNO;
    }

    public void setCardNO(String cardNO) {
        this.cardNO = cardNO;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public byte[] getTrack1() {
        return track1;
    }

    public void setTrack1(byte[] track1) {
        this.track1 = track1;
    }

    public byte[] getTrack2() {
        return track2;
    }

    public void setTrack2(byte[] track2) {
        this.track2 = track2;
    }

    public byte[] getTrack3() {
        return track3;
    }

    public void setTrack3(byte[] track3) {
        this.track3 = track3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFromParcel(dest, flags);
    }

    public IccCardInfo() {
    }

    /**
     * CREATOR's path into the object; the String and array fields come back only as
     * readFromParcelable restores them from the writeFromParcel output.
     */
    protected IccCardInfo(Parcel in) {
        readFromParcelable(in);
    }

    @Override
    public String toString() {
        // The Strings are concatenated directly inside single quotes, so a null cardNO prints as
        // 'null', while the byte arrays print as hex.
        return "IccCardInfo{" +
                "uid=" + ByteUtils.byteArray2HexString(uid) +
                ", cardNO='" + cardNO + '\'' +
                ", expiredDate='" + expiredDate + '\'' +
                ", track1=" + ByteUtils.byteArray2HexString(track1) +
                ", track2=" + ByteUtils.byteArray2HexString(track2) +
                ", track3=" + ByteUtils.byteArray2HexString(track3) +
                '}';
    }

    public static final Creator<IccCardInfo> CREATOR = new Creator<IccCardInfo>() {
        @Override
        public IccCardInfo createFromParcel(Parcel source) {
            return new IccCardInfo(source);
        }

        @Override
        public IccCardInfo[] newArray(int size) {
            return new IccCardInfo[size];
        }
    };
}
