/*
 * Holds balances in up to two currencies, each a code string paired with a long amount, and makes
 * them parcelable through the inherited BaseParcelable helpers. Values come only from the setters
 * or from a Parcel.
 */
package com.melvelia.basesdk.device.emv;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * Balance 余额
 */

public class Balance extends BaseParcelable implements Parcelable {
    /**
     * 第一币种代码
     * <p>
     * 类型：String
     * 字段号：1
     */
    @FieldNumber(1)
    private String firstCurrencyCode;
    /**
     * 第一币种金额
     * <p>
     * 类型：long
     * 字段号：2
     */
    @FieldNumber(2)
    private long firstCurrencyBalance;
    /**
     * 第二币种代码
     * <p>
     * 类型：String
     * 字段号：3
     */
    @FieldNumber(3)
    private String secondCurrencyCode;
    /**
     * 第二币种金额
     * <p>
     * 类型：long
     * 字段号：4
     */
    @FieldNumber(4)
    private long secondCurrencyBalance;

    public String getFirstCurrencyCode() {
        return firstCurrencyCode;
    }

    /**
     * Any string, including null, is stored as given; no currency-code format is checked.
     */
    public void setFirstCurrencyCode(String firstCurrencyCode) {
        this.firstCurrencyCode = firstCurrencyCode;
    }

    public long getFirstCurrencyBalance() {
        return firstCurrencyBalance;
    }

    /**
     * The amount is a long with no sign or range check, and this class does not fix its unit.
     */
    public void setFirstCurrencyBalance(long firstCurrencyBalance) {
        this.firstCurrencyBalance = firstCurrencyBalance;
    }

    public String getSecondCurrencyCode() {
        return secondCurrencyCode;
    }

    /**
     * The second currency fields are independent of the first; a Balance with only one currency
     * simply leaves these null and 0.
     */
    public void setSecondCurrencyCode(String secondCurrencyCode) {
        this.secondCurrencyCode = secondCurrencyCode;
    }

    public long getSecondCurrencyBalance() {
        return secondCurrencyBalance;
    }

    public void setSecondCurrencyBalance(long secondCurrencyBalance) {
        this.secondCurrencyBalance = secondCurrencyBalance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write goes wholly through the inherited helper, so Balance(Parcel) must read the
        // same layout back.
        writeFromParcel(dest, flags);
    }

    /**
     * A fresh Balance has null codes and zero amounts, so a zero balance cannot be told apart from
     * an unset one by value alone.
     */
    public Balance() {
    }

    protected Balance(Parcel in) {
        readFromParcelable(in);
    }

    public static final Creator<Balance> CREATOR = new Creator<Balance>() {
        @Override
        public Balance createFromParcel(Parcel source) {
            return new Balance(source);
        }

        @Override
        public Balance[] newArray(int size) {
            return new Balance[size];
        }
    };

    /**
     * Codes are wrapped in single quotes, and a null code prints as 'null' through string
     * concatenation.
     */
    @Override
    public String toString() {
        return "Balance{" +
                "firstCurrencyCode='" + firstCurrencyCode + '\'' +
                ", firstCurrencyBalance=" + firstCurrencyBalance +
                ", secondCurrencyCode='" + secondCurrencyCode + '\'' +
                ", secondCurrencyBalance=" + secondCurrencyBalance +
                '}';
    }
}
