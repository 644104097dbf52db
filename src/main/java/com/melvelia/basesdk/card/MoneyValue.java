/*
 * Pairs a block of user bytes with an int amount, the type MifareCard uses to read and write
 * values. It becomes parcelable by delegating to the inherited BaseParcelable helpers, and
 * toString shows the bytes in hex.
 */
package com.melvelia.basesdk.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

public class MoneyValue extends BaseParcelable implements Parcelable {
    @FieldNumber(1)
    private byte[] userData;
    @FieldNumber(2)
    private int money;

    /**
     * userData is stored by reference with no copy, and money is stored as given with no range
     * check, so negative amounts are accepted.
     */
    public MoneyValue(byte[] userData, int money) {
        this.userData = userData;
        this.money = money;
    }

    public byte[] getUserData() {
        return userData;
    }

    public int getMoney() {
        return money;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFromParcel(dest, flags);
    }

    /**
     * CREATOR builds instances through this constructor. Fields start at null and 0 and are then
     * filled by readFromParcelable, so that read must line up with writeToParcel.
     */
    protected MoneyValue(Parcel in) {
        readFromParcelable(in);
    }

    public static final Creator<MoneyValue> CREATOR = new Creator<MoneyValue>() {
        @Override
        public MoneyValue createFromParcel(Parcel source) {
            return new MoneyValue(source);
        }

        @Override
        public MoneyValue[] newArray(int size) {
            return new MoneyValue[size];
        }
    };

    @Override
    public String toString() {
        return "MoneyValue{" +
                "userData=" + ByteUtils.byteArray2HexString(userData) +
                ", money=" + money +
                '}';
    }
}
