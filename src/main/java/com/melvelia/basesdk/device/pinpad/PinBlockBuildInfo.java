/*
 * Holds the inputs for one PIN block request (key selection, block mode, card number, PAN block,
 * amount, PIN length bounds and prompt flags) and carries them between processes as a Parcelable.
 * The public constructor fixes seven values, and the other six start at Java defaults until their
 * setters run. keyAlgorithmType, keyIndex, pinBlockMode, cardNO and panBlock have no setters, so
 * outside parceling they keep their constructed values. Parceling in both directions goes to the
 * inherited readFromParcelable and writeFromParcel, so this class has no per-field parcel code and
 * its fields carry @FieldNumber tags instead.
 */
package com.melvelia.basesdk.device.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

public class PinBlockBuildInfo extends BaseParcelable implements Parcelable {

    @FieldNumber(1)
    private int keyAlgorithmType;
    @FieldNumber(2)
    private int keyIndex;
    @FieldNumber(3)
    private int pinBlockMode;
    @FieldNumber(4)
    private String cardNO;
    @FieldNumber(5)
    private long amount;
    @FieldNumber(6)
    private boolean dukptKey;
    @FieldNumber(7)
    private int deriveType;
    @FieldNumber(8)
    private int minInputLen;
    @FieldNumber(9)
    private int maxInputLen;
    @FieldNumber(10)
    private boolean enableByPass;
    @FieldNumber(11)
    private boolean voicePrompt;
    @FieldNumber(12)
    private byte[] panBlock;
    @FieldNumber(13)
    private int pinRetryCount;

    /**
     * panBlock is stored by reference and not copied, so later edits to the caller's array show up
     * here. amount, dukptKey, deriveType, enableByPass, voicePrompt and pinRetryCount stay 0 or
     * false until their setters are called.
     */
    public PinBlockBuildInfo(int keyAlgorithmType, int keyIndex, int pinBlockMode,
                             String cardNO, byte[] panBlock,
                             int minInputLen, int maxInputLen) {
        this.keyAlgorithmType = keyAlgorithmType;
        this.keyIndex = keyIndex;
        this.pinBlockMode = pinBlockMode;
        this.cardNO = cardNO;
        this.panBlock = panBlock;
        this.minInputLen = minInputLen;
        this.maxInputLen = maxInputLen;
    }

    /**
     * Called by CREATOR. Fields start at their Java defaults and take their values from the parcel
     * through the inherited readFromParcelable.
     */
    protected PinBlockBuildInfo(Parcel in) {
        readFromParcelable(in);
    }

    /**
     * No range check is done in either length setter, and neither bound is compared with the
     * other; the values are passed on as given.
     */
    public void setMinInputLen(int minInputLen) {
        this.minInputLen = minInputLen;
    }

    public void setMaxInputLen(int maxInputLen) {
        this.maxInputLen = maxInputLen;
    }

    public void setEnableByPass(boolean enableByPass) {
        this.enableByPass = enableByPass;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setVoicePrompt(boolean voicePrompt) {
        this.voicePrompt = voicePrompt;
    }

    public void setDukptKey(boolean dukptKey) {
        this.dukptKey = dukptKey;
    }

    public void setDeriveType(int deriveType) {
        this.deriveType = deriveType;
    }

    public void setPinRetryCount(int pinRetryCount) {
        this.pinRetryCount = pinRetryCount;
    }

    public int getKeyAlgorithmType() {
        return keyAlgorithmType;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public int getPinBlockMode() {
        return pinBlockMode;
    }

    public int getDeriveType() {
        return deriveType;
    }

    public int getMinInputLen() {
        return minInputLen;
    }

    public int getMaxInputLen() {
        return maxInputLen;
    }

    public boolean isEnableByPass() {
        return enableByPass;
    }

    public boolean isDukptKey() {
        return dukptKey;
    }

    public String getCardNO() {
        return cardNO;
    }

    public long getAmount() {
        return amount;
    }

    public boolean isVoicePrompt() {
        return voicePrompt;
    }

    /**
     * Returns the stored array itself, so edits by the caller change this object's state and what
     * toString prints.
     */
    public byte[] getPanBlock() {
        return panBlock;
    }

    public int getPinRetryCount() {
        return pinRetryCount;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is forwarded unchanged to the inherited writer.
        writeFromParcel(parcel, i);
    }

    /**
     * Android looks up this static CREATOR when unmarshalling. createFromParcel routes to the
     * protected Parcel constructor, and newArray only allocates an empty array of the requested
     * size.
     */
    public static final Creator<PinBlockBuildInfo> CREATOR = new Creator<PinBlockBuildInfo>() {
        @Override
        public PinBlockBuildInfo createFromParcel(Parcel in) {
            return new PinBlockBuildInfo(in);
        }

        @Override
        public PinBlockBuildInfo[] newArray(int size) {
            return new PinBlockBuildInfo[size];
        }
    };


    @Override
    public String toString() {
        // panBlock is printed as hex through ByteUtils.byteArray2HexString; the other fields
        // appear as stored.
        return "PinBlockBuildInfo{" +
                "keyAlgorithmType=" + keyAlgorithmType +
                ", keyIndex=" + keyIndex +
                ", pinBlockMode=" + pinBlockMode +
                ", cardNO='" + cardNO + '\'' +
                ", amount=" + amount +
                ", dukptKey=" + dukptKey +
                ", deriveType=" + deriveType +
                ", minInputLen=" + minInputLen +
                ", maxInputLen=" + maxInputLen +
                ", enableByPass=" + enableByPass +
                ", voicePrompt=" + voicePrompt +
                ", panBlock=" + ByteUtils.byteArray2HexString(panBlock) +
                '}';
    }
}
