/*
 * Holds a set of single-byte outcome flags and codes plus two byte-array fields, and carries them
 * across an Android Parcel. Both directions go through inherited BaseParcelable helpers:
 * writeToParcel hands the Parcel to writeFromParcel, and CREATOR builds each instance through the
 * protected Parcel constructor, which calls readFromParcelable. The thirteen fields carry
 * @FieldNumber tags 1 to 13, one per field, and the inherited helpers interpret those tags.
 * Getters and setters store and return values exactly as given, including array references, with
 * no checks.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

public class EntryPointOutcomeParam extends BaseParcelable implements Parcelable {

    /**
     * outcomeParSet is a variable-length byte array; no constructor or initializer sets it, so it
     * stays null until setOutcomeParSet is called.
     */
    @FieldNumber(1)
    private byte[] outcomeParSet;   //输出Outcome参数
    /**
     * The single-byte fields start at 0 under the no-argument constructor and are signed in Java,
     * so a value above 127 is held as a negative number; toString masks it back into the range
     * 0..255.
     */
    @FieldNumber(2)
    private byte status;            //状态码
    @FieldNumber(3)
    private byte start;             //Next start:指示EMV内核再次执行的最低要求，一般由Outcome参数定义，主要由交易环境、设备 CVM 能力、终端交易属性定义
    @FieldNumber(4)
    private byte CVM;               //CVM
    @FieldNumber(5)
    private byte UIRequestOnOutPresent; //在Outcome出现是否请求UI
    @FieldNumber(6)
    private byte UIRequestOnRestartPresent;
    @FieldNumber(7)
    private byte DataRecordPresent;

    //表明是否有分块数据读取，有则需要SDK调用GetDiscretionaryData() 方法读取完整的记录
    @FieldNumber(8)
    private byte DisDataPresent;
    @FieldNumber(9)
    private byte ReceiptInoutParameter; //是否打印小票,默认为FALSE
    @FieldNumber(10)
    private byte AIPInoutParameter;     //是否在小票打印AIP
    @FieldNumber(11)
    private byte FieldOffInoutParameter;//Field Off Request
    /**
     * RemovalTimeoutInoutParameter is the second array field; like outcomeParSet it stays null
     * until set and toString prints it as hex rather than as a number.
     */
    @FieldNumber(12)
    private byte[] RemovalTimeoutInoutParameter;//指定Field Off释放后timeout时间
    @FieldNumber(13)
    private byte OnlineResDataInoutParameter;//Request data sent to ICC in the DE55(ISO 8583) field of online authorisation result message.

    /**
     * Leaves every byte field at 0 and both array fields null, so a caller must fill the object
     * through the setters.
     */
    public EntryPointOutcomeParam() {
    }

    /**
     * CREATOR calls this constructor; a Parcel carries no field names, so readFromParcelable has
     * to read back exactly what writeFromParcel wrote for this class, or later fields would come
     * out misaligned.
     */
    protected EntryPointOutcomeParam(Parcel in) {
        readFromParcelable(in);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        writeFromParcel(parcel, flag);
    }

    public byte[] getOutcomeParSet() {
        return outcomeParSet;
    }

    public void setOutcomeParSet(byte[] outcomeParSet) {
        this.outcomeParSet = outcomeParSet;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public byte getStart() {
        return start;
    }

    public void setStart(byte start) {
        this.start = start;
    }

    public byte getCVM() {
        return CVM;
    }

    public void setCVM(byte CVM) {
        this.CVM = CVM;
    }

    public byte getUIRequestOnOutPresent() {
        return UIRequestOnOutPresent;
    }

    public void setUIRequestOnOutPresent(byte UIRequestOnOutPresent) {
        this.UIRequestOnOutPresent = UIRequestOnOutPresent;
    }

    public byte getUIRequestOnRestartPresent() {
        return UIRequestOnRestartPresent;
    }

    public void setUIRequestOnRestartPresent(byte UIRequestOnRestartPresent) {
        this.UIRequestOnRestartPresent = UIRequestOnRestartPresent;
    }

    public byte getDataRecordPresent() {
        return DataRecordPresent;
    }

    public void setDataRecordPresent(byte dataRecordPresent) {
        DataRecordPresent = dataRecordPresent;
    }

    public byte getDisDataPresent() {
        return DisDataPresent;
    }

    public void setDisDataPresent(byte disDataPresent) {
        DisDataPresent = disDataPresent;
    }

    public byte getReceiptInoutParameter() {
        return ReceiptInoutParameter;
    }

    public void setReceiptInoutParameter(byte receiptInoutParameter) {
        ReceiptInoutParameter = receiptInoutParameter;
    }

    public byte getAIPInoutParameter() {
        return AIPInoutParameter;
    }

    public void setAIPInoutParameter(byte AIPInoutParameter) {
        this.AIPInoutParameter = AIPInoutParameter;
    }

    public byte getFieldOffInoutParameter() {
        return FieldOffInoutParameter;
    }

    public void setFieldOffInoutParameter(byte fieldOffInoutParameter) {
        FieldOffInoutParameter = fieldOffInoutParameter;
    }

    public byte[] getRemovalTimeoutInoutParameter() {
        return RemovalTimeoutInoutParameter;
    }

    public void setRemovalTimeoutInoutParameter(byte[] removalTimeoutInoutParameter) {
        RemovalTimeoutInoutParameter = removalTimeoutInoutParameter;
    }

    public byte getOnlineResDataInoutParameter() {
        return OnlineResDataInoutParameter;
    }

    public void setOnlineResDataInoutParameter(byte onlineResDataInoutParameter) {
        OnlineResDataInoutParameter = onlineResDataInoutParameter;
    }

    @Override
    public String toString() {
        // Masking with 0xFF prints each byte unsigned: a stored (byte) 0xA1 prints as 161 rather
        // than -95. The two arrays go through ByteUtils.byteArray2HexString instead.
        return "EntryPointOutcomeParam{" +
                "outcomeParSet=" + ByteUtils.byteArray2HexString(outcomeParSet) +
                ", status=" + (status & 0xFF) +
                ", start=" + (start & 0xFF) +
                ", CVM=" + (CVM & 0xFF) +
                ", UIRequestOnOutPresent=" + (UIRequestOnOutPresent & 0xFF) +
                ", UIRequestOnRestartPresent=" + (UIRequestOnRestartPresent & 0xFF) +
                ", DataRecordPresent=" + (DataRecordPresent & 0xFF) +
                ", DisDataPresent=" + (DisDataPresent & 0xFF) +
                ", ReceiptInoutParameter=" + (ReceiptInoutParameter & 0xFF) +
                ", AIPInoutParameter=" + (AIPInoutParameter & 0xFF) +
                ", FieldOffInoutParameter=" + (FieldOffInoutParameter & 0xFF) +
                ", RemovalTimeoutInoutParameter=" + ByteUtils.byteArray2HexString(RemovalTimeoutInoutParameter) +
                ", OnlineResDataInoutParameter=" + (OnlineResDataInoutParameter & 0xFF) +
                '}';
    }

    /**
     * Platform hook that rebuilds instances: createFromParcel goes through the protected Parcel
     * constructor, and newArray only allocates an array of the given size whose slots are all
     * null.
     */
    public static final Creator<EntryPointOutcomeParam> CREATOR = new Creator<EntryPointOutcomeParam>() {
        @Override
        public EntryPointOutcomeParam createFromParcel(Parcel in) {
            return new EntryPointOutcomeParam(in);
        }

        @Override
        public EntryPointOutcomeParam[] newArray(int size) {
            return new EntryPointOutcomeParam[size];
        }
    };
}
