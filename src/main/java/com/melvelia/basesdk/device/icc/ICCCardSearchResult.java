/*
 * Carries an IC card search outcome as one int status and is the type OnICCCardHandlerListener
 * receives alongside an error number. The status has no range check, so values outside the
 * ICC_STATUS codes pass through unchanged. Parcelling goes through the inherited BaseParcelable
 * helpers.
 */
package com.melvelia.basesdk.device.icc;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

public class ICCCardSearchResult extends BaseParcelable implements Parcelable
{
    @FieldNumber(1)
    private int cardStatus;

    public int getCardStatus()
    {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus)
    {
        this.cardStatus = cardStatus;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        writeFromParcel(dest, flags);
    }

    /**
     * Leaves cardStatus at 0, which matches none of the ICC_STATUS codes (-1, 1, 2, 3).
     */
    public ICCCardSearchResult()
    {
    }

    protected ICCCardSearchResult(Parcel in)
    {
        readFromParcelable(in);
    }

    /**
     * Routes to the protected Parcel constructor, which is the only path that reads a status from
     * a Parcel.
     */
    public static final Creator<ICCCardSearchResult> CREATOR = new Creator<ICCCardSearchResult>()
    {
        @Override
        public ICCCardSearchResult createFromParcel(Parcel source)
        {
            return new ICCCardSearchResult(source);
        }

        @Override
        public ICCCardSearchResult[] newArray(int size)
        {
            return new ICCCardSearchResult[size];
        }
    };

    @Override
    public String toString()
    {
        return "ICCCardSearchResult{" +
                "cardStatus=" + cardStatus +
                '}';
    }
}
