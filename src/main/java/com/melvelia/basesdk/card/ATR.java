/*
 * Holds a card's ATR bytes together with its historical bytes so they can be carried through
 * Android Parcels. Parcelable calls go to the inherited BaseParcelable helpers instead of writing
 * fields by hand. toString renders both arrays as hex through ByteUtils.
 */
package com.melvelia.basesdk.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

public class ATR extends BaseParcelable implements Parcelable {
    @FieldNumber(1)
    private byte[] atr;
    @FieldNumber(2)
    private byte[] histBytes;

    /**
     * Both arrays are kept by reference, not copied, so later changes made by the caller, or made
     * through the getters, show up in this object.
     */
    public ATR(byte[] atr, byte[] histBytes) {
        this.atr = atr;
        this.histBytes = histBytes;
    }

    public byte[] getAtr() {
        return atr;
    }

    public byte[] getHistBytes() {
        return histBytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFromParcel(dest, flags);
    }

    protected ATR(Parcel in) {
        readFromParcelable(in);
    }

    /**
     * Android rebuilds an ATR from a Parcel through CREATOR, which calls the protected
     * constructor; that constructor's read must mirror what writeToParcel wrote.
     */
    public static final Creator<ATR> CREATOR = new Creator<ATR>() {
        @Override
        public ATR createFromParcel(Parcel source) {
            return new ATR(source);
        }

        @Override
        public ATR[] newArray(int size) {
            return new ATR[size];
        }
    };

    @Override
    public String toString() {
        return "ATR{" +
                "atr=" + ByteUtils.byteArray2HexString(atr) +
                ", histBytes=" + ByteUtils.byteArray2HexString(histBytes) +
                '}';
    }
}
