/*
 * Records the authorized and other amounts, transaction type, date and time of an interrupted
 * transaction, and carries them across a Parcel through the inherited BaseParcelable helpers. The
 * type is kept as its raw int code and is converted to and from TransType only in the accessors,
 * so the parceled field stays a plain int.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * @explain 中断（Torn）交易数据
 */
public class TornTransData extends BaseParcelable implements Parcelable {

    /**
     * 交易金额 数值型，单位为分
     */
    @FieldNumber(1)
    private long amountAuth;

    /**
     * 其它金额 数值型，单位为分
     */
    @FieldNumber(2)
    private long amountOther;

    /**
     * 交易类型
     */
    @FieldNumber(3)
    private int transType;

    /**
     * 交易日期
     */
    @FieldNumber(4)
    private String transDate;

    /**
     * 交易时间
     */
    @FieldNumber(5)
    private String transTime;

    /**
     * A value of 1234 stands for 12.34 in the documented cent unit; no sign or range check is
     * applied.
     */
    public long getAmountAuth() {
        return amountAuth;
    }

    public void setAmountAuth(long amountAuth) {
        this.amountAuth = amountAuth;
    }

    public long getAmountOther() {
        return amountOther;
    }

    public void setAmountOther(long amountOther) {
        this.amountOther = amountOther;
    }

    /**
     * Converts the stored code through TransType.valueOf, which maps unknown codes to
     * TRANS_TYPE_PURCHASE. A freshly constructed object holds 0, so it also reads as a purchase.
     */
    public TransType getTransType() {
        return TransType.valueOf(this.transType);
    }

    /**
     * Stores only the code, e.g. TRANS_TYPE_REFUND becomes 0x20; a null argument throws
     * NullPointerException.
     */
    public void setTransType(TransType transType) {
        this.transType = transType.getType();
    }

    public String getTransDate() {
        return transDate;
    }

    /**
     * Date and time are stored as the given strings, with no format check.
     */
    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFromParcel(dest, flags);
    }

    public TornTransData() {
    }

    protected TornTransData(Parcel in) {
        readFromParcelable(in);
    }

    public static final Creator<TornTransData> CREATOR = new Creator<TornTransData>() {
        @Override
        public TornTransData createFromParcel(Parcel source) {
            return new TornTransData(source);
        }

        @Override
        public TornTransData[] newArray(int size) {
            return new TornTransData[size];
        }
    };

    @Override
    public String toString() {
        // Prints the raw type code, so a refund shows as 32 rather than its constant name.
        return "TornTransData{" +
                "amountAuth=" + amountAuth +
                ", amountOther=" + amountOther +
                ", transType=" + transType +
                ", transDate='" + transDate + '\'' +
                ", transTime='" + transTime + '\'' +
                '}';
    }
}
