/*
 * Carries the outcome of an EMV transaction across a Parcel through the inherited BaseParcelable
 * helpers. The outcome is the channel type, the TVR and TSI bytes, the kernel ID, the transaction
 * type and whether a signature is needed. The kernel ID and transaction type are stored as int
 * codes and converted to their enums only in the accessors, so the parceled fields stay plain
 * ints.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * EMV交易结果
 */
public class TradeResult extends BaseParcelable implements Parcelable {

    /**
     * 交易通道类型
     */
    @FieldNumber(1)
    private int channelType;

    /**
     * 终端核实结果（用于设置交易结果）
     */
    @FieldNumber(2)
    private byte[] TVR;

    /**
     * 交易状态信息（用于设置交易结果）
     */
    @FieldNumber(3)
    private byte[] TSI;

    @FieldNumber(4)
    private int kernelID;

    @FieldNumber(5)
    private int currentTransType;

    @FieldNumber(6)
    private boolean needSignature;


    /**
     * channelType is a raw int with no enum conversion or range check here.
     */
    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    /**
     * Returns the stored TVR array itself, not a copy; it is null when never set, and the same
     * holds for TSI.
     */
    public byte[] getTVR() {
        return TVR;
    }

    public void setTVR(byte[] TVR) {
        this.TVR = TVR;
    }

    public byte[] getTSI() {
        return TSI;
    }

    public void setTSI(byte[] TSI) {
        this.TSI = TSI;
    }

    /**
     * Converts the stored int through KernelID.valueOf. A new object holds 0, so what this returns
     * before setKernelID depends on how KernelID treats that code.
     */
    public KernelID getKernelID() {
        return KernelID.valueOf(this.kernelID);
    }

    /**
     * Stores kernelID.getId(); a null argument throws NullPointerException.
     */
    public void setKernelID(KernelID kernelID) {
        this.kernelID = kernelID.getId();
    }

    /**
     * Unknown codes come back as TRANS_TYPE_PURCHASE through the TransType.valueOf fallback, so a
     * stored 0x40 and a real purchase look alike.
     */
    public TransType getCurrentTransType() {
        return TransType.valueOf(currentTransType);
    }

    public void setCurrentTransType(TransType currentTransType) {
        this.currentTransType = currentTransType.getType();
    }

    /**
     * A new object reports false until setNeedSignature is called.
     */
    public boolean isNeedSignature() {
        return needSignature;
    }

    public void setNeedSignature(boolean needSignature) {
        this.needSignature = needSignature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFromParcel(dest, flags);
    }

    public TradeResult() {
    }

    protected TradeResult(Parcel in) {
        readFromParcelable(in);
    }

    public static final Creator<TradeResult> CREATOR = new Creator<TradeResult>() {
        @Override
        public TradeResult createFromParcel(Parcel source) {
            return new TradeResult(source);
        }

        @Override
        public TradeResult[] newArray(int size) {
            return new TradeResult[size];
        }
    };

    @Override
    public String toString() {
        // kernelID and currentTransType print as raw int codes, not enum names.
        return "TradeResult{" +
                "channelType=" + channelType +
                ", TVR=" + ByteUtils.byteArray2HexString(TVR) +
                ", TSI=" + ByteUtils.byteArray2HexString(TSI) +
                ", kernelID=" + kernelID +
                ", currentTransType=" + currentTransType +
                ", needSignature=" + needSignature +
                '}';
    }
}
