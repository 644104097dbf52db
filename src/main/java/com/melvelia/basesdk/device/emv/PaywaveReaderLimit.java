/*
 * Holds one Paywave contactless limit entry and carries it across a Parcel. The entry is a program
 * ID, three enable flags each paired with an amount byte array, and status-check and zero-amount
 * flags. Values go in through the setters and writeToParcel hands serialization to the inherited
 * writeFromParcel. CREATOR rebuilds an object through the protected Parcel constructor, which
 * calls readFromParcelable. The @FieldNumber-numbered fields are what those inherited helpers work
 * on. toString renders the arrays as hex and the flags as unsigned numbers for logging.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * Paywave 终端交易限额参数
 */
public class PaywaveReaderLimit extends BaseParcelable implements Parcelable {

    /**
     * 应用分支程序ID(应用标识去除RID的剩余部分)长度固定为11个字节，不足则填充字节的'F'
     **/
    @FieldNumber(1)
    private byte[] appProgramID;

    /**
     * 状态查询支持标志, 0x00:不支持, 0x01:支持
     **/
    @FieldNumber(2)
    private byte statusCheckSupFlag;

    /**
     * 允许零金额交易标志: 0x00禁止,0x01允许
     **/
    @FieldNumber(3)
    private byte zeroAmtAllowedFlag;

    /**
     * 终端允许的最大笔数无接触交易上限值(9F7B) 有效值:0x00:不支持, 0x01:支持
     **/
    @FieldNumber(4)
    private byte clsTransLimitEnableFlag;

    /**
     * 终端允许的CVM所要求限额(DF19) 有效值:0x00:不支持, 0x01:支持
     **/
    @FieldNumber(5)
    private byte clsCVMLimitEnableFlag;

    /**
     * 终端连续脱机交易下限允许标志 有效值:0x00:不支持, 0x01:支持
     **/
    @FieldNumber(6)
    private byte clsFloorLimitEnableFlag;

    /**
     * 终端允许的最大笔数无接触交易上限值(9F7B)基金单位为分,如2500表示25.00元
     **/
    @FieldNumber(7)
    private byte[] clsTransLimit;

    /**
     * 终端允许的CVM所要求限额(DF19)基金单位为分,如2500表示25.00元
     **/
    @FieldNumber(8)
    private byte[] clsCVMLimit;

    /**
     * 终端连续脱机交易下限(DF20)基金单位为分,如2500表示25.00元
     **/
    @FieldNumber(9)
    private byte[] clsFloorLimit;

    /**
     * Returns the stored array itself, not a copy, so changing its bytes changes this object; it
     * is null if never set.
     */
    public byte[] getAppProgramID() {
        return appProgramID;
    }

    /**
     * Keeps the caller's array by reference and checks no length, so padding to the documented 11
     * bytes is left to the caller.
     */
    public void setAppProgramID(byte[] appProgID) {
        this.appProgramID = appProgID;
    }

    public byte getStatusCheckSupFlag() {
        return statusCheckSupFlag;
    }

    public void setStatusCheckSupFlag(byte statusCheckSupFlag) {
        this.statusCheckSupFlag = statusCheckSupFlag;
    }

    public byte getZeroAmtAllowedFlag() {
        return zeroAmtAllowedFlag;
    }

    public void setZeroAmtAllowedFlag(byte zeroAmtAllowedFlag) {
        this.zeroAmtAllowedFlag = zeroAmtAllowedFlag;
    }

    public byte getClsTransLimitEnableFlag() {
        return clsTransLimitEnableFlag;
    }

    public void setClsTransLimitEnableFlag(byte clsTransLimitEnableFlag) {
        this.clsTransLimitEnableFlag = clsTransLimitEnableFlag;
    }

    public byte getClsCVMLimitEnableFlag() {
        return clsCVMLimitEnableFlag;
    }

    public void setClsCVMLimitEnableFlag(byte clsCVMLimitEnableFlag) {
        this.clsCVMLimitEnableFlag = clsCVMLimitEnableFlag;
    }

    public byte getClsFloorLimitEnableFlag() {
        return clsFloorLimitEnableFlag;
    }

    public void setClsFloorLimitEnableFlag(byte clsFloorLimitEnableFlag) {
        this.clsFloorLimitEnableFlag = clsFloorLimitEnableFlag;
    }

    public byte[] getClsTransLimit() {
        return clsTransLimit;
    }

    /**
     * The limit arrays are stored as given, and nothing here compares them with the enable flags,
     * so a limit is kept even when its flag is 0x00.
     */
    public void setClsTransLimit(byte[] clsTransLimit) {
        this.clsTransLimit = clsTransLimit;
    }

    public byte[] getClsCVMLimit() {
        return clsCVMLimit;
    }

    public void setClsCVMLimit(byte[] clsCVMLimit) {
        this.clsCVMLimit = clsCVMLimit;
    }

    public byte[] getClsFloorLimit() {
        return clsFloorLimit;
    }

    public void setClsFloorLimit(byte[] clsFloorLimit) {
        this.clsFloorLimit = clsFloorLimit;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing is left to the inherited writeFromParcel and reading to readFromParcelable in
        // the Parcel constructor. The two must stay paired for an object to survive a round trip.
        writeFromParcel(dest, flags);
    }

    /**
     * A new object starts with every byte field at 0x00 and every array null, so all flags read as
     * unsupported or disabled until set.
     */
    public PaywaveReaderLimit() {
    }

    protected PaywaveReaderLimit(Parcel in) {
        readFromParcelable(in);
    }

    /**
     * Parcel readers use this to rebuild instances; newArray only allocates an array of nulls.
     */
    public static final Creator<PaywaveReaderLimit> CREATOR = new Creator<PaywaveReaderLimit>() {
        @Override
        public PaywaveReaderLimit createFromParcel(Parcel source) {
            return new PaywaveReaderLimit(source);
        }

        @Override
        public PaywaveReaderLimit[] newArray(int size) {
            return new PaywaveReaderLimit[size];
        }
    };

    @Override
    public String toString() {
        // Masking with 0xff prints each flag as 0–255 rather than as a signed byte, e.g. a stored
        // 0xFF shows as 255 instead of -1.
        return "PaywaveReaderLimit{" +
                "appProgramID=" + ByteUtils.byteArray2HexString(appProgramID) +
                ", statusCheckSupFlag=" + (statusCheckSupFlag & 0xff) +
                ", zeroAmtAllowedFlag=" + (zeroAmtAllowedFlag & 0xff) +
                ", clsTransLimitEnableFlag=" + (clsTransLimitEnableFlag & 0xff) +
                ", clsCVMLimitEnableFlag=" + (clsCVMLimitEnableFlag & 0xff) +
                ", clsFloorLimitEnableFlag=" + (clsFloorLimitEnableFlag & 0xff) +
                ", clsTransLimit=" + ByteUtils.byteArray2HexString(clsTransLimit) +
                ", clsCVMLimit=" + ByteUtils.byteArray2HexString(clsCVMLimit) +
                ", clsFloorLimit=" + ByteUtils.byteArray2HexString(clsFloorLimit) +
                '}';
    }
}
