/*
 * Holds four HSM version strings: boot, core, app and hardware. There are no setters, so values
 * come only from the public constructor or from reading a Parcel. The fields are tagged 1 to 4
 * with @FieldNumber, and both writing and reading go through the inherited BaseParcelable helpers.
 */
package com.melvelia.basesdk.device.hsm;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvelia.basesdk.utils.BaseParcelable;
import com.melvelia.basesdk.utils.FieldNumber;

public class HSMVersion extends BaseParcelable implements Parcelable
{
    @FieldNumber(1)
    private String bootVersion;
    @FieldNumber(2)
    private String coreVersion;
    @FieldNumber(3)
    private String appVersion;
    @FieldNumber(4)
    private String hwVersion;

    /**
     * Nulls are stored as given, and toString then prints such a field as 'null' inside quotes.
     */
    public HSMVersion(String bootVersion, String coreVersion, String appVersion, String hwVersion)
    {
        this.bootVersion = bootVersion;
        this.coreVersion = coreVersion;
        this.appVersion = appVersion;
        this.hwVersion = hwVersion;
    }

    public String getBootVersion()
    {
        return bootVersion;
    }

    public String getCoreVersion()
    {
        return coreVersion;
    }

    public String getAppVersion()
    {
        return appVersion;
    }

    public String getHwVersion()
    {
        return hwVersion;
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
     * Only CREATOR calls this. The fields start at the Java default of null and keep whatever
     * readFromParcelable assigns.
     */
    protected HSMVersion(Parcel in)
    {
        readFromParcelable(in);
    }

    /**
     * Required by the Parcelable contract; newArray only allocates, leaving every slot null.
     */
    public static final Creator<HSMVersion> CREATOR = new Creator<HSMVersion>()
    {
        @Override
        public HSMVersion createFromParcel(Parcel source)
        {
            return new HSMVersion(source);
        }

        @Override
        public HSMVersion[] newArray(int size)
        {
            return new HSMVersion[size];
        }
    };

    @Override
    public String toString()
    {
        return "HSMVersion{" +
                "bootVersion='" + bootVersion + '\'' +
                ", coreVersion='" + coreVersion + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", hwVersion='" + hwVersion + '\'' +
                '}';
    }

}
