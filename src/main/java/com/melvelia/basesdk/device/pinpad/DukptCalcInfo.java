/*
 * Pairs the output of a DUKPT operation with the KSN it was produced under, and converts the pair
 * to and from one byte array. That array holds a 4-byte big-endian data length, the data, a 4-byte
 * big-endian KSN length and then the KSN. form parses this layout and toBytes builds it.
 */
package com.melvelia.basesdk.device.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

import java.util.Arrays;

/**
 * <pre>
 *     desc   : DUKPT 计算结果
 * </pre>
 */
public class DukptCalcInfo extends BaseParcelable implements Parcelable {
    @FieldNumber(1)
    private byte[] data;

    /**
     * KSN(Key Serial Number)
     */
    @FieldNumber(2)
    private byte[] ksn;

    public DukptCalcInfo(byte[] data, byte[] ksn) {
        this.data = data;
        this.ksn = ksn;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getKsn() {
        return ksn;
    }

    /**
     * Reads four bytes big-endian, masking each with 0xFF so that a byte like 0x80 adds 128 rather
     * than a negative value; {00,00,01,02} gives 258.
     */
    private static int byte4ToInt(byte[] byte4)
    {
        int ret = 0;
        ret += ((byte4[0] & 0xFF) << 24);
        ret += ((byte4[1] & 0xFF) << 16);
        ret += ((byte4[2] & 0xFF) << 8);
        ret += (byte4[3] & 0xFF);

        return ret;
    }

    /**
     * Inverse of byte4ToInt: 258 becomes {00,00,01,02}.
     */
    private static byte[] intTo4Bytes(int len){
        return new byte[] {
                (byte) ((len >> 24) & 0xff),
                (byte) ((len >> 16) & 0xff),
                (byte) ((len >> 8) & 0xff),
                (byte) (len & 0xff)
        };
    }

    /**
     * 解析 4字节数据长度 + 数据 + 4字节KSN长度 + KSN
     */
    public static DukptCalcInfo form(byte[] bytes){
        // Fewer than 8 bytes cannot hold both length words, so null is returned.
        if(null == bytes || bytes.length < 8){
            return null;
        }

        int calcDataLen = byte4ToInt(Arrays.copyOfRange(bytes,0,4));
        // If a declared length runs past the end, copyOfRange pads the copy with zeros. If a start
        // index lies past the end, or a length is negative, it throws. Example: 00 00 00 02 AA BB
        // 00 00 00 01 CC yields data AA BB and KSN CC.
        byte[] calcData = Arrays.copyOfRange(bytes,4,calcDataLen + 4);

        int ksnLen = byte4ToInt(Arrays.copyOfRange(bytes,calcDataLen + 4,calcDataLen + 4 + 4));
        byte[] ksn = Arrays.copyOfRange(bytes,calcDataLen + 8,calcDataLen + 8 + ksnLen);

        return new DukptCalcInfo(calcData,ksn);
    }

    public byte[] toBytes(){
        // Both data and ksn must be non-null. For 2 data bytes and 1 KSN byte the output is
        // 4+2+4+1 = 11 bytes, which form parses back to the same pair.
        byte[] out = new byte[4 + data.length + 4 + ksn.length];
        byte[] dataLens = intTo4Bytes(data.length);
        byte[] ksnLens = intTo4Bytes(ksn.length);

        System.arraycopy(dataLens, 0, out, 0, 4);
        System.arraycopy(data, 0, out, 4, data.length);
        System.arraycopy(ksnLens, 0, out, 4 + data.length, 4);
        System.arraycopy(ksn, 0, out, 4 + data.length + 4, ksn.length);

        return out;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        this.writeFromParcel(dest, flags);
    }

    protected DukptCalcInfo(Parcel in) {
        this.readFromParcelable(in);
    }

    public static final Creator<DukptCalcInfo> CREATOR = new Creator<DukptCalcInfo>() {
        @Override
        public DukptCalcInfo createFromParcel(Parcel source) {
            return new DukptCalcInfo(source);
        }

        @Override
        public DukptCalcInfo[] newArray(int size) {
            return new DukptCalcInfo[size];
        }
    };

    @Override
    public String toString() {
        return "DukptCalcInfo{" +
                "data=" + ByteUtils.byteArray2HexString(data) +
                ", ksn=" + ByteUtils.byteArray2HexString(ksn) +
                '}';
    }
}
