/*
 * Holds what a contactless card search reports: a numeric card type, the card's CSN bytes and its
 * SAK byte. It reaches callers as an Android Parcelable that hands both directions to the
 * BaseParcelable helpers, and CREATOR rebuilds it through the protected Parcel constructor.
 */
package com.melvelia.basesdk.device.picc;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

/**
 * <pre>
 *     desc   : 非接寻卡数据
 * </pre>
 */
public class PICCCardSearchResult extends BaseParcelable implements Parcelable {

    @FieldNumber(1)
    private int cardType;
    /**
     * 卡片csn
     */
    @FieldNumber(2)
    private byte[] cardCsn;
    /**
     * 卡片sak
     */
    @FieldNumber(3)
    private byte sak;

    public PICCCardSearchResult() {
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public byte[] getCardCsn() {
        return cardCsn;
    }

    /**
     * Keeps the caller's array, not a copy.
     */
    public void setCardCsn(byte[] cardCsn) {
        this.cardCsn = cardCsn;
    }

    public byte getSak() {
        return sak;
    }

    public void setSak(byte sak) {
        this.sak = sak;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes through writeFromParcel, and the Parcel constructor reads back through
     * readFromParcelable; the two must stay in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        this.writeFromParcel(dest, flags);
    }

    protected PICCCardSearchResult(Parcel in) {
        this.readFromParcelable(in);
    }

    public static final Creator<PICCCardSearchResult> CREATOR = new Creator<PICCCardSearchResult>() {
        @Override
        public PICCCardSearchResult createFromParcel(Parcel source) {
            return new PICCCardSearchResult(source);
        }

        @Override
        public PICCCardSearchResult[] newArray(int size) {
            return new PICCCardSearchResult[size];
        }
    };

    /**
     * The SAK is masked with 0xff so it prints unsigned: a stored byte of -120 (0x88) prints as
     * 136, not -120.
     */
    @Override
    public String toString() {
        return "PICCCardSearchResult{" +
                "cardType=" + cardType +
                ", cardCsn=" + ByteUtils.byteArray2HexString(cardCsn) +
                ", sak=" + (sak & 0xff) +
                '}';
    }
}
