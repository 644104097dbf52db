/*
 * Holds a terminal's TUSN string and its encrypt factor bytes as a mutable Parcelable for passing
 * between Android processes. Both fields carry @FieldNumber tags. writeToParcel and the Parcel
 * constructor both hand all work to the inherited BaseParcelable helpers, so the two must stay
 * paired.
 */
package com.melvelia.basesdk.device.hsm;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.ByteUtils;
import com.melvelia.basesdk.utils.FieldNumber;

public class DeviceTUSN extends BaseParcelable implements Parcelable
{
    @FieldNumber(1)
    private String tusn;
    @FieldNumber(2)
    private byte[] encryptFactor;

    public String getTUSN()
    {
        return tusn;
    }

    public void setTUSN(String tusn)
    {
        this.tusn = tusn;
    }

    public byte[] getEncryptFactor()
    {
        return encryptFactor;
    }

    public void setEncryptFactor(byte[] encryptFactor)
    {
        this.encryptFactor = encryptFactor;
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

    public DeviceTUSN()
    {
    }

    protected DeviceTUSN(Parcel in)
    {
        readFromParcelable(in);
    }

    /**
     * Android's Parcel machinery looks up this static field to rebuild instances, and it routes to
     * the protected Parcel constructor.
     */
    public static final Creator<DeviceTUSN> CREATOR = new Creator<DeviceTUSN>()
    {
        @Override
        public DeviceTUSN createFromParcel(Parcel source)
        {
            return new DeviceTUSN(source);
        }

        @Override
        public DeviceTUSN[] newArray(int size)
        {
            return new DeviceTUSN[size];
        }
    };

    @Override
    public String toString()
    {
        // The byte array goes through ByteUtils so the output shows its contents rather than the
        // array's default identity string.
        return "DeviceTUSN{" +
                "tusn='" + tusn + '\'' +
                ", encryptFactor=" + ByteUtils.byteArray2HexString(encryptFactor) +
                '}';
    }
}
