/*
 * Carries one message request, made of a message-ID byte, a status byte, a qualifier byte and four
 * byte arrays, across an Android Parcel. Both directions use the inherited BaseParcelable helpers,
 * through writeToParcel, the protected Parcel constructor and CREATOR. The fields are tagged
 * @FieldNumber 1 to 7, and the setters keep the given values and array references without checks.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

public class EntryPointUserInterfaceReqData extends BaseParcelable implements Parcelable {

    /**
     * The three byte fields start at 0 and the four arrays start null under the no-argument
     * constructor.
     */
    @FieldNumber(1)
    private byte messageID;     //UserinterfaceID
    @FieldNumber(2)
    private byte status;        //欲提示消息的不同状态
    @FieldNumber(3)
    private byte[] holdTime;     //保留时间
    @FieldNumber(4)
    private byte[] languagePreference; //语言偏好值
    @FieldNumber(5)
    private byte valueQualifier;   //指示关联的 Amount值的类型
    /**
     * Although the field comment calls this a signed two's-complement number, toString shows it
     * only as raw hex through ByteUtils, never as a decimal amount.
     */
    @FieldNumber(6)
    private byte[] value;            //带符号，二进制补码格式
    @FieldNumber(7)
    private byte[] currencyCode;     //与要显示的金额相关的货币代码

    public EntryPointUserInterfaceReqData() {
    }

    /**
     * CREATOR's entry point; readFromParcelable fills all seven fields from the Parcel, which must
     * have been written by writeFromParcel for this same class.
     */
    protected EntryPointUserInterfaceReqData(Parcel in) {
        readFromParcelable(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFromParcel(dest, flags);
    }

    public byte getMessageID() {
        return messageID;
    }

    public void setMessageID(byte messageID) {
        this.messageID = messageID;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public byte[] getHoldTime() {
        return holdTime;
    }

    public void setHoldTime(byte[] holdTime) {
        this.holdTime = holdTime;
    }

    public byte[] getLanguagePreference() {
        return languagePreference;
    }

    public void setLanguagePreference(byte[] languagePreference) {
        this.languagePreference = languagePreference;
    }

    public byte getValueQualifier() {
        return valueQualifier;
    }

    public void setValueQualifier(byte valueQualifier) {
        this.valueQualifier = valueQualifier;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public byte[] getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(byte[] currencyCode) {
        this.currencyCode = currencyCode;
    }

    @Override
    public String toString() {
        // messageID, status and valueQualifier are masked with 0xFF, so a stored -1 prints as 255;
        // the array fields print as hex.
        return "EntryPointUserInterfaceReqData{" +
                "messageID=" + (messageID & 0xFF) +
                ", status=" + (status & 0xFF) +
                ", holdTime=" + ByteUtils.byteArray2HexString(holdTime) +
                ", languagePreference=" + ByteUtils.byteArray2HexString(languagePreference) +
                ", valueQualifier=" + (valueQualifier & 0xFF) +
                ", value=" + ByteUtils.byteArray2HexString(value) +
                ", currencyCode=" + ByteUtils.byteArray2HexString(currencyCode) +
                '}';
    }

    /**
     * newArray returns an array of the requested size whose slots are all null; only
     * createFromParcel builds instances.
     */
    public static final Creator<EntryPointUserInterfaceReqData> CREATOR = new Creator<EntryPointUserInterfaceReqData>() {
        @Override
        public EntryPointUserInterfaceReqData createFromParcel(Parcel in) {
            return new EntryPointUserInterfaceReqData(in);
        }

        @Override
        public EntryPointUserInterfaceReqData[] newArray(int size) {
            return new EntryPointUserInterfaceReqData[size];
        }
    };
}
