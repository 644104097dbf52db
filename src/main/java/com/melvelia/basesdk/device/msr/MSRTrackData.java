/*
 * Carries the result of one magnetic-stripe swipe: the raw bytes of tracks 1 to 3, an error code
 * for each track, and text fields such as card number and expiry date, all filled through plain
 * setters and read back through getters. It crosses process boundaries as an Android Parcelable,
 * handing both directions to the BaseParcelable helpers writeFromParcel and readFromParcelable.
 * CREATOR rebuilds instances through the protected Parcel constructor, and each field carries a
 * @FieldNumber tag numbered 1 to 12.
 */
package com.melvelia.basesdk.device.msr;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * <pre>
 *     desc   : 磁条卡刷卡数据
 * </pre>
 */
public class MSRTrackData extends BaseParcelable implements Parcelable {

    /**
     * 1-3磁道数据
     */
    @FieldNumber(1)
    private byte[] track1;
    @FieldNumber(2)
    private byte[] track2;
    @FieldNumber(3)
    private byte[] track3;

    /**
     * 1-3磁道错误码
     * - 无错误
     * - 非特定原因引起的错误
     * - 磁道不支持
     * - 读取错误
     * - 垂直奇偶校验错误
     * - 水平奇偶校验错误(LRC校验错误)
     * - 没有数据（该磁道没有数据）
     * - 没有侦测到刷卡动作
     */
    @FieldNumber(4)
    private int track1ErrorCode;
    /**
     * A new object starts each of the three error codes at 0, which lies outside the MSRConstants
     * range of 1 (NO_ERROR) to 8 (NO_STRIPE).
     */
    @FieldNumber(5)
    private int track2ErrorCode;
    @FieldNumber(6)
    private int track3ErrorCode;

    /**
     * 卡号
     */
    @FieldNumber(7)
    private String cardNo = null;
    /**
     * 有效期
     */
    @FieldNumber(8)
    private String expiryDate = null;
    /**
     * 服务代码
     */
    @FieldNumber(9)
    private String serviceCode = null;
    /**
     * 磁条卡序列号
     */
    @FieldNumber(10)
    private String serialNum = null;
    @FieldNumber(11)
    private String cardType = null;
    /**
     * 磁条卡区域代码
     */
    @FieldNumber(12)
    private String cardArea = null;

    /**
     * Leaves every track array and string null and every error code 0, and the producer fills them
     * through the setters.
     */
    public MSRTrackData() {
    }

    public byte[] getTrack1() {
        return track1;
    }

    /**
     * Stores the caller's array itself, not a copy, so later writes to that array change this
     * object; the track getters likewise hand out the stored array.
     */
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

    public int getTrack1ErrorCode() {
        return track1ErrorCode;
    }

    public void setTrack1ErrorCode(int track1ErrorCode) {
        this.track1ErrorCode = track1ErrorCode;
    }

    public int getTrack2ErrorCode() {
        return track2ErrorCode;
    }

    public void setTrack2ErrorCode(int track2ErrorCode) {
        this.track2ErrorCode = track2ErrorCode;
    }

    public int getTrack3ErrorCode() {
        return track3ErrorCode;
    }

    public void setTrack3ErrorCode(int track3ErrorCode) {
        this.track3ErrorCode = track3ErrorCode;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardArea() {
        return cardArea;
    }

    public void setCardArea(String cardArea) {
        this.cardArea = cardArea;
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writing goes through BaseParcelable.writeFromParcel and reading, in the Parcel constructor,
     * goes through readFromParcelable. The two must stay in step, because a Parcel is read back in
     * the order it was written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFromParcel(dest, flags);
    }

    protected MSRTrackData(Parcel in) {
        readFromParcelable(in);
    }

    /**
     * Android uses this CREATOR to rebuild objects from a Parcel, while newArray only allocates a
     * null-filled array of the given size.
     */
    public static final Creator<MSRTrackData> CREATOR = new Creator<MSRTrackData>() {
        @Override
        public MSRTrackData createFromParcel(Parcel source) {
            return new MSRTrackData(source);
        }

        @Override
        public MSRTrackData[] newArray(int size) {
            return new MSRTrackData[size];
        }
    };

    /**
     * Tracks are rendered as hex with ByteUtils.byteArray2HexString, error codes as numbers and
     * string fields in single quotes. A null string shows as 'null' through string concatenation.
     */
    @Override
    public String toString() {
        return "MSRTrackData{" +
                "track1=" + ByteUtils.byteArray2HexString(track1) +
                ", track2=" + ByteUtils.byteArray2HexString(track2) +
                ", track3=" + ByteUtils.byteArray2HexString(track3) +
                ", track1ErrorCode=" + track1ErrorCode +
                ", track2ErrorCode=" + track2ErrorCode +
                ", track3ErrorCode=" + track3ErrorCode +
                ", cardNo='" + cardNo + '\'' +
                ", expiryDate='" + expiryDate + '\'' +
                ", serviceCode='" + serviceCode + '\'' +
                ", serialNum='" + serialNum + '\'' +
                ", cardType='" + cardType + '\'' +
                ", cardArea='" + cardArea + '\'' +
                '}';
    }
}
